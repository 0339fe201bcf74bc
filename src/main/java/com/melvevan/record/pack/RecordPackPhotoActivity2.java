/*
 * Shows a live camera preview in a surface sized to the screen width. The user holds the shutter
 * button to keep autofocusing and releases it to take a photo, which is rotated, saved and handed
 * back to the caller. Surface callbacks drive the camera's life: surfaceCreated opens the camera
 * whose id is stored in preferences, surfaceChanged reapplies sizes and flash and restarts the
 * preview, and surfaceDestroyed stops and releases it. Flash state and camera id are kept in the
 * default SharedPreferences across runs. A fresh photo and a gallery selection both leave through
 * goBackToOptimizedActivity with result code 1027 and an "urls" string list. The camera field is
 * read both on the UI thread and by the background focus loop.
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

import com.melvevan.base.BaseActivity;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.network.DownloadUtils;
import com.melvevan.base.trans.WindowsUtils;
import com.melvevan.image.ImagesMoreChooseUtil;
import com.melvevan.image.ImgCallBack;
import com.melvevan.image.ImgsActivity;
import com.melvevan.jintian.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecordPackPhotoActivity2 extends BaseActivity implements
		SurfaceHolder.Callback, View.OnClickListener {

	/**
	 * Intent extra key for the selection limit; it is read in onCreate and forwarded unchanged to
	 * the gallery picker.
	 */
	public final static String MAX_NUM = "maxNum";
	private View btnBack, btnBackBottom;
	private ImageView btnChangeCamera, btnTake;
	private ImageView flashSwitch, photoArea;
	boolean flashOn;
	/**
	 * Written by the touch listener on the UI thread and polled by CycleAutoFocusAsync on a worker
	 * thread, so it is volatile to make the release visible to the loop.
	 */
	volatile boolean getFocus = false;
	/**
	 * Only ever 0 or 1, because the switch button sets it to 1 minus itself, and it matches
	 * BACK_CAMERA and FRONT_CAMERA.
	 */
	int currentCameraId;
	private Camera camera;
	@SuppressWarnings("deprecation")
	private SurfaceHolder cameraAreaHolder;
	private SurfaceView cameraArea;
	private SharedPreferences sp;
	private int maxNum;
	PriviewCallBack pre;
	Bitmap previewBitmap;
	AutoFocusCallback autoFocus;
	Matrix matrix = new Matrix();
	/**
	 * Makes onClick ignore taps for 500 ms after each one; jpegCallback also clears it after a
	 * successful shot.
	 */
	private boolean isBusy = false;// 按钮是否正在工作

	private final int FRONT_CAMERA = 1;

	private final int BACK_CAMERA = 0;

	private final static int SELECT_REQUEST_CODE = 0x100;

	/**
	 * Height-to-width ratio used both to filter camera sizes and, inverted, to size the surface
	 * view.
	 */
	private final static double SURFACEVIEW_WH = 0.75;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_pack_photo_layout);
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		flashOn = sp.getBoolean("cameraFlashOn", false);
		// When nothing is stored yet, the default 0 is BACK_CAMERA.
		currentCameraId = sp.getInt("cameraId", 0);
		// Falls back to 0 when the caller sends no limit.
		maxNum = getIntent().getIntExtra(MAX_NUM, 0);
		initViews();
		bindFunctions();
		// Done before the surface exists, so getBest*Size and the preview start against the final
		// layout.
		setSurfaceViewSize(SURFACEVIEW_WH);
		ImagesMoreChooseUtil imgUtil = new ImagesMoreChooseUtil(getApplicationContext());
		// The callback puts whatever bitmap the helper returns into the thumbnail view, which also
		// acts as the gallery button.
		imgUtil.getCameraFirst(photoArea, new ImgCallBack() {

			@Override
			public void resultImgCall(ImageView view, Bitmap bmp) {
				view.setImageBitmap(bmp);
			}
		});
	}

	private void initViews() {
		btnBack = findViewById(R.id.record_pack_photo_actionbar_button_cancel);
		flashSwitch = (ImageView) findViewById(R.id.record_pack_photo_flash);
		btnChangeCamera = (ImageView) findViewById(R.id.record_pack_photo_change_camera);
		photoArea = (ImageView) findViewById(R.id.recrod_photo_latest);
		btnTake = (ImageView) findViewById(R.id.recrod_photo_take);
		btnBackBottom = findViewById(R.id.recrod_photo_back);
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
		buildQuitButton(btnBackBottom);
		// From here on, surfaceCreated, surfaceChanged and surfaceDestroyed open, configure and
		// release the camera.
		cameraAreaHolder.addCallback(this);// 在activity中注册
		flashSwitch.setOnClickListener(this);
		btnChangeCamera.setOnClickListener(this);
		photoArea.setOnClickListener(this);
		// A touch listener rather than a click listener, so that press and release can do
		// different things; returning true consumes the DOWN event so that the matching UP arrives
		// here too.
		btnTake.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN://按下持续 自动对焦
					getFocus = true;
					new CycleAutoFocusAsync().execute("执行任务");
					break;
				case MotionEvent.ACTION_UP://松开 拍照
					getFocus = false;
					takePicture();
					break;
				}
				return true;
			}
		});
	}

	class CycleAutoFocusAsync extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Keeps refocusing every 5 s while the shutter is held. After release the loop can
			// take up to one more sleep of 5 s to end. A camera that is capturing or was released
			// in the meantime refuses the focus, and that attempt is skipped.
			while (getFocus) {
				if (camera != null) {
					try {
						camera.autoFocus(autoFocus);
					} catch (RuntimeException e) {
						Log.e("RecordPackPhotoActivity---", "对焦失败");
					}
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// surfaceChanged follows and calls initCamera, so sizes are set twice and flash is set
		// only in the second pass.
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
		exitCamera();
	}

	public void decodeToBitMap(byte[] data, Camera _camera) {

	}

	class PriviewCallBack implements Camera.PreviewCallback {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			decodeToBitMap(data, camera);
		}
	}

	private void takePicture() {
		if (camera != null) {
			ToastUtils.centerToast(getApplicationContext(),"拍照成功，请到相册查看");
			// Only jpegCallback does any work; shutterCallback and rawCallback are empty. The
			// Camera API stops the preview while it captures.
			camera.takePicture(shutterCallback, rawCallback, jpegCallback);
		}
	}

	private void stopCamera() {
		System.out.println("停止相机");
		if (camera != null) {
			try {
				// The frame callback is detached first so that no more frames reach
				// PriviewCallBack once the preview stops.
				camera.setPreviewCallback(null);
				camera.stopPreview();
				System.out.println("停止预览");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void exitCamera() {
		stopCamera();
		if (camera != null) {
			camera.release();
			// Nulling the field makes every later null check treat the camera as closed.
			camera = null;
			System.out.println("exitCamera");
		}
	}

	private void getCamera(int cameraId) {
		try {
			// Cleared first, so a failed open leaves the field null and the branch below only
			// logs.
			camera = null;
			try {
				camera = Camera.open(cameraId);
			} catch (Exception e) {
				Log.e("RecordPackPhotoActivity---", "摄像头被占用");
			}
			if (camera == null) {
				Log.e("RecordPackPhotoActivity---","摄像机为空");
			} else {
				// setPreviewDisplay can throw IOException; the outer catch then releases the
				// half-set-up camera.
				camera.setPreviewDisplay(cameraAreaHolder);
				pre = new PriviewCallBack();// 实例化
				autoFocus = new AutoFocusCallback();
				Camera.Parameters parameters = camera.getParameters();
				Camera.Size previewSize = getBestPreviewSize(cameraArea);
				Camera.Size pictureSize = getBestPictureSize(cameraArea);

				if (previewSize != null) {
					parameters.setPreviewSize(previewSize.width,
							previewSize.height);
				}
				if (pictureSize != null) {
					parameters.setPictureSize(pictureSize.width,
							pictureSize.height);
				}
				camera.setParameters(parameters);

				// Rotates only the on-screen preview for portrait use; the JPEG bytes are not
				// rotated, which is why jpegCallback applies its own rotation.
				camera.setDisplayOrientation(90);
				camera.setPreviewCallback(pre);// 开始采集
				camera.startPreview();// 开启预览
				System.out.println("getCamera");
			}

		} catch (IOException e) {
			if (camera != null) {
				camera.release();
				camera = null;
			}
		}
	}

	private void initCamera() {
		System.out.println("相机初始化");
		Camera.Parameters parameters;
		if (camera != null) {
			try {
				parameters = camera.getParameters();
				Camera.Size previewSize = getBestPreviewSize(cameraArea);
				Camera.Size pictureSize = getBestPictureSize(cameraArea);

				if (previewSize != null) {
					parameters.setPreviewSize(previewSize.width,
							previewSize.height);
				}
				if (pictureSize != null) {
					parameters.setPictureSize(pictureSize.width,
							pictureSize.height);
				}

				// getCamera never sets the flash mode, so it is applied only here and in
				// setFlashLight.
				if (flashOn) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				} else {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				}
				camera.setParameters(parameters);
				camera.setPreviewCallback(pre);
				camera.startPreview();
				System.out.println("打开摄像头预览");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Saves the choice first. With no open camera only the icon changes; otherwise the new mode is
	 * applied and the preview restarted.
	 */
	private void setFlashLight(boolean flashOn) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("cameraFlashOn", flashOn);
		editor.commit();
		if (camera == null) {
			flashSwitch.setImageResource(flashOn ? R.drawable.record_flash_on : R.drawable.record_flash_off);
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		if (flashOn) {
			flashSwitch.setImageResource(R.drawable.record_flash_on);
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
		} else {
			flashSwitch.setImageResource(R.drawable.record_flash_off);
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		}
		camera.setParameters(parameters);
		camera.setPreviewCallback(pre);
		camera.startPreview();
	}

	@Override
	public void onClick(View v) {
		if (isBusy) {
			return;
		}
		isBusy = true;
		SharedPreferences.Editor editor = sp.edit();
		switch (v.getId()) {
		case R.id.record_pack_photo_actionbar_button_cancel:
			finish();
			break;
		case R.id.record_pack_photo_change_camera:
			// Switches between the two ids, for example 0 becomes 1 and 1 becomes 0; the new id is
			// saved before the camera is reopened.
			currentCameraId = 1 - currentCameraId;// 不是0就是1
			editor.putInt("cameraId", currentCameraId);
			editor.commit();
			// Selecting the front camera forces the flash off and saves that; switching back to
			// the rear camera keeps the flash off until the user turns it on again.
			if (currentCameraId == FRONT_CAMERA) {
				flashOn = false;
				setFlashLight(flashOn);
			}
			// No surface callback fires on a switch, so the old camera is released here, the new
			// one opened, and initCamera applies flash and sizes to it.
			exitCamera();
			getCamera(currentCameraId);
			initCamera();
			break;
		case R.id.record_pack_photo_flash:
			if (camera != null) {
				// On the front camera each tap sets the flash to off, whatever its state was; on
				// the rear camera a tap toggles it.
				if (currentCameraId == FRONT_CAMERA) {
					flashOn = false;
				} else {
					flashOn = !flashOn;
				}
				setFlashLight(flashOn);
			}
			break;
		case R.id.recrod_photo_latest:
			// Opens the picker by its action string in single-selection mode, passing the same
			// limit on.
			Intent intentImg = new Intent("com.melvevan.image.ImgFileListActivity");
			intentImg.putExtra("activityType", 1);
			intentImg.putExtra("type",1);
			intentImg.putExtra(MAX_NUM, maxNum);
			startActivityForResult(intentImg, SELECT_REQUEST_CODE);
			break;
		}
		// Re-enables clicks 500 ms later, whichever branch ran, including when a tap matched no
		// button.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				isBusy = false;
			}
		}, 500);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed selection from the picker counts; cancelling or other codes leave the
		// activity open.
		if (requestCode == SELECT_REQUEST_CODE
				&& resultCode == ImgsActivity.COMMIT_CODE) {
			List<String> urls = data.getStringArrayListExtra("listfile");
			if (urls != null) {
				goBackToOptimizedActivity(urls);
			}
		}
	}

	private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		public void onShutter() {
		}
	};

	private Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	};

	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		@SuppressLint("NewApi")
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
				// Matches the 90° preview rotation. For the front camera the image is then flipped
				// vertically with scale (1, -1), which mirrors it after the turn.
				matrix.setRotate(90);
				if (currentCameraId == FRONT_CAMERA) {
					matrix.postScale(1, -1);
				}
				previewBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
						bm.getHeight(), matrix, true);
				System.out.println("bmp的size---"+previewBitmap.getByteCount() / 1024 / 1024 + " m");
				System.out.println("bm的size---" + bm.getByteCount() / 1024 / 1024 + " m");
				// The matrix is a shared field, so it is reset before the next capture builds on
				// it.
				matrix.reset();
				bm.recycle();
				String url = DownloadUtils.saveBitmapToLoacal(getApplicationContext(),
						previewBitmap, 1);
				// The camera is released once the file is saved, and the thumbnail shows the
				// rotated image while the activity waits to close.
				exitCamera();
				photoArea.setImageBitmap(previewBitmap);
				final ArrayList<String> urls = new ArrayList<String>();
				urls.add(url);
				// Returns the single saved path 4 s later, which leaves time to see the photo just
				// taken.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						goBackToOptimizedActivity(urls);
					}
				}, 4000);
				isBusy=false;
			} catch (Exception e) {
				e.printStackTrace();
				// The picture was not kept: the preview starts again for another try.
				ToastUtils.centerToast(getApplicationContext(), "拍照失败，请重试");
				// Uses the camera passed to this callback rather than the field, so the preview
				// restarts on the device that just took the shot.
				camera.startPreview();
			}
		}
	};

	private void goBackToOptimizedActivity(List<String> files) {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		// The cast needs an ArrayList; both callers pass one, either built in jpegCallback or from
		// getStringArrayListExtra.
		b.putStringArrayList("urls", (ArrayList<String>) files);
		intent.putExtras(b);
		// Uses the fixed result code 1027 with the path list under "urls".
		setResult(1027, intent);
		finish();

	}

	// 获得最佳预览大小：宽度大于屏幕宽度且长宽比约为0.75的第一个尺寸
	private Camera.Size getBestPreviewSize(SurfaceView cameraPreviewArea) {
		Camera.Size bestPreviewSize = null;
		Camera.Size size;
		int width = WindowsUtils.getWindowsSize(this, WindowsUtils.WIDTH);
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			List<Camera.Size> previewSizes = parameters
					.getSupportedPreviewSizes();
			Iterator<Camera.Size> it = previewSizes.iterator();
			while (it.hasNext()) {
				size = it.next();
				if (size.width > width
						&& Math.abs(size.height * 1.0 / size.width- SURFACEVIEW_WH) < 0.1)// 长宽比例 0.75，允许浮点数计算误差
				{
					bestPreviewSize = size;
					break;
				}
			}
		}
		if (bestPreviewSize != null) {
			Log.i("最佳摄像比例", "[" + bestPreviewSize.width + ", "+ bestPreviewSize.height + "]");
		}
		return bestPreviewSize;
	}

	// 获得相片最佳大小：宽度大于屏幕宽度且长宽比约为0.75的第一个尺寸
	private Camera.Size getBestPictureSize(SurfaceView cameraPreviewArea) {
		Camera.Size bestPreviewSize = null;
		Camera.Size size;
		int width = WindowsUtils.getWindowsSize(this, WindowsUtils.WIDTH);

		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			List<Camera.Size> pictureSizes = parameters
					.getSupportedPictureSizes();
			Iterator<Camera.Size> it = pictureSizes.iterator();
			outer: while (it.hasNext()) {
				size = it.next();
				if (size.width > width
						&& Math.abs(size.height * 1.0 / size.width- SURFACEVIEW_WH) < 0.1)// 0.75，允许浮点数计算误差
				{
					bestPreviewSize = size;
					break outer;
				}
			}
		}
		if (bestPreviewSize != null) {
			Log.i("最佳相片比例", "[" + bestPreviewSize.width+ ", " + bestPreviewSize.height + "]");
		}
		return bestPreviewSize;
	}


	/**
	 * Width fills the screen and height is width divided by the ratio, for example 1080 / 0.75 =
	 * 1440 px, so the view is 3:4 in portrait.
	 */
	private void setSurfaceViewSize(double wh) {
		int surfaceWidth = WindowsUtils.getWindowsSize(this, WindowsUtils.WIDTH);
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) cameraArea
				.getLayoutParams();
		params.width = surfaceWidth;
		params.height = (int) (surfaceWidth / wh);
		cameraArea.setLayoutParams(params);
	}

	/**
	 * Receives the result of each focus cycle and shows a toast only when focus succeeds; a failed
	 * focus is silent.
	 */
	public final class AutoFocusCallback implements
			android.hardware.Camera.AutoFocusCallback {
		public void onAutoFocus(boolean focused, Camera camera) {
			if (focused) {
				// 对焦成功
				ToastUtils.centerToast(getApplicationContext(),"完成自动对焦");
			}
		}
	}
}
