/*
 * Toggles a single selected background-music entry by flipping the selected flag on adapter data
 * items, then redraws the list. It tells the listener whether any track remains selected.
 */
package com.melvevan.record.listener;

import android.view.View;
import android.widget.AdapterView;

import com.melvevan.record.adapter.RecordMusicListAdapter;

/**
 * @Description 基于list背景音乐选择
 */
public class OnMusicSelectListener implements AdapterView.OnItemClickListener{
	
	public interface OnFinishSelectListener
	{
		void onChange(boolean finised);
	}
	/**
	 * The currently selected item, or null when none is; prePosition is the index it was tapped
	 * at.
	 */
	RecordMusicListAdapter.Data preData;
	OnFinishSelectListener listener;
	int prePosition;
	public void setListener(OnFinishSelectListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RecordMusicListAdapter adapter = (RecordMusicListAdapter)parent.getAdapter();
		RecordMusicListAdapter.Data data = (RecordMusicListAdapter.Data)adapter.getItem(position);
		// With a selection, always unselect it; select the tapped item only if it is a different
		// row. So tapping row 2 twice leaves nothing selected and reports false.
		if (preData != null)
		{
			preData.selected = false;
			preData = null;
			if (position != prePosition)
			{
				data.selected = true;
				preData = data;
			}
		}
		else
		{
			data.selected = true;
			preData = data;
		}
		if (listener != null)
			listener.onChange(preData != null);
		prePosition = position;
		// Flags are changed on data objects, so the list must be redrawn to show them.
		adapter.notifyDataSetChanged();
	}
}
