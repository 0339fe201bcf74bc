/*
 * Lets the user pick or type a place name and returns it to the calling activity. A SetLocation
 * object is built with a MyCallBack. When that object delivers place names, they are appended
 * after a fixed first entry and shown in the list. From then on, each edit of the search box
 * filters that full list by substring, and tapping a row copies it into the search box. The back
 * button, the hardware back key and the confirm button all end in BackOnClickListener, which sets
 * the same result code and finishes, passing the typed text only on confirm.
 */
package com.melvevan.record;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melvevan.base.BaseActivity;
import com.melvevan.jintian.R;
import com.melvevan.record.tag.SendLocation;
import com.melvevan.record.tag.SetLocation;

import java.util.ArrayList;
import java.util.List;

public class SetLocationActivity extends BaseActivity {

    @ViewInject(R.id.location_back_iv)
    private ImageView back;
    @ViewInject(R.id.location_search_et)
    private EditText content;
    @ViewInject(R.id.location_sure_btn)
    private Button sure;
    @ViewInject(R.id.location_lv)
    private ListView lv;

    /**
     * Full candidate list: the fixed entry added in onCreate comes first, then every name the
     * callback delivers. Filtering always searches this list, not the rows currently shown.
     */
    private List<String> list = new ArrayList<String>();
    private ArrayAdapter adapter;
    private SetLocation mSetLocation;

    /**
     * Both buttons send this one result code, so the caller tells confirm from back only by the
     * "location" extra.
     */
    public static final int POSITIONRESULTRECODE = 1025;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_location);
        // Fills the @ViewInject fields from the layout, so it has to run after setContentView and
        // before init touches back and sure.
        ViewUtils.inject(this);

        mSetLocation = new SetLocation(SetLocationActivity.this, new MyCallBack());
        list.add("不显示位置");
        init();
    }

    protected void init() {
        View.OnClickListener listener = new BackOnClickListener();
        back.setOnClickListener(listener);
        sure.setOnClickListener(listener);
    }

    /**
     * Rebuilds the list from the entries that contain the search text; empty text keeps every
     * entry, since any string contains the empty string. If nothing matches, the list turns
     * invisible but keeps its space.
     */
    public void updateListViewByInput(List<String> locatoin) {
        List<String> newList = new ArrayList<String>();
        if (content.getText().toString() != null) {
            for (int i = 0; i < locatoin.size(); i++) {
                if (locatoin.get(i).contains(content.getText().toString())) {
                    newList.add(locatoin.get(i));
                }
            }
            if (newList.size() == 0) {
                lv.setVisibility(View.INVISIBLE);
            } else {
                lv.setVisibility(View.VISIBLE);
                lv.setAdapter(new ArrayAdapter(SetLocationActivity.this, android.R.layout.simple_list_item_1, newList));
            }
        } else {
            lv.setVisibility(View.VISIBLE);
            lv.setAdapter(new ArrayAdapter(SetLocationActivity.this, android.R.layout.simple_list_item_1, locatoin));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Routes the back key through the back button so the empty result is set before the
            // activity closes.
            back.performClick();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location client held by SetLocation once the screen is destroyed.
        if (mSetLocation.mLocationClient != null) {
            mSetLocation.mLocationClient.stop();
        }
    }

    class BackOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            if (v.getId() == R.id.location_sure_btn) {
                // Confirm passes the text only if it is non-empty, differs from the fixed first
                // entry and holds no space. For example, text containing a space sends an intent
                // with no location extra, while back sends an empty string.
                if (!content.getText().toString().equals("") && !content.getText().toString().equals("不显示位置") && !content.getText().toString().contains(" ")) {
                    intent.putExtra("location", content.getText().toString());
                }
            } else {
                intent.putExtra("location", "");
            }
            setResult(POSITIONRESULTRECODE, intent);
            finish();
        }
    }

    class MyCallBack implements SendLocation {
        @Override
        public void setLocation(List<String> location) {
            // Each delivery appends to the shared list and registers one more text watcher on the
            // search box.
            list.addAll(location);
            adapter = new ArrayAdapter(SetLocationActivity.this, android.R.layout.simple_list_item_1, list);
            lv.setVisibility(View.VISIBLE);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // the list may be filtered, so take the item from the shown adapter
                    content.setText((CharSequence) parent.getItemAtPosition(position));
                }
            });

            content.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Always filters the full list; setting the text from a row click also lands
                    // here.
                    updateListViewByInput(list);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }
}
