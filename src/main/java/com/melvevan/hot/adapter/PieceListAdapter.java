/*
 * Shows a JSONArray of diary items as rows of square_detail_item, creating a holder once per
 * inflated view and handing every bind to one PieceAdapterUtils. Each row is bound with a
 * shortened address, avatar taps enabled, no item list and the hot flag off.
 */
package com.melvevan.hot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvevan.jintian.R;

/**
 * 日记list列表_拼图广场
 *
 */
public class PieceListAdapter extends BaseAdapter {
	public static final String PUBLICE = "1";
	private Context context;
	public JSONArray data;
	public PieceAdapterUtils pieceAdapterUtils;

	/**
	 * The default is replaced by the constructor's value, which setData uses for the follow area.
	 */
	private int type = 258;

	public PieceListAdapter(Context context, JSONArray data, int type) {
		this.context = context;
		this.data = data;
		this.type = type;
		pieceAdapterUtils = new PieceAdapterUtils(context);
	}

	/**
	 * Only swaps the array; callers must call notifyDataSetChanged for the list to refresh.
	 */
	public void setData(JSONArray data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null array counts as empty.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data != null ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		PieceViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.square_detail_item, null);
			viewHolder = new PieceViewHolder();
			pieceAdapterUtils.bindViewHolder(viewHolder, convertView);
		} else {
			viewHolder = (PieceViewHolder) convertView.getTag();
		}
		if (data.size() != 0) {
			final JSONObject item = data.getJSONObject(position);
			pieceAdapterUtils.setData(item, viewHolder, type, data, null, this ,false, true, parent, position, false);
		}
		return convertView;
	}
}
