/*
 * Shows a selection mark on tapped cover cells, one cell at a time, and reports each change to the
 * registered listener. Tapping a new cell moves the mark there and reports finish true. Tapping
 * the marked cell again clears it and reports finish false, each time with the tapped cell's URL.
 * For example: tap A marks A (true), tap A again clears it (false), tap B marks B (true).
 */
package com.melvevan.record.listener;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melvevan.jintian.R;

/**
 * @Description 基于list的封面选择
 */
public class OnCoverSelectListener implements AdapterView.OnItemClickListener{
	
	/**
	 * Receives whether a cover is now selected, plus the URL of the cell just tapped, including
	 * when that tap cleared the selection.
	 */
	public interface OnselectedChangedListener
	{
		public void onChange(boolean finish, String selectedUrl);
	}
	private View previousView;
	private GridView previousParent;
	private int previousPosition;
	private boolean finish = false;
	/**
	 * Selection mark of the currently marked cell, or null when nothing is marked; comparing
	 * against it tells a re-tap from a new tap.
	 */
	private View previousSelectSign;
	private OnselectedChangedListener listener;
	
	public void setListener(OnselectedChangedListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		String url = (String)((Adapter)parent.getAdapter()).getItem(position);
		// Always hide the old mark first; the branch below re-shows only a different cell's mark.
		if (previousSelectSign != null)
			previousSelectSign.setVisibility(View.GONE);
		View sign = view.findViewById(R.id.record_cover_selected);
		if (sign != previousSelectSign)
		{
			sign.setVisibility(View.VISIBLE);
			finish = true;
			previousSelectSign = sign;
		}
		else
		{
			finish = false;
			previousSelectSign = null;
		}
		listener.onChange(finish,url);
		previousParent = (GridView)parent;
		previousPosition = position;
		previousView = view;
	}
	
}
