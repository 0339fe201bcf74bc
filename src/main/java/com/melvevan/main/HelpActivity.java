/*
 * Shows the help screen. xUtils binds the title bar and back click, and the "more" icon is hidden.
 * A WebView loads help.html from the app's assets with JavaScript on, and exposes a
 * JsBindAndroidIntafce to page scripts under the name "help". After each page load finishes, a
 * custom WebViewClient calls the page's aBtn function.
 */
package com.melvevan.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvevan.base.BaseActivity;
import com.melvevan.jintian.R;
import com.melvevan.main.jsandandroidintafce.JsBindAndroidIntafce;

/**
 * 描述：〈help〉<br>
 */
public class HelpActivity extends BaseActivity{
	// tittle
	@ViewInject(R.id.general_bar_tittle)TextView title;
	// more
	@ViewInject(R.id.general_bar_more)ImageView more;
	// 返回
	@OnClick(R.id.general_bar_left) public void back(View view){
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		// ViewUtils
		ViewUtils.inject(this);
		// Set after injection, since title and more are null until ViewUtils.inject has run.
		title.setText("帮助");
		more.setVisibility(View.GONE);
		WebView wb = (WebView) findViewById(R.id.help_wb);
		WebSettings webSettings = wb.getSettings();
		wb.loadUrl("file:///android_asset/help.html");
		webSettings.setJavaScriptEnabled(true);
		// Page scripts reach this object as window.help; it is built with this activity as its
		// constructor argument.
		wb.addJavascriptInterface(new JsBindAndroidIntafce(HelpActivity.this),
				"help");
		// This runs aBtn in the current document once it has finished loading. It has an effect
		// only if help.html defines that function.
		wb.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Object here is JavaScript source, so aBtn receives the page's global Object
				// constructor, not a Java value.
				view.loadUrl("javascript:aBtn(Object)");
			}
		});
		
	}
}
