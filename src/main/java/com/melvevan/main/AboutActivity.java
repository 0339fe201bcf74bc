/*
 * Shows a fixed "about" page: onCreate sets the layout, has xUtils bind the title bar views and
 * the back click, hides the "more" icon, and renders an inline HTML string in a WebView.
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
 * 描述：〈关于我们〉<br>
 */
public class AboutActivity extends BaseActivity{
	//  tittle
	@ViewInject(R.id.general_bar_tittle)TextView tittle;
	// more
	@ViewInject(R.id.general_bar_more)ImageView more;
	// 返回
	@OnClick(R.id.general_bar_left) public void back(View view){
		finish();
	}
	// oncreate
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// Injection must follow setContentView so the annotated views can be found; otherwise
		// tittle and more would still be null on the next two lines.
		ViewUtils.inject(this);
		tittle.setText("关于我们");
		more.setVisibility(View.GONE);
		
		WebView wv = (WebView) findViewById(R.id.about_wb);
		String data = 
				"<!doctype html> " +
						"<html>" +
						" <head>" +
						"  <meta charset=\"UTF-8\">" +
						"  <style type=\"text/css\"> " +
						"body{ font-size:11px;font-family:Simsun} " +
						"</style>" +
						" <title></title>" +
						"</head>" +
						"<body>" +
						"i今天—“记录今天的美好”<br/>"+
						"人生路上，会经历很多的风风雨雨，有悲伤，有喜乐，有幸福，<br/>"+
						"也有失落，有精彩，也有枯燥，不管怎样这就是人生，一路走 <br/>" +
						"来偶尔想回头看看，却再也找不到回家的路，不知道家在哪里，<br/>"+
						"这个时候我们就变成了一个没有家的孩子。<br/>"+
						"</body></html>";
		
		// The charset argument matches the page's meta tag so the Chinese text decodes correctly;
		// the page has no relative links, so no base URL is given.
		wv.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		
	}
}
