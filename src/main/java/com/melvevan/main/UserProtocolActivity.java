/*
 * Shows the user agreement from a bundled HTML asset in a WebView under the shared title bar, with
 * xUtils injecting the title views and the back handler.
 */
package com.melvevan.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvevan.base.BaseActivity;
import com.melvevan.jintian.R;

/**
 * 用户协议，注册页打开
 */
public class UserProtocolActivity extends BaseActivity {
	@ViewInject(R.id.general_bar_tittle)
	private TextView title;
	@ViewInject(R.id.general_bar_more)
	private ImageView more;

	@OnClick(R.id.general_bar_left)
	public void back(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		// Injection must follow setContentView, because the annotated ids are looked up in the
		// inflated layout.
		ViewUtils.inject(this);
		title.setText("用户协议");
		more.setVisibility(View.GONE);
		((WebView) findViewById(R.id.help_wb)).loadUrl("file:///android_asset/protocol.html");
	}
}
