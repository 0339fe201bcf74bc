/*
 * Lists record packs as selectable rows for an Android list view. Data arrives through addDatas,
 * which appends to a list created on first use and then redraws. getView binds each entity's date,
 * first image, image count, title, text and selection icon into a recycled row through ViewHolder.
 * Selection lives in each entity's selected flag: getSelectedNums counts it and getView draws it,
 * so a changed flag shows only after the list redraws.
 */
package com.melvevan.record.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvevan.base.TimeUtils;
import com.melvevan.base.image.XUtilsImageLoader;
import com.melvevan.jintian.R;
import com.melvevan.record.entity.RecordPackEntity;
import com.melvevan.record.listener.OnPackCoverClickListener;

import java.util.ArrayList;
import java.util.List;

public class RecordPackSelectAdapter extends BaseAdapter {
	private static final int SHOW_ONE_IMG_NUMS = 1;
	private static final int SHOW_TWO_IMG_NUMS = 2;
	private static final int SHOW_THREE_IMG_NUMS = 3;
	Context context;

	/**
	 * Created once in the constructor and shared by every row.
	 */
	XUtilsImageLoader loader;
	List<RecordPackEntity> datas;

	public RecordPackSelectAdapter(Context context) {
		this.context = context;
		loader = new XUtilsImageLoader(context);
	}

	/**
	 * Appends rather than replaces. The backing list is created on the first call, so before that
	 * getCount reports 0 and getDatas returns null.
	 */
	public void addDatas(List<RecordPackEntity> datas) {
		if (this.datas == null) {
			this.datas = new ArrayList<RecordPackEntity>();
		}
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * No-op click handler that getView sets before each bind, so a recycled row drops the cover
	 * listener of the item it showed before.
	 */
	private android.view.View.OnClickListener emptyListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Empties the list but does not call notifyDataSetChanged, so the view keeps showing old rows
	 * until the next addDatas or an explicit notify.
	 */
	public void clearData() {
		if (datas != null) {
			datas.clear();
		}
	}

	/**
	 * Counts entities whose selected flag is true: three entries with two selected give 2. Returns
	 * 0 when no data was ever added.
	 */
	public int getSelectedNums() {
		int num = 0;
		if (datas != null) {
			for (RecordPackEntity item : datas) {
				if (item.selected) {
					num++;
				}
			}
			return num;
		}
		return num;
	}

	/**
	 * Returns the adapter's own list, not a copy, so edits made by the caller change what the
	 * adapter shows.
	 */
	public List<RecordPackEntity> getDatas() {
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordPackEntity item = datas.get(position);
		List<String> urls = item.formatUrls();
		ViewHolder holder = null;
		// Inflates the layout and looks up its views only for a new row; a recycled convertView
		// already carries its ViewHolder as its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.record_pack_switch_item_layout, null);
			holder.date = (TextView) convertView
					.findViewById(R.id.record_pack_switch_item_date);
			holder.isSelectedIcon = (ImageView) convertView
					.findViewById(R.id.record_pack_switch_item_select);
			holder.cover = (ImageView) convertView.findViewById(R.id.piece_cover_img);
			holder.total = (TextView) convertView
					.findViewById(R.id.piece_detail_imgs_number);
			holder.title = (TextView) convertView
					.findViewById(R.id.record_pack_switch_item_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.record_pack_switch_item_text_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.date.setText(TimeUtils.mode3.format(item.cont_contentdate));

		OnPackCoverClickListener listener = new OnPackCoverClickListener(context, urls);
		// Reset first, since a recycled cover may still hold the listener of its previous row.
		holder.cover.setOnClickListener(emptyListener);
		// Any non-empty URL list shows only the first image and opens the listener with all URLs.
		// With no URLs the image is cleared, so a recycled cover shows no stale picture. For
		// example, 4 URLs show the first image and total reads "4".
		if (urls.size() >= SHOW_THREE_IMG_NUMS) {
			loader.display(holder.cover, urls.get(0));
			holder.cover.setOnClickListener(listener);

		} else if (urls.size() == SHOW_TWO_IMG_NUMS) {
			loader.display(holder.cover, urls.get(0));
			holder.cover.setOnClickListener(listener);

		} else if (urls.size() == SHOW_ONE_IMG_NUMS) {
			loader.display(holder.cover, urls.get(0));
			holder.cover.setOnClickListener(listener);

		} else {
			holder.cover.setImageDrawable(null);
		}
		holder.total.setText(urls.size() + "");
		holder.title.setText(item.cont_contenttitle);
		holder.content.setText(item.cont_content);
		// The icon follows the entity's selected flag on every bind, so a recycled row never keeps
		// the previous item's state.
		if (item.selected) {
			holder.isSelectedIcon
					.setImageResource(R.drawable.record_selected);
		} else {
			holder.isSelectedIcon
					.setImageResource(R.drawable.record_select_all);
		}

		return convertView;
	}

	/**
	 * Holds the views found once per inflated row; it is stored as the row's tag.
	 */
	class ViewHolder {
		TextView date;
		ImageView isSelectedIcon;

		ImageView cover;
		TextView total;

		TextView title;
		TextView content;
	}

}
