/*
 * Feeds a swipeable image pager with one page per URL, in list order, loading each page's image
 * through an XUtilsImageLoader. Page views are recycled through a ViewHolder kept in the view's
 * tag.
 */
package com.melvevan.record.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvevan.base.image.XUtilsImageLoader;
import com.melvevan.jintian.R;

import java.util.List;

/**
 * 碎片图片预览（ViewFlow 左右滑动），每页一张图片。
 */
public class PackPhotoPreviewAdapter extends BaseAdapter {

	private Context context;
	private List<String> urls;
	private XUtilsImageLoader loader;

	public PackPhotoPreviewAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
		loader = new XUtilsImageLoader(context);
	}

	@Override
	public int getCount() {
		// urls must not be null. Unlike the cover-select adapter, there is no null guard here.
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
		ViewHolder holder;
		// The layout is inflated only when no recycled view is offered. A recycled view reuses its
		// ImageView through the tag, which skips findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.record_pack_publish_pack_photo_preview_item_layout, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.record_pack_publish_photo_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image is set on every call, because a recycled page still shows the picture from
		// whatever position it last held.
		loader.display(holder.img, urls.get(position));
		return convertView;
	}

	class ViewHolder {
		ImageView img;
	}
}
