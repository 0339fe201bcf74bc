/*
 * Shows a single content item as a list by reusing PieceListFragment. It supplies an adapter, the
 * id field name, the request parameters and the URL, and adjusts the inherited back and more
 * controls. content_id is stored in the fragment arguments, so an instance recreated through the
 * no-argument constructor still reads it in onCreateView.
 */
package com.melvevan.today.calendar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvevan.base.FragmentUtils;
import com.melvevan.hot.adapter.PieceListAdapter;
import com.melvevan.hot.fragment.PieceListFragment;
import com.melvevan.main.Storage;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment") public class ContentDetailFragment extends PieceListFragment {
	
	private String content_id;
	
	/** For the system, which recreates the fragment with its arguments. */
	public ContentDetailFragment() {
	}

	public ContentDetailFragment(String content_id) {
		this.content_id = content_id;
		Bundle args = new Bundle();
		args.putString("content_id", content_id);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read from the arguments each time, so the field also holds the right value after the
		// system recreates the fragment.
		content_id = getArguments().getString("content_id");
		
		PieceListAdapter detailAdapter = new PieceListAdapter(getActivity(), getData(), 257);//将数据传入到适配器中
		// An adapter already set is kept when the view is recreated.
		if(getAdapter() == null) {
			setAdapter(detailAdapter);
		}
		setIdName("content_id");
		
		View main = super.onCreateView(inflater, container, savedInstanceState);
		// The returned view is detached from any earlier parent before being handed back.
		FragmentUtils.removeParent(main);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		more.setVisibility(View.GONE);
		return main;
	}
	
	@Override
	public Map<String, Object> getParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("content_id", content_id);
		// Session and user id are sent only when someone is logged in; content_id is always sent.
		if (Storage.user != null) {
			params.put("user_sessionid", Storage.user.getSessionId());
			params.put("user_id", Storage.user.getUser_id());
		}
		
		return params;
	}

	@Override
	public String getUrl() {
		return "https://api.example/app/api/content.php?format=json";
	}

	@Override
	public void initactionBar() {
		// Sends the title text to the inherited handler with what set to 1.
		Message m = handler.obtainMessage();
		m.obj = "今天";
		m.what = 1;
		handler.sendMessage(m);
	}
	
}
