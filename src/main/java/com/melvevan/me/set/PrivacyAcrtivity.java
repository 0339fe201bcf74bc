/*
 * Shows the privacy switch screen: after injection it hides two bar icons and reads the stored
 * privacy value of the current user. The switch is drawn on only when that value is "1". The
 * switch and that starting state are then handed to a VisibleListener, which sends each change to
 * the server and redraws the switch once the server confirms it.
 */
package com.melvevan.me.set;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;

/**
 * 隐私
 */
public class PrivacyAcrtivity extends Activity {
    @ViewInject(R.id.visibility_img)
    private ImageView img;
    @ViewInject(R.id.general_bar_more)
    private ImageView more;
    @ViewInject(R.id.visibility_switch)
    private ImageView btnVisibility;
    private boolean visible = false;
    @ViewInject(R.id.general_bar_tittle)
    private TextView actionBarName;

    private VisibleListener vl;

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_privacy_layout);
        // Injection must run after setContentView because it looks up the annotated views in the
        // inflated layout; the fields stay null before this call.
        ViewUtils.inject(this);
        //隐藏按钮
        img.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
        actionBarName.setText("隐私");

        String vi = Storage.user.getYinsi();

        // Null, empty and every value other than "1" all leave the switch off; for example "0" and
        // "2" both give off.
        if(vi == null || TextUtils.equals("", vi)){
            visible = false;
        }else if(TextUtils.equals("1", vi)){
            visible = true;
        }else{
            visible = false;
        }
        if(visible){
            btnVisibility.setImageResource(R.drawable.record_switch_on);
        }else{
            btnVisibility.setImageResource(R.drawable.record_switch_off);
        }
        // From here on the listener keeps its own copy of the state; later clicks do not update
        // this activity's visible field.
        vl = new VisibleListener(btnVisibility, visible);
        btnVisibility.setOnClickListener(vl);
    }

    @OnClick(R.id.general_bar_back)
    public void back(View v){
        finish();
    }
}
