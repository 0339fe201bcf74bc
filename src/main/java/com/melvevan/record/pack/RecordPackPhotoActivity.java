/*
 * Runs a portrait camera screen: a live preview in a 3:4 SurfaceView, a press-and-release shutter,
 * flash and front/back switches, and a gallery thumbnail. The surface callbacks drive the camera's
 * lifecycle. surfaceCreated opens the camera and starts the preview, surfaceChanged reapplies
 * sizes and flash, and surfaceDestroyed releases it. A capture is rotated and kept in the static
 * previewBitmap. A gallery pick supplies a path instead. Either way openOptimizedActivity launches
 * the cut screen with the image and the date extras. Flash and camera id persist in default
 * SharedPreferences. The static isOnTouch flag and the isBusy field gate clicks and captures
 * against each other.
 */
package com.melvevan.record.pack;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.show.api.util.StringUtils;
import com.melvevan.base.BaseActivity;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.image.XUtilsImageLoaderFilterView;
import com.melvevan.base.network.DownloadUtils;
import com.melvevan.base.trans.WindowsUtils;
import com.melvevan.bean.ConcernBean;
import com.melvevan.image.ImagesMoreChooseUtil;
import com.melvevan.image.ImgCallBack;
import com.melvevan.image.ImgsActivity;
import com.melvevan.jintian.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class RecordPackPhotoActivity extends BaseActivity implements
		SurfaceHolder.Callback, View.OnClickListener {

	/**
	 * Target height/width ratio (0.75) for both size searches; setSurfaceViewSize divides by it,
	 * so a 1080 px wide screen gets a 1440 px tall preview.
	 */
	private static final double SURFACEVIEW_WH = 3.0 / 4.0;
	/**
	 * Used both as the gallery request code and as the result sent back when the user cancels or
	 * camera setup fails.
	 */
	private static final int SELECT_REQUEST_CODE = 256;
	XUtilsImageLoaderFilterView loader;
	private View btnBack;
	private ImageView flashSwitch, btnTake, btnChangeCamera, photoArea;
	private SurfaceView cameraArea;
	private SurfaceHolder cameraAreaHolder;
	private Camera camera;
	/**
	 * Loaded from "cameraFlashOn"; forced to false whenever the front camera is active.
	 */
	boolean flashOn; // 是否已经打开闪光灯
	SharedPreferences sp;
	/**
	 * Only 0 (back) or 1 (front) in practice, because the switch button flips it with 1 - id.
	 */
	int currentCameraId;// 当前照相机id
	/**
	 * Set when the shutter is touched and cleared when the next screen opens or a capture cannot
	 * start; onClick ignores every button while it is true.
	 */
	public static boolean isOnTouch = false;
	AutoFocusCallback autoFocus;
	/**
	 * Loop condition for CycleAutoFocusAsync: true from ACTION_DOWN until ACTION_UP.
	 */
	boolean getFocus = false;

	/**
	 * Reused for every capture and reset right after use, so a front-camera mirror scale never
	 * carries into the next shot.
	 */
	Matrix matrix = new Matrix();
	/**
	 * Blocks a second capture until the JPEG callback finishes, and debounces button clicks for
	 * 500 ms.
	 */
	private boolean isBusy = false;
	private final int FRONT_CAMERA = 1;
	private final int BACK_CAMERA = 0;

	// 存放提交过的数据
	private static String pictureUrl;// 直接提交图片的路径
	/**
	 * Other screens read this statically through getPreviewBitmap after a capture.
	 */
	static Bitmap previewBitmap;// 拍照得到并旋转后的bitmap

	/**
	 * Returns "" rather than null or empty, so callers can use the result without a null check.
	 */
	public static String getPictureUrl() {
		return StringUtils.isEmpty(pictureUrl) ? "" : pictureUrl;
	}

	public static Bitmap getPreviewBitmap() {
		return previewBitmap != null ? previewBitmap : null;
	}

	private String packDate;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets onEventMainThread receive ConcernBean events; onDestroy undoes it.
		EventBus.getDefault().register(this);
		// Resets the shared save flag so the shutter is not blocked when the screen opens.
		DownloadUtils.SaveImgOk = true;
		RecordPackPhotoActivity.isOnTouch = false;
		setContentView(R.layout.record_pack_photo_layout);
		sp = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		flashOn = sp.getBoolean("cameraFlashOn", false);
		currentCameraId = sp.getInt("cameraId", 0);
		// The day the calendar's "+" chose ("2024年3月5日"), passed on to the caption screen.
		packDate = getIntent().getStringExtra("date");
		loader = new XUtilsImageLoaderFilterView(getApplicationContext());
		initViews();
		bindFunctions();
		// 设置SurfaceView的大小
		setSurfaceViewSize(SURFACEVIEW_WH);
		ImagesMoreChooseUtil util = new ImagesMoreChooseUtil(
				getApplicationContext());
		// Fills the gallery thumbnail asynchronously; the callback just shows the bitmap it
		// receives.
		util.getCameraFirst(photoArea, new ImgCallBack() {
			@Override
			public void resultImgCall(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
	}

	private void initViews() {
		btnBack = findViewById(R.id.record_pack_photo_actionbar_button_cancel);
		flashSwitch = (ImageView) findViewById(R.id.record_pack_photo_flash);
		btnChangeCamera = (ImageView) findViewById(R.id.record_pack_photo_change_camera);
		photoArea = (ImageView) findViewById(R.id.recrod_photo_latest);
		btnTake = (ImageView) findViewById(R.id.recrod_photo_take);
		cameraArea = (SurfaceView) findViewById(R.id.record_camera_surface_view);
		cameraAreaHolder = cameraArea.getHolder();
		initFlashButton();
	}

	private void initFlashButton() {
		if (flashOn) {
			flashSwitch.setImageResource(R.drawable.record_flash_on);
		} else {
			flashSwitch.setImageResource(R.drawable.record_flash_off);
		}
	}

	private void bindFunctions() {
		btnBack.setOnClickListener(this);
		cameraAreaHolder.addCallback(this);
		flashSwitch.setOnClickListener(this);
		btnChangeCamera.setOnClickListener(this);
		photoArea.setOnClickListener(this);
		// A touch listener rather than a click lets press and release do different things: focus
		// while held, capture on release.
		btnTake.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While an earlier image save is still pending, the touch is consumed and only a
				// toast appears.
				if (!DownloadUtils.SaveImgOk) {
					ToastUtils.centerToast(getApplicationContext(), "上一个图保存图片未完成，请稍等！");
					return true;
				}
				RecordPackPhotoActivity.isOnTouch = true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					getFocus = true;
					// Each press starts a new task; it loops until ACTION_UP clears getFocus.
					new CycleAutoFocusAsync().execute("执行任务");
					break;
				case MotionEvent.ACTION_UP:
					getFocus = false;
					takePicture();
					break;

				default:
					break;
				}
				return true;
			}
		});

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The camera is opened only once the surface exists, since setPreviewDisplay needs a live
		// holder.
		getCamera(currentCameraId);

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		initCamera();
		System.out.println("surfaceChanged");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releasing here frees the camera whenever the preview surface goes away.
		exitCamera();
	}

	class PriviewCallBack implements Camera.PreviewCallback {

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			decodeToBitMap(data, camera);
		}
	}

	public void decodeToBitMap(byte[] data, Camera camera) {

	}

	// 拍照
	private void takePicture() {
		// With no open camera or a capture already running, isOnTouch is cleared so the buttons
		// respond again.
		if (camera != null && !isBusy) {
			isBusy = true;
			// The shutter and raw callbacks have empty bodies; only jpegCallback uses the data.
			camera.takePicture(shutterCallback, rawCallback, jpegCallback);

		} else {
			RecordPackPhotoActivity.isOnTouch = false;
		}
	}

	private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {

		@Override
		public void onShutter() {
		}
	};

	private Camera.PictureCallback rawCallback = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	};

	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		@SuppressLint("NewApi")
		public void onPictureTaken(byte[] data_byte, Camera camera) {
			try {
				Bitmap srcBit = BitmapFactory.decodeByteArray(data_byte, 0, data_byte.length);

				// 旋转90度
				matrix.setRotate(90);
				if (currentCameraId == FRONT_CAMERA) {
					// 使其成为镜像
					matrix.postScale(1, -1);
				}
				previewBitmap = Bitmap.createBitmap(srcBit, 0, 0, srcBit.getWidth(), srcBit.getHeight(), matrix, true);
				matrix.reset();
				srcBit.recycle();
				// After a capture the camera is closed; the preview restarts only when getCamera
				// runs again.
				exitCamera();
				photoArea.setImageBitmap(previewBitmap);

				// The list stays empty, so openOptimizedActivity sends a null "image" extra and
				// the capture lives only in previewBitmap.
				ArrayList<String> url = new ArrayList<String>();

				new Handler().postDelayed(new Runnable() {
					public void run() {
						RecordPackPhotoActivity.this.openOptimizedActivity(url);
					}
				}, 1000);

				isBusy = false;
			} catch (Exception e) {
				ToastUtils.centerToast(getApplicationContext(), "拍照异常");
				e.printStackTrace();
			}
		}
	};

	/**
	 * Uses the first path, or null for an empty or null list, and starts the cut screen by action
	 * string; request code 561 is matched in onActivityResult.
	 */
	private void openOptimizedActivity(List<String> image) {
		RecordPackPhotoActivity.isOnTouch = false;
		if (image != null && image.size() > 0) {
			currentUrl = image.get(0);
		} else {
			currentUrl = null;
		}
		Intent itt = new Intent(
				"com.melvevan.record.pack.OptimizeCutActivity");
		itt.putExtra("image", currentUrl);
		itt.putExtra("date", packDate);
		startActivityForResult(itt, 561);
	}

	String currentUrl;

	private void stopCamera() {
		System.out.println("停止相机");
		if (camera != null) {
			try {
				// The preview callback is detached before stopping so no frame arrives during
				// shutdown.
				camera.setPreviewCallback(null);
				camera.stopPreview();
			} catch (Exception e) {
				ToastUtils.centerToast(getApplicationContext(), "拍照异常停止相机异常");
				e.printStackTrace();
			}
		}
	}

	private void exitCamera() {
		stopCamera();
		if (camera != null) {
			camera.release();
			// Nulling the field is what the other methods test to know no camera is open.
			camera = null;
		}
	}

	private boolean isPrew = false;

	@SuppressLint("UseCheckPermission")
	private void getCamera(int cameraId) {
		try {
			camera = null;
			try {
				camera = Camera.open(cameraId);
			} catch (Exception e) {
				Log.e("RecordPackPhotoActivity---", "摄像头被占用");
			}
			if (camera == null) {
				Log.e("RecordPackPhotoActivity---", "摄像机为空");
			} else {
				try {
					camera.setPreviewDisplay(cameraAreaHolder);
				} catch (Exception e) {
					isPrew = true;
					if (camera != null) {
						camera.release();
						camera = null;

					}
				} finally {
					if (isPrew) {
						ToastUtils.centerToast(getApplicationContext(), "请重新设置相机权限");
						setResult(SELECT_REQUEST_CODE);
						finish();
					}
				}

				pre = new PriviewCallBack();
				autoFocus = new AutoFocusCallback();
				Camera.Parameters parameters = camera.getParameters();
				Camera.Size previewSize = getBestPreviewSize(cameraArea);
				Camera.Size pictureSize = getBestPictureSize(cameraArea);
				// Either size may be null when no supported size matches; the camera's current
				// size is then kept.
				if (previewSize != null) {
					parameters.setPreviewSize(previewSize.width, previewSize.height);
				}
				if (pictureSize != null) {
					parameters.setPictureSize(pictureSize.width, pictureSize.height);
				}
				camera.setParameters(parameters);
				camera.setDisplayOrientation(90);
				camera.setPreviewCallback(pre);
				camera.startPreview();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reapplies sizes and the saved flash mode and restarts the preview; it does nothing while no
	 * camera is open.
	 */
	private void initCamera() {
		Camera camera = this.camera;
		try {

			if (camera != null) {
				Camera.Parameters parameters = camera.getParameters();
				Camera.Size previewSize = getBestPreviewSize(cameraArea);
				Camera.Size pictureSize = getBestPictureSize(cameraArea);

				if (previewSize != null) {
					parameters.setPreviewSize(previewSize.width, previewSize.height);
				}
				if (pictureSize != null) {
					parameters.setPictureSize(pictureSize.width, pictureSize.height);
				}

				if (flashOn) {
					parameters.setFlashMode("on");
				} else {
					parameters.setFlashMode("off");
				}
				camera.setParameters(parameters);
				camera.setPreviewCallback(pre);
				camera.startPreview();
				System.out.println("打开摄像头预览");
			}
		} catch (Exception e) {
			ToastUtils.centerToast(getApplicationContext(), "拍照异常**initCamera()");
			e.printStackTrace();
		}
	}

	/** 设置闪光灯 */
	private void setFlashLight(boolean isOpen) {
		// The choice is saved before the camera check so it persists even when only the icon can
		// change.
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("cameraFlashOn", isOpen);
		editor.commit();
		if (camera == null) {
			flashSwitch.setImageResource(isOpen ? R.drawable.record_flash_on : R.drawable.record_flash_off);
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		if (isOpen) {
			flashSwitch.setImageResource(R.drawable.record_flash_on);
			parameters.setFlashMode("on");
		} else {
			flashSwitch.setImageResource(R.drawable.record_flash_off);
			parameters.setFlashMode("off");
		}
		camera.setParameters(parameters);
		camera.setPreviewCallback(pre);
		camera.startPreview();
	}

	/** 按钮点击事件 */
	@Override
	public void onClick(View view) {
		// Clicks are dropped while the shutter is handling a press, and during the 500 ms after
		// any accepted click.
		if (isOnTouch) {
			ToastUtils.centerToast(getApplicationContext(), "正在打开预览界面");
			return;
		}
		if (isBusy) {
			return;
		}
		isBusy = true;

		SharedPreferences.Editor editor = sp.edit();
		switch (view.getId()) {
		case R.id.record_pack_photo_actionbar_button_cancel:
			setResult(SELECT_REQUEST_CODE);
			finish();
			break;
		case R.id.record_pack_photo_change_camera:
			/** 更改正反相机 */
			currentCameraId = 1 - currentCameraId;
			editor.putInt("cameraId", currentCameraId);
			editor.commit();
			if (currentCameraId == FRONT_CAMERA) {
				flashOn = false;
				setFlashLight(flashOn);
			}
			exitCamera();
			getCamera(currentCameraId);
			initCamera();
			break;
		case R.id.record_pack_photo_flash:
			if (camera != null) {
				// Flash is only toggled while a camera is open; on the front camera it always ends
				// up off.
				if (currentCameraId == FRONT_CAMERA) {
					flashOn = false;
				} else {
					flashOn = !flashOn;
				}
				setFlashLight(flashOn);
			}
			break;
		case R.id.recrod_photo_latest:
			RecordPackPhotoActivity.isOnTouch = false;
			Intent itt = new Intent(
					"com.melvevan.image.ImgFileListActivity");
			itt.putExtra("activityType", 1);
			itt.putExtra("type", 1);
			startActivityForResult(itt, SELECT_REQUEST_CODE);
			break;
		}
		// The cancel case has already called finish(); this runnable only clears the debounce.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				isBusy = false;
			}
		}, 500);

	}

	/**
	 * 接收上个Activity的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// A gallery commit passes the chosen list on to the cut screen. When the cut screen
			// returns 257, that code is passed up and this screen closes. A null data Intent
			// throws, which the catch turns into a toast.
			if (requestCode == SELECT_REQUEST_CODE) {
				if (resultCode == ImgsActivity.COMMIT_CODE) {
					List<String> image = data.getStringArrayListExtra("listfile");

					if (image != null) {
						openOptimizedActivity(image);
					}

				}
			} else if (requestCode == 561) {
				if (resultCode == 257) {
					setResult(257);
					finish();
				}
			}
		} catch (Exception e) {
			ToastUtils.centerToast(getApplicationContext(), "接收上个Activity的返回结果 **onActivityResult()**异常");
		}

	}

	public final class AutoFocusCallback implements
			android.hardware.Camera.AutoFocusCallback {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {

			if (success) {

				ToastUtils.centerToast(getApplicationContext(), "完成自动对焦");
			}
		}
	}

	/**
	 * Created in getCamera and reattached by initCamera and setFlashLight after each preview
	 * restart.
	 */
	PriviewCallBack pre;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 根据预览区域的高宽比例获取最合适的预览尺寸
	 */
	private Camera.Size getBestPreviewSize(SurfaceView cameraPreviewArea) {
		Camera.Size bestSize = null;
		try {
			int windowsWidth = WindowsUtils.getWindowsSize(this, WindowsUtils.WIDTH);
			if (camera != null) {
				Camera.Parameters parameters = camera.getParameters();
				List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
				for (Camera.Size s : sizes) {
					if (s.width > windowsWidth && (Math.abs((double) s.height * 1d / (double) s.width - SURFACEVIEW_WH) < 0.1d)) {
						bestSize = s;
						break;
					}
				}
			}
			if (bestSize != null) {
				Log.i("最佳摄像比例", "[" + bestSize.width + ", " + bestSize.height + "]");
			}
		} catch (Exception e) {
			ToastUtils.centerToast(getApplicationContext(), "获得最合适的预览尺寸 ***异常");
		}

		return bestSize;
	}

	/**
	 * 根据预览区域的高宽比例获取最合适的图片尺寸
	 */
	private Camera.Size getBestPictureSize(SurfaceView cameraPreviewArea) {
		Camera.Size bestSize = null;
		int windowsWidth = WindowsUtils.getWindowsSize(this, WindowsUtils.WIDTH);
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			List<Camera.Size> sizes = parameters.getSupportedPictureSizes();

			for (Camera.Size s : sizes) {
				if (s.width > windowsWidth && (Math.abs((double) s.height * 1d / (double) s.width - SURFACEVIEW_WH) < 0.1d)) {
					bestSize = s;
					break;
				}
			}
		}
		if (bestSize != null) {
			Log.i("最佳相片比例", "[" + bestSize.width + ", " + bestSize.height + "]");
		}
		return bestSize;
	}

	private void setSurfaceViewSize(double wH) {
		int width = WindowsUtils.getWindowsSize(this, WindowsUtils.WIDTH);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cameraArea.getLayoutParams();
		lp.width = width;
		// Height = width / 0.75, a portrait 3:4 area matching the 4:3 landscape sizes after the
		// 90° display rotation.
		lp.height = (int) (width / wH);
		cameraArea.setLayoutParams(lp);
	}

	// 按住拍照键时循环自动对焦
	class CycleAutoFocusAsync extends AsyncTask<String, Integer, String> {

		/**
		 * Calls autoFocus right away and then every 5 s while the shutter is held. After release
		 * the loop ends once the current sleep finishes.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				while (getFocus) {
					if (camera != null) {
						camera.autoFocus(autoFocus);
					}
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				ToastUtils.centerToast(getApplicationContext(), "拍照异常焦点获取失败");

			}

			return null;
		}

	}

	  /**
	   * Any ConcernBean posted on the default bus closes this screen on the main thread.
	   */
	  public void onEventMainThread(ConcernBean msg) {
          if(this!=null)
              finish();
      }
}
