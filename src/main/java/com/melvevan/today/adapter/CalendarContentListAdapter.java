/*
 * Backs the list under the calendar with piece details that arrive one at a time. setData appends
 * one entity and redraws, clearData empties the list and redraws, and getView fills a recycled row
 * from the entity at that position. Rows keep a ViewHolder in the view's tag, so each field is set
 * again on every call.
 */
package com.melvevan.today.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvevan.base.TimeUtils;
import com.melvevan.base.image.XUtilsImageLoader;
import com.melvevan.jintian.R;
import com.melvevan.piece.entity.PieceDetailEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历下方当天内容列表的适配器。每条内容的详情单独请求，到达一条添加一条。
 */
public class CalendarContentListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Only setData adds and only clearData removes, so positions follow arrival order, and
	 * getItemId returns the position itself.
	 */
	private List<PieceDetailEntity> data = new ArrayList<PieceDetailEntity>();
	private XUtilsImageLoader loader;

	public CalendarContentListAdapter(Context context) {
		this.context = context;
		loader = new XUtilsImageLoader(context);
	}

	/**
	 * 添加一条内容详情（追加在末尾）
	 */
	public void setData(PieceDetailEntity entity) {
		data.add(entity);
		notifyDataSetChanged();
	}

	/**
	 * 清空列表
	 */
	public void clearData() {
		data.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so the layout is inflated once and
		// its four views are stored in a holder; later calls skip the lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.calendar_content_item_layout, parent, false);
			holder = new ViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.iv_cover);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PieceDetailEntity item = data.get(position);
		// The cover is the cover image, else the first of the comma-separated images; a text-only
		// piece shows no picture.
		String cover = item.cont_cover_url;
		// Example: with no cover and images "a.jpg,b.jpg", the cover is "a.jpg". With images
		// ",b.jpg" the first part is empty, so the cover is hidden.
		if (TextUtils.isEmpty(cover) && !TextUtils.isEmpty(item.cont_images_url)) {
			cover = item.cont_images_url.split(",")[0];
		}
		if (TextUtils.isEmpty(cover)) {
			// Visibility is set both ways because a recycled row may still carry the previous
			// item's state.
			holder.cover.setVisibility(View.GONE);
		} else {
			holder.cover.setVisibility(View.VISIBLE);
			loader.display(holder.cover, cover);
		}
		if (TextUtils.isEmpty(item.cont_contenttitle)) {
			holder.title.setVisibility(View.GONE);
		} else {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(item.cont_contenttitle);
		}
		holder.content.setText(item.cont_content);
		// cont_time is "yyyy-MM-dd HH:mm:ss"; only the hour and minute are shown.
		if (TextUtils.isEmpty(item.cont_time)) {
			// Clearing the text keeps a recycled row from showing another item's time.
			holder.time.setText("");
		} else {
			holder.time.setText(TimeUtils.mode9.format(TimeUtils.formatStringToDate(item.cont_time)));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView cover;
		TextView title;
		TextView content;
		TextView time;
	}
}
