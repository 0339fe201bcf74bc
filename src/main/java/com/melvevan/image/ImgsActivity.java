/*
 * Lets the user pick between minNum and maxNum images from a folder's file list and returns the
 * chosen paths to the caller. onCreate reads the earlier selection, the FileTraversal and the
 * limits from the intent extras. It hands the file list and the shared saveData list to an
 * ImgsAdapter, then builds a preview entry for each earlier pick. Grid taps come back through
 * onItemClickClass, which edits filelist. The adapter reports already-picked rows through
 * updataBottomPreview, so their previews get the row's checkbox. back() puts filelist in the
 * result, and clear() then drops the adapter, maps and lists, so nothing may run on the activity
 * after it.
 */
package com.melvevan.image;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.show.api.util.StringUtils;
import com.melvevan.base.BaseActivity;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.image.ImageDownLoader;
import com.melvevan.base.image.XUtilsImageLoader;
import com.melvevan.base.widget.listview.LazyGridView;
import com.melvevan.jintian.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ImgsActivity extends BaseActivity {

	FileTraversal fileTraversal;

	@ViewInject(R.id.images_choose_bar_cancel)
	TextView cancelTv;
	@ViewInject(R.id.images_show_bar)
	RelativeLayout actionbar;

	@ViewInject(R.id.images_choose_bar_ok_linear)
	LinearLayout okLinear;

	@ViewInject(R.id.images_show_grid)
	LazyGridView imgGridView;
	XUtilsImageLoader loader;
	ImgsAdapter imgsAdapter;
	ArrayList<String> filelist;
	Bundle bundle;
	HashMap<Integer, View> hashImage;
	private int minNum;
	private int maxNum;

	public static final String TEN = "拼十年";
	public static final String PIECE = "拼碎片";
	public static final String OTHER = "完成";
	public static int COMMIT_CODE = 9;
	public static int BACK_CODE = 4;
	public static int DEFAULT_START = -2;
	private String filePaths;
	@ViewInject(R.id.btn_finish)
	Button btOk;

	@SuppressLint("UseSparseArrays")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.images_show_main);
		ViewUtils.inject(this);
		cancelTv.setVisibility(View.GONE);
		okLinear.setVisibility(View.GONE);
		bundle = getIntent().getExtras();
		filelist = null;// 用于保存用户的选择
		filelist = bundle
				.getStringArrayList("listfile");
		// A missing "listfile" extra is treated as no earlier selection, so filelist is never null
		// after this point.
		if (filelist == null) {
			filelist = new ArrayList<String>();
		}
		fileTraversal = bundle
				.getParcelable("data");
		minNum = bundle.getInt("minNum");
		maxNum = bundle.getInt("maxNum");

		// saveData is passed as the same list object, so the adapter's isSelected, this activity's
		// edits and clear() all work on one list. It is filled by initBottomPreview only after the
		// adapter is built, which works because the adapter keeps the reference.
		imgsAdapter = new ImgsAdapter(this, fileTraversal.filecontent,
				saveData, new ImgsAdapter.DataReultInf() {
					public void send(SaveData saveData, String oldpath) {
						updataBottomPreview(saveData, oldpath);
					}
				}, onItemClickClass);
		imgGridView.setAdapter(imgsAdapter);
		imgGridView.setOnScrollBottomListener(imgsAdapter);
		hashImage = new HashMap<Integer, View>();
		if (actionbar != null) {
			actionbar.setBackgroundColor(Color.BLACK);
		}
		initBottomPreview();
	}

	/**
	 * Field initializers run before onCreate, so this list already exists when it is handed to the
	 * adapter above.
	 */
	List<SaveData> saveData = new ArrayList<SaveData>();

	@OnClick({ R.id.btn_cancle, R.id.btn_finish })
	public void barListener(View v) {
		switch (v.getId()) {
		case R.id.btn_finish:
			commit();
			break;
		case R.id.btn_cancle:
			back(BACK_CODE);
			break;
		default:

			break;
		}
	}

	@SuppressLint("NewApi")
	public View iconImage(String path, int row, CheckBox checkBox)
			throws FileNotFoundException {
		View conView = LayoutInflater.from(this).inflate(
				R.layout.images_preview_item, null);
		ImageView imageView = (ImageView) conView
				.findViewById(R.id.images_preview_item_image);

		ImageDownLoader.showLocationImage(path, imageView,
				R.drawable.default_picture);

		conView.setOnClickListener(new ImgOnclick(path, row, checkBox));
		return conView;
	}

	/**
	 * Click handler for a preview tile: it unchecks the bound grid checkbox, if any, and drops the
	 * path from the selection.
	 */
	class ImgOnclick implements View.OnClickListener {

		String filepath;
		CheckBox checkBox;
		int position;

		public ImgOnclick(String filepath, int row, CheckBox checkBox) {
			this.filepath = filepath;
			this.checkBox = checkBox;
			this.position = row;
		}

		@Override
		public void onClick(View view) {
			if (checkBox != null) {
				// The SaveData is found through checkbox identity, because the adapter rebinds
				// checkboxes as grid views are recycled.
				SaveData save = getSave(checkBox);
				if (save != null) {
					saveData.remove(save);
					save.checkbox.setChecked(false);
					imgsAdapter.setSaveData(saveData);
					imgsAdapter.notifyDataSetChanged();
				} else {
					checkBox.setChecked(false);
				}
			}
			// setFlag ignores negative rows, so for preview keys (-2, -3, ...) only filelist and
			// the checkbox change.
			imgsAdapter.setFlag(position);
			filelist.remove(filepath);
		}
	}

	/**
	 * row is a grid index (0 or more), or a SaveData key (negative) when the adapter drew an
	 * already-picked path.
	 */
	ImgsAdapter.OnItemClickClass onItemClickClass = new ImgsAdapter.OnItemClickClass() {
		@Override
		public void OnItemClick(View v, int row, CheckBox checkBox) {
			String filapath = null;
			SaveData s = null;
			if (row >= 0) {
				filapath = imgsAdapter.data.get(row);
			} else {
				// For a negative row the path comes from the SaveData bound to this checkbox.
				s = getSave(checkBox);
				if (s != null) {
					filapath = s.path;
				}
			}
			if (filapath != null) {
				if (checkBox.isChecked()) {// 当前item已经被选中，再次点击取消
					checkBox.setChecked(false);
					filelist.remove(filapath);
					if (s != null) {
						saveData.remove(s);
						imgsAdapter.setSaveData(saveData);
					}
				} else {// 当前item未被选中
					// A new pick is accepted while fewer than maxNum paths are chosen.
					if (filelist.size() < maxNum) {
						checkBox.setChecked(true);
						filelist.add(filapath);
					} else {
						ToastUtils.centerToast(ImgsActivity.this, "最多只能选取"
								+ maxNum + "张图片");
					}
				}
			} else {
				// When no path is found, the grid is redrawn so isSelected can rebind the
				// checkboxes.
				imgsAdapter.notifyDataSetChanged();
			}
			// Kept even after a deselect, and null when the lookup failed; back() sends it only
			// when it is non-empty.
			filePaths = filapath;
		}
	};

	/**
	 * Gives each earlier pick a negative key, for example i=0 → -2 and i=1 → -3, so keys never
	 * clash with grid rows or -1. The checkbox stays null until the adapter binds it. An entry is
	 * added even when its view could not be built.
	 */
	public void initBottomPreview() {
		saveData.clear();
		for (int i = 0; i < filelist.size(); i++) {
			View view = null;
			try {
				view = iconImage(filelist.get(i), -i + DEFAULT_START, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (view != null) {
				hashImage.put(-i + DEFAULT_START, view);
			}
			saveData.add(new SaveData(filelist.get(i), -i + DEFAULT_START,
					null, view));
		}
	}

	/**
	 * Walks backward and replaces each entry whose path equals oldpath. It rebuilds that entry's
	 * preview with the checkbox now attached, so ImgOnclick can uncheck it. The new view goes into
	 * hashImage under the entry's key, not into SaveData.parent.
	 */
	public void updataBottomPreview(SaveData saveData, String oldpath) {
		for (int i = this.saveData.size() - 1; i >= 0; i--) {
			if (TextUtils.equals(oldpath, this.saveData.get(i).path)) {
				this.saveData.remove(i);
				this.saveData.add(i, saveData);
				View view = null;
				try {
					view = iconImage(saveData.path, saveData.position,
							saveData.checkbox);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if (view != null) {
					hashImage.put(saveData.position, view);
				}
			}
		}
	}

	/**
	 * Matches by reference, not by path, and returns the first match.
	 */
	public SaveData getSave(CheckBox checkBox) {
		SaveData d = null;
		for (Iterator<SaveData> iterator = saveData.iterator(); iterator
				.hasNext();) {
			d = iterator.next();
			if (d.checkbox == checkBox) {
				return d;
			}
		}
		return null;
	}

	@OnClick(R.id.btn_finish)
	public void sendImageFiles(View view) {
		commit();
	}

	/**
	 * With minNum 1 and maxNum 9, no picks shows "请选择1张" and three picks returns COMMIT_CODE (9).
	 */
	public void commit() {
		if (filelist != null && (filelist.size() >= minNum)
				&& (filelist.size() <= maxNum)) {

			back(COMMIT_CODE);

		} else {
			if (filelist != null && filelist.size() < minNum) {
				ToastUtils.centerToast(this, "请选择" + minNum + "张");
			} else {
				if (filelist.size() > maxNum) {
					ToastUtils.centerToast(this, "只能选择" + maxNum + "张");
				}
			}
		}
	}

	/**
	 * One selected path. position is its key (negative for earlier picks), checkbox is set by the
	 * adapter's isSelected, and parent is the first preview view.
	 */
	public class SaveData {
		public SaveData(String path, int row, CheckBox checkBox, View view) {
			this.path = path;
			this.checkbox = checkBox;
			this.position = row;
			this.parent = view;
		}

		String path;
		int position;
		CheckBox checkbox;
		View parent;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果返回键按下
			back(BACK_CODE);
			return true;
		}
		// Only BACK is consumed; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The result code is COMMIT_CODE or BACK_CODE. setResult runs before clear(), which leaves
	 * filelist alone, so the list in the result keeps its contents.
	 */
	public void back(int code) {
		Intent intent = new Intent("");
		Bundle bd = new Bundle();
		bd.putStringArrayList("listfile",
				filelist);
		if (!StringUtils.isEmpty(filePaths)) {
			bd.putString("filePath",
					filePaths);
		}
		intent.putExtras(bd);
		setResult(code, intent);
		clear();
		finish();
	}

	// clear data
	@SuppressWarnings("unchecked")
	public void clear() {
		// When there are 30 paths or fewer, the adapter's data is the FileTraversal's own list, so
		// this empties that list too.
		if (imgsAdapter != null && imgsAdapter.data != null) {
			imgsAdapter.data.clear();
			imgsAdapter.data = null;
		}
		if (imgsAdapter != null && imgsAdapter.getSaveData() != null) {
			imgsAdapter.getSaveData().clear();
			imgsAdapter.setSaveData(null);
		}
		imgsAdapter = null;
		if (hashImage != null) {
			hashImage.clear();
			hashImage = null;
		}
		fileTraversal = null;
		if (saveData != null) {
			saveData.clear();
			saveData = null;
		}
		System.gc();
	};
}
