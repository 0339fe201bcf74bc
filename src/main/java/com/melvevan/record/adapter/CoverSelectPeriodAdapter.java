/*
 * Builds the list used to pick a cover image. Each row shows one record pack's date above a grid
 * of that pack's photos, and the photos are loaded through one XUtilsImageLoader created with the
 * adapter. The outer adapter makes a new PhotoGridAdapter for every row from the pack's
 * formatUrls() and gives every grid the same OnCoverSelectListener. That listener learns which URL
 * was tapped from the grid's own getItem.
 */
package com.melvevan.record.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvevan.base.TimeUtils;
import com.melvevan.base.image.XUtilsImageLoader;
import com.melvevan.jintian.R;
import com.melvevan.record.entity.RecordPackEntity;
import com.melvevan.record.listener.OnCoverSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 碎片段封面选取：每个选中的碎片一行，行内是日期和该碎片全部图片的网格。
 * 所有网格共用一个 OnCoverSelectListener，所以整个列表只有一张图被标记为封面。
 */
public class CoverSelectPeriodAdapter extends BaseAdapter {

	private Context context;
	private List<RecordPackEntity> datas;
	private OnCoverSelectListener listener;
	/**
	 * One loader is shared by all rows and all grids, so every photo goes through the same image
	 * loader instance.
	 */
	private XUtilsImageLoader loader;

	public CoverSelectPeriodAdapter(Context context, List<RecordPackEntity> datas,
			OnCoverSelectListener listener) {
		this.context = context;
		this.datas = datas;
		this.listener = listener;
		loader = new XUtilsImageLoader(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are not recycled: the listener remembers the marked view, and a reused row would carry
	 * the mark to another image.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordPackEntity item = datas.get(position);
		// A new row is inflated on every call, so convertView is ignored on purpose, as the
		// comment above explains.
		View view = LayoutInflater.from(context).inflate(
				R.layout.record_cover_select_item_layout, null);
		TextView date = (TextView) view.findViewById(R.id.record_cover_switch_item_date);
		GridView grid = (GridView) view.findViewById(R.id.record_cover_select_item_gridview);
		date.setText(TimeUtils.mode3.format(item.cont_contentdate));
		// formatUrls() may return null. It is replaced by an empty list so
		// PhotoGridAdapter.getCount can call size() without a check and the grid simply shows
		// nothing.
		List<String> urls = item.formatUrls();
		grid.setAdapter(new PhotoGridAdapter(urls != null ? urls : new ArrayList<String>()));
		// Every grid gets the same listener object, which is what lets it keep track of a single
		// marked image across all rows.
		grid.setOnItemClickListener(listener);
		return view;
	}

	/**
	 * 一个碎片的图片网格，getItem 返回图片地址（OnCoverSelectListener 读取它）
	 */
	class PhotoGridAdapter extends BaseAdapter {
		private List<String> urls;

		PhotoGridAdapter(List<String> urls) {
			this.urls = urls;
		}

		@Override
		public int getCount() {
			// urls is never null here, because the outer getView substitutes an empty list.
			return urls.size();
		}

		@Override
		public Object getItem(int position) {
			return urls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflating against the GridView parent without attaching gives the cell the grid's
			// layout params while leaving the adding to the GridView.
			View view = LayoutInflater.from(context).inflate(
					R.layout.record_period_pack_select_photo_item_layout, parent, false);
			ImageView img = (ImageView) view
					.findViewById(R.id.record_period_pack_select_photo_item_img);
			// The cover mark starts hidden; the listener shows it on the tapped image.
			view.findViewById(R.id.record_cover_selected).setVisibility(View.GONE);
			loader.display(img, urls.get(position));
			return view;
		}
	}
}
