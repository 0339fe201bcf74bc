/*
 * Builds the year labels for the horizontal gallery once, from MIN_YEAR up to the device clock's
 * current year. Each row shows the year text and an unselected icon. getYears hands out the same
 * list the adapter draws from, so an index in it is a gallery position.
 */
package com.melvevan.today.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvevan.jintian.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日历底部横向滚动的年份适配器，从最早年份到今年，今年在最后一项。
 */
public class CalendarHorizonAdapter extends BaseAdapter {
	/** 最早年份，与年月选择器一致 */
	private static final int MIN_YEAR = 1910;

	private Context context;
	private List<String> years;

	public CalendarHorizonAdapter(Context context) {
		this.context = context;
		years = new ArrayList<String>();
		// The year is read only here and the list is never extended later. Example: if the clock
		// said 1912, the list would be 1910, 1911 and 1912, with the current year at index 2.
		int maxYear = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = MIN_YEAR; i <= maxYear; i++) {
			years.add(String.valueOf(i));
		}
	}

	/**
	 * 年份列表，下标与 Gallery 的位置一致
	 */
	public List<String> getYears() {
		return years;
	}

	@Override
	public int getCount() {
		return years.size();
	}

	@Override
	public Object getItem(int position) {
		return years.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.today_calendar_horizon_item, parent, false);
			holder = new ViewHolder();
			holder.year = (TextView) convertView
					.findViewById(R.id.today_calendar_horizon_item_year);
			holder.img = (ImageView) convertView
					.findViewById(R.id.today_calendar_horizon_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.year.setText(years.get(position));
		// CalendarFragment lights the selected year's icon after the gallery settles.
		holder.img.setImageResource(R.drawable.calendar_bottom_unselected);
		return convertView;
	}

	class ViewHolder {
		TextView year;
		ImageView img;
	}
}
