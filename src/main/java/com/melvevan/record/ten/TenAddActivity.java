/*
 * Shows the picked images as a list with one year field per image and lets the user re-pick the
 * images. On share it checks the years, renders two scroll views to image files and opens the
 * publish screen with their paths. The order on share is ShareButtonListener validation, then
 * openActivity, then saveImage, then the handler. The handler starts
 * RecordPeriodTenPublishActivity with the file paths and the first row's year, and finishes.
 */
package com.melvevan.record.ten;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvevan.base.TimeUtils;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.deal.DealUtils;
import com.melvevan.base.image.MyBitmapUtils;
import com.melvevan.base.image.ViewTransBitmapUtils;
import com.melvevan.base.widget.listview.AutoFitListView;
import com.melvevan.base.widget.listview.ListViewUtils;
import com.melvevan.image.ImgsActivity;
import com.melvevan.jintian.R;

import java.util.ArrayList;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TenAddActivity extends Activity {
	private boolean flag = true;
	private TextView addDelete;
	private AutoFitListView listView;

	private TenImageAdapter imgAdapter;
	private ArrayList<String> fileList;


	private TextView newDate;
	private InnerScrollView pictureLin;
	private InnerScrollView pictureLayout;
	private String imgAddress;
	private String imgAddressCode;
	private int largeHight;
	private String firstImage;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ten_add_main_layout);
		// The "listfile" extra must hold at least one path; get(0) throws on an empty list.
		fileList = getIntent().getExtras().getStringArrayList("listfile");
		firstImage = fileList.get(0);
		// Computed once from the starting image count and passed to every adapter. It is not
		// recomputed when a new selection arrives in onActivityResult.
		largeHight = DealUtils.getEachHeightBySP(this, fileList.size());
		Instance();
		Bindingevent();
		makeListView();
		newDate.setText(TimeUtils.formatToEnglishMonth(new Date()));
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
	}

	/**
	 * Passed to the image picker as its minimum and maximum number of images.
	 */
	private final int MAX = 9;
	private final int MIN = 2;

	private void Bindingevent() {
      
		barShare.setOnClickListener(new ShareButtonListener());
		actionBarShareSeed.setOnClickListener(new ShareButtonListener());
		actionBarReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker receives the current selection; its result comes back under request
				// code 1.
				Intent intent = new Intent("com.melvevan.image.ImgFileListActivity");
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("listfile", fileList);
				bundle.putInt("minNum", MIN);
				bundle.putInt("maxNum", MAX);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
		});
	}

	class ShareButtonListener implements View.OnClickListener {
		/**
		 * j counts the rows that passed in this click and is reset to 0 after every click; i
		 * restarts at 0.
		 */
		int i, j = 0;

		@Override
		public void onClick(View v) {
			i = 0;
			// Each year must be non-empty and differ from the row just before it. Only neighbours
			// are compared, so the years 2010, 2012, 2010 pass.
			while (i < imgAdapter.getList().size()) {
				if (i == 0) {
					if (imgAdapter.getList().get(i).equals("")) {
						Toast.makeText(TenAddActivity.this, "请输入年份", Toast.LENGTH_LONG).show();
						break;
					} else {
						j += 1;
					}

				} else {
					if (imgAdapter.getList().get(i).equals("")) {
						Toast.makeText(TenAddActivity.this, "请输入年份", Toast.LENGTH_LONG).show();
						break;
					} else if (imgAdapter.getList().get(i)
							.equals(imgAdapter.getList().get(i - 1))) {
						Toast.makeText(TenAddActivity.this, "年份重复，请重新输入", Toast.LENGTH_LONG)
								.show();
						break;
					} else {
						j += 1;
					}
				}
				i += 1;
			}

			// j reaches the list size only when the loop never broke. For example, three images
			// with valid years give j = 3.
			if (j == imgAdapter.getList().size()) {
				addDelete.setFocusableInTouchMode(true);
				openActivity();
			}
			j = 0;
		}
	}

	/*
	 * 查看所选文件列表
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == ImgsActivity.COMMIT_CODE) {
				// The adapter is rebuilt for the new selection, so every year entered so far goes
				// back to blank. A null or empty selection closes the screen.
				imgAdapter = null;
				fileList = data.getExtras().getStringArrayList("listfile");
				if (fileList != null && fileList.size() > 0) {
					firstImage = fileList.get(0);
					imgAdapter = new TenImageAdapter(TenAddActivity.this,
							fileList, largeHight);
					listView.setAdapter(imgAdapter);
					// 动态获取高度
					ListViewUtils.setListViewHeightBasedOnChildren(listView);
				} else {
					finish();
				}
			}
			break;

		default:
			break;
		}
	}

	private TextView actionBarShareSeed;
	private TextView barShare;
	private TextView actionBarReturn;
	/**
	 * The message content is ignored. firstYear is filled by the adapter when row 0's year is
	 * confirmed, and validation has already required that row to be non-empty.
	 */
	private Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			Intent intent = new Intent(
					"com.melvevan.record.ten.RecordPeriodTenPublishActivity");
			Bundle bund = new Bundle();
			bund.putString("imgAddress", imgAddress);
			bund.putString("firstImage", firstImage);
			bund.putString("imgAddressCode", imgAddressCode);
			//第一张的年份
			bund.putString("firstYear", imgAdapter.firstYear);
			intent.putExtras(bund);
			startActivity(intent);
			finish();
			return false;
		}
	});

	private void Instance() {
		addDelete = (TextView) this.findViewById(R.id.add_delete);// 添加或删除一张图片
		listView = (AutoFitListView) this.findViewById(R.id.listview);
		actionBarShareSeed = (TextView) findViewById(R.id.action_bar_share_seed);
		barShare = (TextView) findViewById(R.id.bar_share);
		pictureLayout = (InnerScrollView) findViewById(R.id.picture_layout);
		actionBarReturn = (TextView) findViewById(R.id.action_bar_return);
		newDate = (TextView) this.findViewById(R.id.ten_add_new_date);// 日期
		pictureLin = (InnerScrollView) findViewById(R.id.picture_lin);// 查看原图
	}

	private void makeListView() {
		imgAdapter = new TenImageAdapter(this, fileList, largeHight);
		listView.setAdapter(imgAdapter);
		// 动态获取高度
		ListViewUtils.setListViewHeightBasedOnChildren(listView);
		imgAdapter.notifyDataSetChanged();
	}

	public void openActivity() {
		saveImage();
		// Nothing happens unless saveImage produced the code image path. Because of saveImage's
		// flag, a later tap after a failed render also does nothing.
		if (imgAddressCode != null) {
			// A first image that is not a .jpg is converted first, and the handler message is sent
			// 1000 ms later instead of at once.
			if (!firstImage.endsWith(".jpg")) {
				firstImage=	MyBitmapUtils.transImgToJpg(firstImage);
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						handler.sendEmptyMessage(1);				
					}
				}, 1000);
								
			} else {
				handler.sendEmptyMessage(1);
			}
		}

	}

	public void saveImage() {
		if (flag) {
			flag = !flag;
			// pictureLayout is rendered first. If that fails, a toast is shown and pictureLin is
			// not rendered, so imgAddress stays null.
			imgAddressCode = ViewTransBitmapUtils
					.convertScrollViewToBitmap(pictureLayout);
			if (imgAddressCode == null) {
				ToastUtils.centerToast(TenAddActivity.this, "配置不足，请调整张数");
			} else {
				imgAddress = ViewTransBitmapUtils
						.convertScrollViewToBitmap(pictureLin);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The adapter reference is dropped when the activity is destroyed.
		imgAdapter = null;
		super.onDestroy();
	}

}
