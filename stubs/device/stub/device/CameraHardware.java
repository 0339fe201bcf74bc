/*
 * The device stand-in's camera (android.hardware.Camera) and display surfaces: a SurfaceView's
 * surface is created when its window shows and destroyed when it goes, as the phone's compositor
 * does, and the camera answers takePicture with the JPEG of stubs/device/data/camera.jpg. Both are
 * Robolectric shadows, named in src/test/resources/robolectric.properties (the surfaces act under
 * the native graphics mode of the device session).
 */
package stub.device;

import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

public final class CameraHardware {

	private CameraHardware() {
	}

	/** The camera: the shutter, then (from the main looper, as a phone delivers them) the raw and JPEG pictures. */
	@Implements(Camera.class)
	public static class ShadowDeviceCamera extends ShadowCamera {
		@RealObject
		private Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, final Camera.PictureCallback raw, final Camera.PictureCallback jpeg) {
			final byte[] picture;
			try {
				picture = Files.readAllBytes(new File(Device.DATA, "camera.jpg").toPath());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			if (shutter != null) {
				shutter.onShutter();
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (raw != null) {
						raw.onPictureTaken(null, camera);
					}
					if (jpeg != null) {
						jpeg.onPictureTaken(picture, camera);
					}
				}
			});
		}
	}

	/** A surface exists while its view's window is shown. */
	@Implements(SurfaceView.class)
	public static class ShadowDeviceSurfaceView extends ShadowSurfaceView {
		@RealObject
		private SurfaceView view;
		private boolean created;

		@Implementation
		protected void onWindowVisibilityChanged(int visibility) {
			update(visibility == View.VISIBLE);
		}

		@Implementation
		protected void onDetachedFromWindow() {
			update(false);
		}

		private void update(boolean shown) {
			if (shown == created) {
				return;
			}
			created = shown;
			final FakeSurfaceHolder holder = getFakeSurfaceHolder();
			if (!shown) {
				for (SurfaceHolder.Callback c : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
					c.surfaceDestroyed(holder);
				}
				return;
			}
			// after the layout pass, as the window's first traversal creates it
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (!created) {
						return;
					}
					for (SurfaceHolder.Callback c : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
						c.surfaceCreated(holder);
					}
					holder.emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
				}
			});
		}
	}
}
