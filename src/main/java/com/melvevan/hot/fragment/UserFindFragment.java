/*
 * Shows a list of users in a fragment, each row with a head image, a name and an ID line, backed
 * by a list that the constructor fills with one sample entry. onCreateView inflates the layout and
 * attaches FindUserAdapter, which reads the fragment's list directly, so the number of rows is the
 * list size when the ListView asks.
 */
package com.melvevan.hot.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvevan.base.FragmentUtils;
import com.melvevan.jintian.R;

import java.util.ArrayList;
import java.util.List;

public class UserFindFragment extends Fragment {
	private ListView lv;
	/**
	 * Shared with the adapter, so any entry added here before the ListView lays out becomes a row.
	 */
	private List<User> list = new ArrayList<User>();
	public UserFindFragment(){
		list.add(new User(R.drawable.test_user_head, "示例用户", "000001"));
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.search_user_fragment, null);
		lv = (ListView) v.findViewById(R.id.user_fragment_lv);
		lv.setAdapter(new FindUserAdapter());
		FragmentUtils.removeParent(v);
		return v;
	}
	class FindUserAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is ignored, so no rows are
			// reused while scrolling.
			View v = LayoutInflater.from(UserFindFragment.this.getActivity()).inflate(R.layout.search_user_item, null);
			ImageView iv = (ImageView) v.findViewById(R.id.user_item_head);
			TextView name = (TextView) v.findViewById(R.id.user_item_name);
			TextView id = (TextView) v.findViewById(R.id.user_item_id);
			iv.setImageResource(list.get(position).getHead());
			name.setText(list.get(position).getName());
			// The ID is shown after a fixed label prefix rather than on its own.
			id.setText("JT号："+ list.get(position).getId());
			return v;
		}}
	/**
	 * Plain holder: head is a drawable resource id passed to setImageResource, and name and id are
	 * shown as text.
	 */
	class User{
		private String name;
		private String id;
		private int head;
		public User(){
			
		}
		public User(int head,String name, String id){
			this.head = head;
			this.name =name;
			this.id = id;
		}
		
		public int getHead() {
			return head;
		}
		public void setHead(int head) {
			this.head = head;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		
	}

}
