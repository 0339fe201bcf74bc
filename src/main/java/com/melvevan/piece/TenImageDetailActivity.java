/*
 * Shows a single image whose URL comes from the launching intent's "url" extra, in a one-row list
 * scaled to the screen width while keeping its aspect ratio. The download button calls
 * DownloadUtils.downloadImageFromCache on the first tap and shows a toast on later taps.
 */
package com.melvevan.piece;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvevan.base.BaseActivity;
import com.melvevan.base.image.XUtilsImageLoaderCanGetWH;
import com.melvevan.base.network.DownloadUtils;
import com.melvevan.base.trans.WindowsUtils;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;

/**
 * 十强详细页
 */
public class TenImageDetailActivity extends BaseActivity {

	/**
	 * Same key as the "url" literal read from the intent below.
	 */
	public static final String KEY = "url";

	private ListView container;

	DownloadUtils downloadUtils;

	/**
	 * True until the first download tap. It is not saved, so a recreated activity starts over at
	 * true.
	 */
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ten_image_layout);
		// Binds the @OnClick handler below to the download view.
		ViewUtils.inject(this);

		downloadUtils = new DownloadUtils();

		container = (ListView) findViewById(R.id.ten_image_detail_listview);
		container.setAdapter(new TenDetailImageAdapter(getApplicationContext()));
	}

	@OnClick(R.id.ten_image_detail_download_check)
	public void download(View v) {
		if (flag) {
			downloadUtils.downloadImageFromCache(this,
					getIntent().getStringExtra("url"), true);
			// With flag true, !flag is false, so flag becomes false and later taps only show the
			// toast.
			flag = !flag ? true : false;
		} else {
			Toast.makeText(this, "已下载", Toast.LENGTH_SHORT).show();
		}

	}

	class TenDetailImageAdapter extends BaseAdapter {
		private Context context;

		private XUtilsImageLoaderCanGetWH loader;

		public TenDetailImageAdapter(Context context) {
			this.context = context;
			loader = new XUtilsImageLoaderCanGetWH(context);
		}

		@Override
		public int getCount() {
			// Always one row, the single image from the intent.
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused.
			View view = LayoutInflater.from(context).inflate(
					R.layout.ten_image_detail_item_layout, null);
			final ImageView image = (ImageView) view
					.findViewById(R.id.ten_image_detail_item_image);

			// The loader holds one listener, so each getView call replaces it with one bound to
			// the newest image.
			loader.setImageWHListener(new XUtilsImageLoaderCanGetWH.ImageWHListener() {
				@Override
				public void getBitmapWH(double wh) {
					resetImageSizeByWH(wh, image);
				}
			});
			loader.display(image, getIntent().getStringExtra("url"));
			return view;
		}

		private void resetImageSizeByWH(double wh, ImageView image) {
			// 获取屏幕宽度
			int screenWidth = WindowsUtils.getWindowsSize(
					Storage.mainActivity, WindowsUtils.WIDTH);

			// 重设图片大小 : 宽度充满全屏,高度重新计算
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
			params.width = LinearLayout.LayoutParams.MATCH_PARENT;
			// wh is divided into the screen width, so it acts as the width-to-height ratio; for
			// example, 1080 / 1.5 gives a height of 720, and the cast truncates any fraction. The
			// cast above requires the image's parent to be a LinearLayout.
			params.height = (int) (screenWidth / wh);
			image.setLayoutParams(params);
		}

	}

}
