/*
 * Shows the address-book contacts in an expandable list with every group opened from the start.
 */
package com.melvevan.me.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melvevan.base.BaseActivity;
import com.melvevan.jintian.R;
import com.melvevan.me.contact.adapter.ContactListAdapter;

public class ContactActivity extends BaseActivity {
	private ContactListAdapter adapter;
	private ExpandableListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_contact_layout);
		// The adapter is built with the application context, not the activity.
		adapter = new ContactListAdapter(getApplicationContext());
		// Must run before setAdapter, because this is where listView is assigned.
		initViews();
		listView.setAdapter(adapter);
		// Groups are expanded only after the adapter is set, since the group count comes from the
		// adapter.
		for(int i = 0; i< adapter.getGroupCount(); i ++){
			listView.expandGroup(i);
		}
	}

	private void initViews() {
		listView = (ExpandableListView) findViewById(R.id.me_contracts_expandabel_listview);
		findViewById(R.id.general_bar_more).setVisibility(View.GONE);
		((TextView)findViewById(R.id.general_bar_tittle)).setText("通讯录好友");
		buildQuitButton(findViewById(R.id.general_bar_back_linear));
		
	}
}
