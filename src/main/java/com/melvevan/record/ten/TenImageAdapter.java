/*
 * Binds each image path to a row with a picture and a year field. Tapping a year field opens a
 * year-wheel dialog that all rows share. textlist runs parallel to listfile by index, and
 * confirming the dialog writes the chosen year into the tapped row's slot. getList exposes these
 * years for validation by the activity. firstYear mirrors row 0's year whenever that row is
 * confirmed.
 */
package com.melvevan.record.ten;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvevan.base.image.ImageViewInitUtil;
import com.melvevan.base.image.XUtilsImageLoader;
import com.melvevan.base.widget.wheel.OnWheelScrollListener;
import com.melvevan.base.widget.wheel.WheelView;
import com.melvevan.jintian.R;
import com.melvevan.me.set.MyWheelAdapter;
import com.melvevan.me.set.SetDialogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class TenImageAdapter extends BaseAdapter {
	public final static int HEIGHT = 150;
	private Context context;
	private ArrayList<String> listfile = new ArrayList<String>();
	private List<String> textlist = new ArrayList<String>();
	private List<TenImage> imglist = new ArrayList<TenImage>();
	private XUtilsImageLoader loader;
	private int largeHight;

	public TenImageAdapter(Context context, ArrayList<String> listfile,
			int largeHight) {
		this.context = context;
		this.listfile = listfile;
		this.largeHight = largeHight;
		loader = new XUtilsImageLoader(context);
		// One blank year per file keeps textlist the same length as listfile, with matching
		// indices.
		for (int i = 0; i < listfile.size(); i++) {
			textlist.add("");
		}
		initBirth();
	}

	public List<String> getList() {
		return textlist;
	}

	/**
	 * Rebuilds imglist on each call, pairing every file with the year at the same index.
	 */
	public List<TenImage> getTenImageList() {
		imglist.clear();
		for (int i = 0; i < listfile.size(); i++) {
			imglist.add(new TenImage(listfile.get(i), textlist.get(i)));
		}
		return imglist;
	}

	public ArrayList<String> getListfile() {
		return listfile;
	}

	public void setListfile(ArrayList<String> listfile) {
		this.listfile = listfile;
		// textlist only grows here, so years already entered keep their index; extra entries stay
		// when the new list is shorter.
		while (textlist.size() < listfile.size()) {
			textlist.add("");
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listfile.size();
	}

	@Override
	public Object getItem(int position) {
		return listfile.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ten_inside_layout, null);
			viewHolder.text = (EditText) convertView.findViewById(R.id.ten_text);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			// 初始化不让输入
			viewHolder.text.setFocusable(false);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageViewInitUtil.initImageView(viewHolder.img,
				listfile.get(position), largeHight);
		loader.display(viewHolder.img, listfile.get(position), false);
		// The listener is replaced on every bind, so a recycled row always uses its current
		// position.
		viewHolder.text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared OK button is pointed at this row before the dialog shows. The wheel
				// starts at the last index picked for any row.
				birthOk.setOnClickListener(new BtnOkListener(position));
				yearView.setCurrentItem(yearIndex);
				birthDialog.show();
			}
		});
		viewHolder.text.setText(textlist.get(position));
		return convertView;
	}

	class BtnOkListener implements android.view.View.OnClickListener {
		private int position;

		public BtnOkListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			birthDialog.dismiss();
			// yearIndex changes only when a scroll finishes. If the user never scrolls, index 0 is
			// used, which is the current year.
			year = (String) yearAdapter.getItemText(yearIndex);
			// Removing and then adding at the same index replaces that row's year in place.
			textlist.remove(position);
			textlist.add(position, year);
			if (position == 0) {
				firstYear = year;
			}
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		ImageView img;
		EditText text;
	}

	private Button birthOk;
	private Button birthBack;
	private Dialog birthDialog;
	private View birthMainView;
	private WheelView yearView;
	private String year;
	Date date;
	private int maxYear;
	private int yearIndex;
	private List<String> yearList;
	private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
	private MyWheelAdapter yearAdapter;
	public String firstYear;
	private final int MIN_YEAR = 1901;

	/**
	 * 初始化出生日期
	 */
	public void initBirth() {
		birthMainView = LayoutInflater.from(context).inflate(
				R.layout.ten_pop_wheel_main, null);
		yearView = (WheelView) birthMainView.findViewById(R.id.year);
		birthOk = (Button) birthMainView.findViewById(R.id.done);
		birthBack = (Button) birthMainView.findViewById(R.id.back);
		date = new Date();
		String curentYear = yearFormat.format(date);
		maxYear = Integer.parseInt(curentYear);
		yearList = new ArrayList<String>();
		// Counts down from the current year and stops before 1901, so index 0 is the current year
		// and the last entry is 1902.
		for (int i = maxYear; i > MIN_YEAR; i--) {
			yearList.add(new StringBuilder(String.valueOf(i)).toString());
		}
		yearAdapter = new MyWheelAdapter(context, yearList);
		yearView.setViewAdapter(yearAdapter);
		birthDialog = SetDialogUtil.creatDialog(context, birthMainView);

		yearView.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				yearIndex = wheel.getCurrentItem();
			}
		});
		birthBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				birthDialog.dismiss();
			}
		});
		birthBack.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				birthDialog.dismiss();
			}
		});
	}
}
