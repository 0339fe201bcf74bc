/*
 * Backs the filter strip with five fixed filters, with the original filter selected at the start.
 * Each filter is paired with a selected flag that getView draws as a highlight circle behind its
 * icon and name. Selection changes go through clearAllSelectedStatus and selectData, each of which
 * asks the list to redraw.
 */
package com.melvevan.record.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvevan.base.filter.Filter;
import com.melvevan.base.filter.FilterBlackAndWhite;
import com.melvevan.base.filter.FilterEleganAndQuiet;
import com.melvevan.base.filter.FilterOld;
import com.melvevan.base.filter.FilterOriginal;
import com.melvevan.base.filter.FilterPastYear;
import com.melvevan.base.widget.RoundImageViewByXfermode;
import com.melvevan.jintian.R;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends BaseAdapter {
	/**
	 * Pairs one filter with whether its item is highlighted.
	 */
	public class Data {
		public boolean selected;
		public Filter filter;

		public Data(Filter filter, boolean selected) {
			this.filter = filter;
			this.selected = selected;
		}
	}

	Context context;
	List<Data> datas = new ArrayList<Data>();
	String imageURL;

	public FilterAdapter(Context context, String imageURL) {
		this.context = context;
		this.imageURL = imageURL;
		datas.add(new Data(new FilterOriginal(), true));
		datas.add(new Data(new FilterPastYear(), false));
		datas.add(new Data(new FilterEleganAndQuiet(), false));
		datas.add(new Data(new FilterOld(), false));
		datas.add(new Data(new FilterBlackAndWhite(), false));
	}

	/**
	 * Empties and drops the list; afterwards getCount reports zero.
	 */
	public void clearData() {
		if (datas != null) {
			datas.clear();
			datas = null;
		}
		notifyDataSetChanged();
	}

	/**
	 * Stores the new photo address and asks the list to redraw.
	 */
	public void changePhoto(String imageUrl) {
		imageURL = imageUrl;
		notifyDataSetChanged();
	}

	public void clearAllSelectedStatus() {
		if (datas != null) {
			for (Data data : datas) {
				data.selected = false;
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Sets only this flag and leaves the others as they are, so a caller that wants a single
	 * highlight clears all first. Positions past the end are ignored.
	 */
	public void selectData(int position) {
		if (position < datas.size()) {
			datas.get(position).selected = true;
			notifyDataSetChanged();
		}
	}

	public List<Data> getDatas() {
		return datas;
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.record_pack_optimize_filter_item_layout, null);
		TextView filterName = (TextView) view.findViewById(R.id.record_filter_item_filter_name);
		RoundImageViewByXfermode filterPreview = (RoundImageViewByXfermode) view.findViewById(R.id.record_pack_filter_preview);
		View background = view.findViewById(R.id.record_filter_item_select_circle);

		// An empty BitmapDrawable leaves unselected items with no highlight circle.
		if (datas.get(position).selected)
			background.setBackground(context.getResources().getDrawable(R.drawable.record_filter_selected_background));
		else
			background.setBackground(new BitmapDrawable(context.getResources()));
		// The name and the preview icon both come from the filter object itself.
		filterName.setText(datas.get(position).filter.filterName);
		filterPreview.setImageResource(datas.get(position).filter.filterIcon);

		return view;
	}

}
