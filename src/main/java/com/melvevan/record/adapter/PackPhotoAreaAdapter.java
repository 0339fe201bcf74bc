/*
 * Holds the photos of a pack as Data items and shows them as thumbnails with a selection
 * background and an optional delete icon. Each item keeps its address, applied filter, filter
 * position, tag views, selection flag and its own row in a PackOptimizeDB. Edited bitmaps go in
 * through setBitmapByPosition, which stores them PNG-compressed in the item's row, and getImage
 * reads them back. Positional setters skip indexes past the end, while delete and insert move Data
 * objects without changing their rows.
 */
package com.melvevan.record.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvevan.base.filter.Filter;
import com.melvevan.base.filter.FilterOriginal;
import com.melvevan.base.image.XUtilsImageLoader;
import com.melvevan.jintian.R;
import com.melvevan.record.service.PackOptimizeDB;
import com.melvevan.record.tag.PictureTagView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PackPhotoAreaAdapter extends BaseAdapter {
	List<Data> images;
	Context context;
	XUtilsImageLoader loader;
	boolean showDeleteButton = false;
	/** The next Data's own row in SQLite, so a delete or insert moves no saved image to another photo. */
	private int nextRow = 0;

	public PackPhotoAreaAdapter(Context context, List<String> imageUrls) {
		// context must be set before transformIntoDatas, because each Data builds its
		// PackOptimizeDB from it while being created.
		this.context = context;
		transformIntoDatas(imageUrls);
		loader = new XUtilsImageLoader(context);
	}

	/**
	 * After this, getCount is zero and add does nothing; the other methods expect a list to be
	 * present.
	 */
	public void clearData() {
		if (images != null) {
			images.clear();
			images = null;
		}
		loader = null;
		notifyDataSetChanged();
	}

	public void setShowDeleteButton(boolean showDeleteButton) {
		this.showDeleteButton = showDeleteButton;
		notifyDataSetChanged();
	}

	public class Data {
		public String url;
		public Filter filter;
		public boolean selected;
		public boolean saveToSQLite;
		public List<PictureTagView> labels;
		/**
		 * Each Data opens its own PackOptimizeDB handle.
		 */
		private PackOptimizeDB packDb = new PackOptimizeDB(context, 1);
		public int filterPosition;
		/**
		 * Rows count up per adapter. Three starting URLs get rows 0, 1 and 2; after delete(1), an
		 * added URL gets row 3, and the photo on row 2 keeps its image.
		 */
		private final int row = nextRow++;

		public Data(String url) {
			this.url = url;
			this.selected = false;
			this.filter = new FilterOriginal();
			this.saveToSQLite = false;
		}

		/** 在这张图片自己的行上保存图片,并将该图片的saveToSQLite标志设置为true **/
		public void setImage(int imageIndex, Bitmap image) {
			// Stores under this item's row whatever imageIndex is passed, then recycles the
			// bitmap, so the caller must not draw it afterwards.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.PNG, 100, baos);
			packDb.updateImageByIndex(row, baos.toByteArray());
			saveToSQLite = true;
			if (image != null)
				image.recycle();
		}

		/** 从SQLite取出这张图片自己那一行的图片 **/
		public Bitmap getImage(int imageIndex) {
			// Reads this item's row, whatever imageIndex is passed.
			return packDb.getImageByIndex(row);
		}
	}

	public void clearAllSelectStatus() {
		for (Data data : images) {
			data.selected = false;
		}
		notifyDataSetChanged();
	}

	public void selectData(int position) {
		if (position < images.size()) {
			images.get(position).selected = true;
			notifyDataSetChanged();
		}
	}

	public void setFilterByPosition(int position, Filter filter) {
		if (position < images.size())
			images.get(position).filter = filter;
	}

	public void setLabelsByPosition(int position, List<PictureTagView> labels) {
		if (position < images.size())
			images.get(position).labels = labels;
	}
	
	public void setFilterPosition(int position,int filterPosition){
		if (position < images.size())
			images.get(position).filterPosition=filterPosition;
	}

	/** 在下标为position上保存bitmap图片 **/
	public void setBitmapByPosition(int position, Bitmap bmp) {
		if (position < images.size())
			images.get(position).setImage(position, bmp);
		// Logs every call, even when the position is out of range.
		System.out.println("保存图片的方法被调用---位置是" + position + "---bitmap对象是---" + bmp);
	}

	public void clearLabelAndFilterByPosition(int position) {
		if (position < images.size()) {
			images.get(position).filter = new FilterOriginal();
			images.get(position).labels = null;
		}
		notifyDataSetChanged();
	}

	public void add(List<String> imageUrls) {
		if (imageUrls != null && images != null) {
			for (String url : imageUrls) {
				images.add(new Data(url));
			}
		}
		notifyDataSetChanged();
	}

	public Filter getDataFilterByPosition(int position) {
		// An out-of-range position gets a fresh original filter instead of failing.
		return position < images.size() ? images.get(position).filter : new FilterOriginal();
	}

	public void delete(int position) {
		if (images != null && images.size() > position) {
			images.remove(position);
			notifyDataSetChanged();
		}
	}

	public void insert(int position, Data data) {
		if (images != null) {
			// Inserting keeps the Data's row, so a Data taken from getDatas and put back still
			// finds its saved image.
			images.add(position, data);
			notifyDataSetChanged();
		}
	}

	private void transformIntoDatas(List<String> imageUrls) {
		if (imageUrls != null) {
			images = new ArrayList<Data>();
			for (String url : imageUrls) {
				images.add(new Data(url));
			}
			// The first photo starts selected, so the list must hold at least one URL; an empty
			// list throws here.
			images.get(0).selected = true;
		} else {
			return;
		}
	}

	public List<Data> getDatas() {
		return images;
	}

	@Override
	public int getCount() {
		return images != null ? images.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position past the end returns null rather than throwing.
		return images.size() > position ? images.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.record_pack_optimize_photo_area_item_layout, null);
		ImageView photo = (ImageView) view.findViewById(R.id.record_pack_optimize_photo_item_img);
		View background = view.findViewById(R.id.record_pack_photo_select_background);
		View btnDelete = view.findViewById(R.id.record_pack_optimize_photo_item_delete_icon);

		loader.display(photo, images.get(position).url);
		if (images.get(position).selected)
			background.setBackground(context.getResources().getDrawable(R.drawable.pack_photo_selected_background));
		else
			background.setBackground(new BitmapDrawable(context.getResources()));
		// GONE takes the delete icon out of the layout entirely while delete mode is off.
		if (showDeleteButton)
			btnDelete.setVisibility(View.VISIBLE);
		else
			btnDelete.setVisibility(View.GONE);
		return view;
	}
}
