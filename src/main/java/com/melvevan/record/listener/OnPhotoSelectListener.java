/*
 * Drives the photo strip of a pack in two modes. In normal mode a tap selects one photo. A long
 * press switches to delete mode and shows the delete buttons, and a tap there then removes that
 * photo. At least one photo is always kept. While deleting, the listener keeps selectedPosition
 * pointing at the same photo, or a neighbour, and reports changes to the callback.
 * cancelDeleteMode returns to normal mode.
 */
package com.melvevan.record.listener;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;

import com.melvevan.base.ToastUtils;
import com.melvevan.record.adapter.PackPhotoAreaAdapter;

import java.util.List;

public class OnPhotoSelectListener implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener
{
	public interface OnSelectChangeListener
	{
		void onSelected(PackPhotoAreaAdapter.Data selectedData, int position);
		/** The photo at position was deleted; the photos after it moved down one. */
		void onDeleted(int position);
	}
	OnSelectChangeListener listener;
	boolean onDeleteMode = false;
	/**
	 * Index of the selected photo in the adapter; it is adjusted after deletions.
	 */
	int selectedPosition;
	/**
	 * Cached from the last click or long click, so cancelDeleteMode can reach it.
	 */
	PackPhotoAreaAdapter adapter;
	Context context;
	Vibrator vibrator;
	public OnPhotoSelectListener(Context context)
	{
		this.context = context;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public boolean getOnDeleteMode()
	{
		return onDeleteMode;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		adapter = (PackPhotoAreaAdapter)parent.getAdapter();
		List<PackPhotoAreaAdapter.Data> datas = adapter.getDatas();
		if (datas != null)
		{
			if (onDeleteMode)
			{
				// Refuses to delete the last remaining photo.
				if (datas.size() > 1)
				{
					vibrator.vibrate(100);
					adapter.delete(position);
					if (listener != null)
						listener.onDeleted(position);
					if (position == selectedPosition && listener != null)
					{
						// When the selected photo was deleted, select the photo now at its index,
						// or the one before it if it was last. Example: 4 photos, index 3 selected
						// and deleted, count becomes 3, so index 2 is selected.
						if (selectedPosition == adapter.getCount())
							listener.onSelected((PackPhotoAreaAdapter.Data) adapter.getItem(--selectedPosition),selectedPosition);
						else
							listener.onSelected((PackPhotoAreaAdapter.Data) adapter.getItem(selectedPosition),selectedPosition);
					}
					// A deletion before the selection shifts it down one. For example, deleting 1
					// while 3 is selected makes the selection 2.
					if (position < selectedPosition)
						selectedPosition--;
					ToastUtils.centerToast(context, "已删除");
				}
				else
				{
					ToastUtils.centerToast(context, "已经不能再减少了哦");
				}
			}
			else
			{
				adapter.clearAllSelectStatus();
				adapter.selectData(position);
				selectedPosition = position;
				if (listener != null)
					listener.onSelected((PackPhotoAreaAdapter.Data) adapter.getItem(selectedPosition),position);
			}
		}
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (!onDeleteMode)
		{
			onDeleteMode = true;
			vibrator.vibrate(100);
			adapter = (PackPhotoAreaAdapter)parent.getAdapter();
			adapter.setShowDeleteButton(onDeleteMode);
			ToastUtils.centerToast(context, "点击手机返回键退出删除模式");
		}
		// Returning true consumes the long press, so the same touch does not also deliver an item
		// click.
		return true;
	}

	public void setOnSelectChangeListener(OnSelectChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Safe to call in either mode; it vibrates only when it actually leaves delete mode.
	 */
	public void cancelDeleteMode()
	{
		if (onDeleteMode)
			vibrator.vibrate(100);
		this.onDeleteMode = false;
		if (adapter != null)
			adapter.setShowDeleteButton(onDeleteMode);
	}
}
