/*
 * Crop screen. The image comes from a file path, from the pack preview bitmap when no path is
 * given, or from an asynchronous loader in photo mode. Next saves the crop and, in photo mode,
 * returns its path with result 769. Otherwise it opens OptimizeMediaActivity and passes a 257
 * result from it back up. Static fields expose the crop view and the saved paths to other classes.
 * A ConcernBean event on the EventBus closes the screen.
 */
package com.melvevan.record.pack;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.example.soundtouchdemo.OptimizeMediaActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.show.api.util.StringUtils;
import com.melvevan.base.BaseActivity;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.image.XUtilsImageLoaderForCut;
import com.melvevan.base.network.DownloadUtils;
import com.melvevan.bean.ConcernBean;
import com.melvevan.jintian.R;
import com.melvevan.me.set.MeDataMainActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 裁切页
 */
public class OptimizeCutActivity extends BaseActivity {

	// 比例框
	@ViewInject(R.id.record_pack_cut_cropper)
	static CropImageView cropImageView;
	/**
	 * Image shown in non-photo mode; it stays null in photo mode, where isLoad tells whether
	 * loading worked.
	 */
	private Bitmap bitmap;
	@ViewInject(R.id.tv_photo_back)
	TextView backTv;
	@ViewInject(R.id.tv_photo_change)
	TextView changeTv;
	/**
	 * Reused for each rotation; setRotate resets it, so every press turns the current bitmap a
	 * further 90 degrees.
	 */
	private Matrix matrix;
	// 启动参数
	public static final String KEY = "image", KEY_FOR_PHOTO = "photo_key";
	// 裁切结果回调参数
	public static final String RESULT = "result";
	public static final String CUT_IMG = "newCutImg";
	/**
	 * Static; set from the intent in each onCreate.
	 */
	public static boolean isPhoto = false;
	// 图片地址
	public static String newImagePath = "";
	/**
	 * Static; if Next is pressed with no source path, it is filled with the saved image.
	 */
	static String imagePath;
	/**
	 * Cleared on each onCreate and set by getNewImage.
	 */
	public static Bitmap newImageBitmap;
	XUtilsImageLoaderForCut loader;
	public static boolean isForCut = false;
	/**
	 * Receives what 1 messages from LoadCropBitAsynk; returning false leaves them unhandled here.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				break;
			}
			return false;
		}
	});
	/**
	 * Result of the photo-mode loader; gates Next together with bitmap.
	 */
	private boolean isLoad;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_pack_optimize_cut_layout);
		EventBus.getDefault().register(this);
		// Injection must follow setContentView, because the annotated views are looked up in the
		// content.
		ViewUtils.inject(this);
		// init buildQuitButton return button
		buildQuitButton(backTv);
		loader = new XUtilsImageLoaderForCut(this);
		matrix = new Matrix();
		// 初始化，获取触发图片的地址
		imagePath = getIntent().getStringExtra(KEY);
		isPhoto = getIntent().getBooleanExtra(KEY_FOR_PHOTO, false);
		isForCut = true;
		if (!isPhoto) {
			// 设置显示图片
			if (imagePath == null) {
				// No path means cropping the pack preview bitmap; only this case offers rotation.
				bitmap = RecordPackPhotoActivity.getPreviewBitmap();
				changeTv.setVisibility(View.VISIBLE);
			} else {
				// BitmapFactory.decodeFile gives null for an unreadable file, which later blocks
				// Next.
				bitmap = BitmapFactory.decodeFile(imagePath);
				changeTv.setVisibility(View.GONE);
			}
			cropImageView.setImageBitmap(bitmap);
		} else {
			changeTv.setVisibility(View.GONE);
			// Loads asynchronously; the callback records success in isLoad.
			loader.display(cropImageView, imagePath,
					new XUtilsImageLoaderForCut.ResultInterf(){
						@Override
						public void sendData(boolean isSuccess) {
							// 加载：成功/失败
							isLoad = isSuccess;
						}});
		}

		newImageBitmap = null;
	}

	/**
	 * 
	 * @Description 返回裁切后的Bitmap
	 * @return
	 */
	public static Bitmap getNewImage() {
		// Crops from the view injected by the most recent activity; returns null if no instance
		// has been created yet.
		Log.i("getNewImageBitmap", "getNewImageBitmap start");
		Bitmap result = null;
		if (cropImageView != null){
			result = cropImageView.getCroppedImage();
			newImageBitmap = result;
		}
		return result;
	}

	/**
	 * 
	 * @Description 事件接收
	 * @param bean
	 */
	public void onEventMainThread(ConcernBean bean) {
		// EventBus delivers ConcernBean posts here on the main thread; any such event closes the
		// screen.
		if (this != null)
			finish();
	}

	@OnClick({R.id.tv_photo_next, R.id.tv_photo_change })
	public void commit(View view) {
		switch (view.getId()) {
		case R.id.tv_photo_change:// 旋转
			matrix.setRotate(90);// 90 旋转度
			// Filtering is on; after four presses the image is back in its first orientation.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);// 旋转后的bitmap
			cropImageView.setImageBitmap(bitmap);
			break;
		case R.id.tv_photo_next:// 下一步
			// A tap is ignored until a bitmap exists or the loader has reported success.
			if (bitmap != null || isLoad) {
				// Cropped before saving; used below as the original image when no source path
				// exists.
				Bitmap preBitmap = cropImageView.getCroppedImage();
				// 本地存储路径
				newImagePath = DownloadUtils.saveBitmapToLoacal(this,
						cropImageView.getCroppedImage(), 1);
				if (isPhoto) {
					if (newImagePath != null) {
						Intent i = new Intent(this,MeDataMainActivity.class);
						i.putExtra(RESULT, newImagePath);
						// The caller reads the saved path under RESULT with result code 769.
						setResult(769, i);
					}
					else {
						ToastUtils.normalToast(this, "加载失败!!");
					}
					// Photo mode always closes after Next, whether or not saving worked.
					finish();
				} else {
					// With no source file, getImagePath would be empty, so the crop is saved as
					// the original.
					if (imagePath == null) {
						// 原图存储路径
						imagePath = DownloadUtils.saveBitmapToLoacal(this,
								preBitmap);
					}
					if (newImagePath != null) {
						Intent intent = new Intent();
						intent.setClass(this, OptimizeMediaActivity.class);
						// Forwards the caller's date extra unchanged.
						intent.putExtra("date", getIntent().getStringExtra("date"));
						startActivityForResult(
								intent,
								33);
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 257 is passed upward and closes this screen; the request code is not
		// checked.
		switch (resultCode) {
		case 257:
			setResult(257);
			finish();
			break;
		}
	}

	/**
	 * Locks the crop frame to x by y, e.g. 1 and 1 for a square.
	 */
	public void setFixedAspect(int x, int y) {
		this.cropImageView.setFixedAspectRatio(true);
		this.cropImageView.setAspectRatio(x, y);
	}

	public static String getImageCutPath() {
		// Substitutes "" whenever StringUtils.isEmpty reports the path empty.
		return StringUtils.isEmpty(newImagePath) ? "" : newImagePath;
	}

	public static String getImagePath() {
		return StringUtils.isEmpty(imagePath) ? "" : imagePath;
	}

	public void setImagePath(String imagePath) {
		// Writes the shared static field, so every caller of getImagePath sees it.
		this.imagePath = imagePath;
	}

	/**
	 * 异步加载图片
	 */
	public class LoadCropBitAsynk extends AsyncTask<String, Integer, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
				// Opens the file through a file Uri; a missing file is caught and yields null.
				bitmap = BitmapFactory.decodeStream(OptimizeCutActivity.this
						.getContentResolver().openInputStream(
								Uri.fromFile(new File(imagePath))));
				ToastUtils.centerToast(getApplicationContext(), "启动异步任务加载图片成功！");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Only a decoded bitmap is posted to the handler.
			if (result != null) {
				Message message = handler.obtainMessage();
				message.what = 1;
				message.obj = result;
				handler.sendMessage(message);
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate, so no events reach a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
