/*
 * Shows the ten-year entries of a JSONArray, one row each, and holds the array itself rather than
 * a copy. For each row it hands the row's object, its holder and the whole array to
 * TenAdapterUtils, which fills the row.
 */
package com.melvevan.today.ten;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONArray;
import com.melvevan.jintian.R;

/**
 * 我的十年列表适配器。数据就是 TenFragment 的 JSONArray，刷新时原地更新，所以这里只持有引用。
 */
public class TenAdapter extends BaseAdapter {
	/** 与 TenFragment 的缓存类型一致 */
	private static final int DATA_TYPE = 260;

	private Context context;
	private JSONArray data;
	private TenAdapterUtils tenAdapterUtils;

	public TenAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
		tenAdapterUtils = new TenAdapterUtils(context);
	}

	@Override
	public int getCount() {
		// A null array counts as empty; ListView asks getItem and getView only for positions below
		// this count.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.getJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TenViewHolder holder;
		if (convertView == null) {
			// The row is inflated without a parent, so the layout attributes on the row's root are
			// not applied against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.ten_item_layout, null);
			holder = new TenViewHolder();
			// Finds the row's views and stores the holder as the row's tag.
			tenAdapterUtils.bindViewHolder(holder, convertView);
		} else {
			holder = (TenViewHolder) convertView.getTag();
		}
		tenAdapterUtils.setData(data.getJSONObject(position), holder, DATA_TYPE, data, null,
				this, false, true);
		return convertView;
	}
}
