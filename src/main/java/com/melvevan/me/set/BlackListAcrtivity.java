/*
 * Shows the blacklist screen: a titled ListView backed by a BlackListAdapter, which fills itself
 * with its own entries. The annotated back handler closes the screen.
 */
package com.melvevan.me.set;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvevan.jintian.R;

public class BlackListAcrtivity extends Activity{
	
	private TextView actionBarName;
	private ListView blackList;
	private BlackListAdapter adapter;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_blacklist_layout);
		// Runs after setContentView, so the injected click handler finds the back view in the
		// inflated layout.
		ViewUtils.inject(this);
		
		actionBarName = (TextView)findViewById(R.id.me_safety_bar_tittle);
		blackList = (ListView)findViewById(R.id.black_list);
		
		actionBarName.setText("黑名单");
		
		adapter = new BlackListAdapter(this);
		blackList.setAdapter(adapter);
	}
	
	@OnClick(R.id.me_safety_back)
    public void back(View view){
        finish();
    }
	
}
