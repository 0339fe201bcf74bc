/*
 * Backs the image grid. It shows the paths of allData in pages of PAGE_EACH_NUM, keeps each row's
 * check state in mCBFlag and forwards taps to the activity's OnItemClickClass. It shares the
 * activity's saveData list. isSelected binds each drawn checkbox to the SaveData with the same
 * path, and the first time such a row is drawn, getView calls DataReultInf.send so the activity
 * can rebuild that preview. LazyGridView calls onScrollBottom to append the next page.
 */
package com.melvevan.image;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.melvevan.base.image.ImageDownLoader;
import com.melvevan.base.image.XUtilsImageLoader;
import com.melvevan.base.widget.listview.LazyGridView;
import com.melvevan.jintian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImgsAdapter extends BaseAdapter implements LazyGridView.OnScrollBottomListener {

	public interface OnItemClickClass {
		void OnItemClick(View v, int Position, CheckBox checkBox);
	}

	public interface DataReultInf {
		void send(ImgsActivity.SaveData saveData, String oldpath);
	}

	public ImgsActivity context;
	public XUtilsImageLoader loader;
	public List<String> data;
	/**
	 * Keyed by index into allData and filled for every index in the constructor, so getView can
	 * unbox its value for any loaded row.
	 */
	private Map<Integer, Boolean> mCBFlag = null;
	public List<String> allData;
	ImagesMoreChooseUtil util;
	private DataReultInf reultInf;
	/**
	 * Set as side effects of isSelected and read at once by getView for the same row.
	 */
	private int location;
	private ImgsActivity.SaveData save;
	private List<ImgsActivity.SaveData> saveData;
	OnItemClickClass onItemClickClass;
	/**
	 * true means the row has not yet reported its SaveData through reultInf.
	 */
	private List<Boolean> flags = new ArrayList<Boolean>();

	public static final int PAGE_EACH_NUM = 30;
	private int allPage = 1;
	private int curentPage = 1;

	@SuppressLint("UseSparseArrays")
	public ImgsAdapter(ImgsActivity context, List<String> data,
			List<ImgsActivity.SaveData> saveData, DataReultInf reultInf,
			OnItemClickClass onItemClickClass) {
		this.context = context;
		this.allData = data;

		mCBFlag = new HashMap<Integer, Boolean>();
		for (int i = 0; i < data.size(); i++) {
			mCBFlag.put(i, false);
		}
		loader = new XUtilsImageLoader(context);

		// 65 paths give 65/30 = 2 with remainder 5, so allPage is 3. The first page is loaded
		// without a refresh because the grid is not attached yet.
		if (data != null && data.size() > PAGE_EACH_NUM) {
			this.data = new ArrayList<String>();

			if (data.size() % PAGE_EACH_NUM == 0) {
				allPage = data.size() / PAGE_EACH_NUM;
			} else {
				allPage = data.size() / PAGE_EACH_NUM + 1;
			}
			getPageData(false);

		} else {
			this.data = data;
		}

		this.onItemClickClass = onItemClickClass;
		this.saveData = saveData;
		this.reultInf = reultInf;
		initFlags();
	}

	/**
	 * Appends page curentPage to data. For page 3 of 65 paths it reads indexes 60..64 and stops at
	 * 65. Calling it again without changing the page appends the same items twice.
	 */
	public void getPageData(boolean isReflush) {
		int location = 0;
		if (curentPage <= allPage) {
			for (int i = 0; i < PAGE_EACH_NUM; i++) {
				if (curentPage > 1) {
					location = (curentPage - 1) * PAGE_EACH_NUM + i;
				} else {
					location = i;
				}
				if (location < allData.size()) {
					if (data == null) {
						data = new ArrayList<String>();
					}
					data.add(allData.get(location));
				} else {
					break;
				}
			}
			if (isReflush) {
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<ImgsActivity.SaveData> getSaveData() {
		return saveData;
	}

	public void setSaveData(List<ImgsActivity.SaveData> saveData) {
		this.saveData = saveData;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.images_show_item, null);
			holder = new Holder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.images_show_item_img);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.images_show_item_check);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		ImageDownLoader.showLocationImage(data.get(position), holder.imageView,
				R.drawable.default_picture);
		// The listener is replaced before any setChecked call, so a recycled view's old listener
		// cannot record this row's state under its former position.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mCBFlag.put(position, true);
				} else {
					mCBFlag.put(position, false);
				}
			}
		});

		// items loaded by later pages have no flag yet
		while (flags.size() <= position) {
			flags.add(true);
		}
		if (isSelected(data.get(position), holder.checkBox)) {
			// The tap carries the SaveData key rather than the row, so the activity finds the path
			// through the checkbox.
			convertView.setOnClickListener(new OnPhotoClick(location,
					holder.checkBox));

			// Setting the flag to false limits the send to once per row.
			if (flags.get(position)) {// 点击之后，要更新底部图片
				flags.remove(position);
				flags.add(position, false);
				reultInf.send(save, save.path);
			}
		} else {

			convertView.setOnClickListener(new OnPhotoClick(position,
					holder.checkBox));
		}
		holder.checkBox.setChecked(mCBFlag.get(position));
		return convertView;
	}

	public void initFlags() {
		for (int i = 0; i < getCount(); i++) {
			flags.add(true);
		}
	}

	class OnPhotoClick implements View.OnClickListener {

		int position;
		CheckBox checkBox;

		public OnPhotoClick(int position, CheckBox checkBox) {
			this.position = position;
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View v) {
			if (data != null && onItemClickClass != null) {
				onItemClickClass.OnItemClick(v, position, checkBox);
			}
		}
	}

	/**
	 * Besides answering, this checks the box, takes it away from any other SaveData (views are
	 * recycled), binds it to the match and stores location and save.
	 */
	public boolean isSelected(String path, CheckBox checkBox) {
		if (saveData != null) {
			for (Iterator<ImgsActivity.SaveData> iterator = saveData.iterator(); iterator
					.hasNext();) {
				ImgsActivity.SaveData d = iterator.next();
				if (TextUtils.equals(d.path, path)) {

					checkBox.setChecked(true);
					for (ImgsActivity.SaveData other : saveData) {
						if (other != d && other.checkbox == checkBox) {
							other.checkbox = null;
						}
					}
					d.checkbox = checkBox;
					location = d.position;
					save = d;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Negative keys belong to preview entries, not grid rows, so they are ignored.
	 */
	public void setFlag(int i) {
		if (i >= 0) {
			mCBFlag.put(i, false);
		}
	}

	class Holder {
		ImageView imageView;
		CheckBox checkBox;
	}

	/**
	 * Does nothing after the last page; otherwise it appends one page and refreshes.
	 */
	@Override
	public void onScrollBottom() {
		if (curentPage < allPage) {
			curentPage++;
			getPageData(true);
		}
	}
}
