/*
 * Turns a tap in the filter grid into a single-selection update on FilterAdapter and passes the
 * chosen Filter and its position to the registered callback.
 */
package com.melvevan.record.listener;

import android.view.View;
import android.widget.AdapterView;

import com.melvevan.base.filter.Filter;
import com.melvevan.record.adapter.FilterAdapter;

/**
 * @Description Filter选择时的触发点(返回filter和其位置)
 */
public class OnFilterSelectListener implements AdapterView.OnItemClickListener{

	private OnFilterSelectChangeListener listener;
	
	public void setListener(OnFilterSelectChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FilterAdapter adapter = (FilterAdapter)parent.getAdapter();
		// Clearing before selecting keeps at most one filter marked after each tap.
		adapter.clearAllSelectedStatus();
		adapter.selectData(position);
		FilterAdapter.Data data = (FilterAdapter.Data)adapter.getItem(position);
		// The callback is called without a null check, so setListener must be called before the
		// first tap.
		listener.onChange(data.filter, position);
	}
	
	public interface OnFilterSelectChangeListener
	{
		public void onChange(Filter filter, int position);
	}
}
