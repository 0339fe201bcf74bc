/*
 * Message tab. onCreateView wires each entry row to start its screen, and onResume shows the
 * unread markers from MainActivity's static flags, so a badge cleared by the opened screen
 * disappears on return.
 */
package com.melvevan.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvevan.jintian.R;
import com.melvevan.main.MainActivity;
import com.melvevan.me.lianx.LianxActivity;
import com.melvevan.message.dzmsg.DZMessageActivity;
import com.melvevan.message.notice.NoticeSystemActivity;

/**
 * 消息页：赞和评论、私信、通知，各自打开对应的页面
 */
public class MessageFragment extends Fragment {

	/**
	 * Kept from onCreateView so that open and onResume can look up rows.
	 */
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.message, container, false);
		open(R.id.comment, DZMessageActivity.class);
		open(R.id.message, LianxActivity.class);
		open(R.id.notice, NoticeSystemActivity.class);
		return view;
	}

	private void open(int entry, final Class<?> screen) {
		view.findViewById(entry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getActivity supplies the context, so the fragment must be attached when the
				// click arrives.
				startActivity(new Intent(getActivity(), screen));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rechecked on each resume because the flags change while other screens are open.
		view.findViewById(R.id.comment_list_count).setVisibility(MainActivity.dZFlag ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.notice_list_count).setVisibility(MainActivity.noticeFlag ? View.VISIBLE : View.GONE);
	}
}
