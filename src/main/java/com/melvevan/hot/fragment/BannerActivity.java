/*
 * Shows a banner's web page in a WebView with JavaScript turned on. onCreate reads the
 * BannerEntity sent in the launching Intent, loads its url, and falls back to a fixed home page
 * when there is no entity or its url is empty. It then puts the entity's title in the shared
 * action bar. The inner client shows a progress dialog while a page loads and keeps followed links
 * inside the same WebView.
 */
package com.melvevan.hot.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melvevan.base.BaseActivity;
import com.melvevan.hot.entity.BannerEntity;
import com.melvevan.jintian.R;

public class BannerActivity extends BaseActivity {
	/**
	 * Intent extra key under which the launcher puts a Serializable BannerEntity.
	 */
	public static final String KEY_OF_BANNER="banner";
	private WebView banner;
	private BannerEntity bannerEntity; 
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotest_banner_web_layout);
		banner=(WebView) findViewById(R.id.hotest_banner_web);
		banner.setWebViewClient(new MyWebViewClient());
		banner.setWebChromeClient(new WebChromeClient());
		banner.getSettings().setJavaScriptEnabled(true);
		// The extra can be absent, which gives null; the check below covers that case and an empty
		// url.
		bannerEntity=(BannerEntity) getIntent().getSerializableExtra(KEY_OF_BANNER);	
		if(null!=bannerEntity&&!TextUtils.isEmpty(bannerEntity.url)){
			banner.loadUrl(bannerEntity.url);
		}else{
			banner.loadUrl("http://www.app-home.example/");
		}
		// With no entity the title is passed as null.
		initBannerActionBarLayout(null!=bannerEntity?bannerEntity.title:null);
	}
	
	private void initBannerActionBarLayout(String str) {
		buildQuitButton(findViewById(R.id.general_bar_back_linear));
		TextView title=(TextView)findViewById(R.id.general_bar_tittle);
		title.setText(str);
		// The shared bar's "more" control has no use on this screen, so it is removed from the
		// layout.
		findViewById(R.id.general_bar_more).setVisibility(View.GONE);
	}
	/**
	 * 页面加载时显示进度框，链接在当前WebView内打开
	 */
	class MyWebViewClient extends WebViewClient{

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showProgressDialog("页面加载中，请稍候...");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Pairs with onPageStarted, so the dialog closes once each load ends.
			closeProgressDialog();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the url here and returning true keeps every followed link in this WebView
			// rather than handing it to another app.
			view.loadUrl(url);
			return true;
		}

	}
}
