/*
 * Backs a list of image folders with one row per map, reusing rows through a Holder kept in each
 * row's tag. Covers go through a single XUtilsImageLoader shared by all rows, and rows without a
 * path fall back to a bundled placeholder.
 */
package com.melvevan.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvevan.base.image.XUtilsImageLoader;
import com.melvevan.jintian.R;

import java.util.HashMap;
import java.util.List;

/**
 * 图片文件夹列表适配器。
 * 每项的map中：filename为文件夹名，filecount为图片张数文字，imgpath为第一张图片的路径（可为null）。
 */
public class ImgFileListAdapter extends BaseAdapter {

	Context context;
	public List<HashMap<String, String>> listdata;
	/**
	 * 文件夹封面的加载器，ImgFileListActivity用它的bitmapUtils在滑动时暂停加载
	 */
	public XUtilsImageLoader loader;

	public ImgFileListAdapter(Context context, List<HashMap<String, String>> listdata) {
		this.context = context;
		this.listdata = listdata;
		loader = new XUtilsImageLoader(context);
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; rows have no stable ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflated without a parent, so the inflater does not apply layout params from the
			// item's root.
			convertView = LayoutInflater.from(context).inflate(R.layout.images_file_item, null);
			holder = new Holder();
			holder.photo = (ImageView) convertView.findViewById(R.id.filephoto_imgview);
			holder.filename = (TextView) convertView.findViewById(R.id.filename_textview);
			holder.filecount = (TextView) convertView.findViewById(R.id.filecount_textview);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its Holder, so the view lookups are skipped.
			holder = (Holder) convertView.getTag();
		}
		HashMap<String, String> map = listdata.get(position);
		holder.filename.setText(map.get("filename"));
		holder.filecount.setText(map.get("filecount"));
		String imgpath = map.get("imgpath");
		if (imgpath != null) {
			loader.display(holder.photo, imgpath);
		} else {
			// Setting the placeholder here also clears a cover left on a recycled row.
			holder.photo.setImageResource(R.drawable.default_picture);
		}
		return convertView;
	}

	class Holder {
		ImageView photo;
		TextView filename;
		TextView filecount;
	}
}
