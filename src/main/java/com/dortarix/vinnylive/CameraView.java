/*
 * Shows the camera preview in a square SurfaceView and, while publishing, passes NV21 preview
 * frames to NativeLive at LiveParam.FRAME_RATE. Once per publish it converts one frame to an
 * upright Bitmap for CameraCallback. The camera is opened from the surface callbacks and released
 * when the surface goes or on destroyCamera, so init must run first to register the holder and
 * pick the camera. Frames come through one reused callback buffer that onPreviewFrame must hand
 * back. The rotation computed in openCamera is shared by the pushed frames and the snapshot.
 */
package com.dortarix.vinnylive;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.List;

/**
 * 摄像头预览：在 SurfaceView 上显示 android.hardware.Camera 的预览，推流时把预览帧 (NV21)
 * 按帧率交给底层，推流成功一段时间后截取一帧交给回调上传
 */
public class CameraView implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = "CameraView";

	public interface CameraCallback {
		/** 推流开始后截取的一帧 */
		public void onUploadPicture(Bitmap bitmap);

		/** 打开摄像头后告知闪光灯是否可用 */
		public void onFlashCanuser(boolean isuser);
	}

	private Activity activity;
	private SurfaceView surfaceView;
	private SurfaceHolder holder;
	private Camera camera;
	/**
	 * -1 means no camera was found, and openCamera does nothing until init sets a real id.
	 */
	private int cameraId = -1;
	private int previewWidth;
	private int previewHeight;
	// 预览帧需要顺时针旋转的角度
	private int rotation;
	private boolean isSurfaceReady;
	/**
	 * Torch state set by changeFlash; it is reset whenever the camera is opened or released, so it
	 * matches the fresh camera.
	 */
	private boolean isFlashOn;
	private CameraCallback callback;

	/**
	 * volatile so a change made by startPublish or stopPublish is seen by the thread running
	 * onPreviewFrame.
	 */
	private volatile boolean isPublishing;
	private long uploadPictureTime;
	/**
	 * Set by startPublish; together with uploadPictureTime it decides when the single snapshot is
	 * taken.
	 */
	private long publishStartTime;
	private boolean isPictureTaken;
	/**
	 * 0 after startPublish, so the first frame seen while publishing is always pushed.
	 */
	private long lastPushTime;

	public CameraView(Activity activity, SurfaceView surfaceView) {
		this.activity = activity;
		this.surfaceView = surfaceView;
	}

	/**
	 * 预览区为屏幕宽的正方形，位于 bottomViewId 所指的控件之上
	 */
	@SuppressWarnings("deprecation")
	public void init(int bottomViewId) {
		// Width and height both become the screen width, which gives a square preview; this is
		// applied only when the parent is a RelativeLayout.
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		if (lp instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lp;
			params.width = screenWidth;
			params.height = screenWidth;
			params.addRule(RelativeLayout.ABOVE, bottomViewId);
			surfaceView.setLayoutParams(params);
		}
		holder = surfaceView.getHolder();
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.addCallback(this);
		// Falls back to camera 0 when there is no back camera, or to -1 when the device has no
		// camera at all.
		cameraId = findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	public void setCallback(CameraCallback callback) {
		this.callback = callback;
	}

	/**
	 * 推流开始后多久截图上传 (毫秒)
	 */
	public void setUploadPictureTime(long uploadPictureTime) {
		this.uploadPictureTime = uploadPictureTime;
	}

	public void startPublish() {
		publishStartTime = System.currentTimeMillis();
		isPictureTaken = false;
		lastPushTime = 0;
		// Set last, after the timers are reset, so a frame that sees isPublishing true also sees
		// the fresh values.
		isPublishing = true;
	}

	public void stopPublish() {
		isPublishing = false;
	}

	public void changeFlash() {
		if (camera == null) {
			return;
		}
		try {
			Camera.Parameters params = camera.getParameters();
			// Without torch support the stored state is left unchanged.
			if (!isFlashSupported(params)) {
				return;
			}
			isFlashOn = !isFlashOn;
			params.setFlashMode(isFlashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(params);
		} catch (RuntimeException e) {
			Log.e(TAG, "changeFlash", e);
		}
	}

	/**
	 * 前后摄像头切换，只有一个摄像头时不动作
	 */
	public void changeCamera() {
		if (Camera.getNumberOfCameras() < 2) {
			return;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		// Searches for the opposite facing; findCamera falls back to camera 0 when none matches,
		// and the id == cameraId check rejects that when 0 is already in use.
		int facing = info.facing == Camera.CameraInfo.CAMERA_FACING_BACK
				? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		int id = findCamera(facing);
		if (id < 0 || id == cameraId) {
			return;
		}
		releaseCamera();
		cameraId = id;
		// Without a surface the new id is only stored, and surfaceCreated opens it later.
		if (isSurfaceReady) {
			openCamera();
		}
	}

	public void destroyCamera() {
		// Publishing stops first, so no frames are pushed while the camera is torn down.
		isPublishing = false;
		if (holder != null) {
			holder.removeCallback(this);
		}
		releaseCamera();
		// Cleared so that no snapshot or flash report reaches the caller after this.
		callback = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		isSurfaceReady = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Reopens the camera if it is closed while the surface still exists, for example after a
		// failed open.
		if (camera == null && isSurfaceReady) {
			openCamera();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isSurfaceReady = false;
		releaseCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (data == null) {
			return;
		}
		if (isPublishing) {
			long now = System.currentTimeMillis();
			// 按推流帧率送帧
			if (now - lastPushTime >= 1000 / LiveParam.FRAME_RATE) {
				lastPushTime = now;
				NativeLive.PushVideoData(data, previewWidth, previewHeight, rotation);
			}
			// Taken at most once per startPublish, on the first frame at least uploadPictureTime
			// ms after it. With the default of 0, the first published frame is used.
			if (!isPictureTaken && now - publishStartTime >= uploadPictureTime) {
				// Set before converting, so a failed conversion is not retried.
				isPictureTaken = true;
				Bitmap bitmap = toBitmap(data);
				if (bitmap != null && callback != null) {
					callback.onUploadPicture(bitmap);
				}
			}
		}
		// Hands the single buffer back to the camera; without this the buffer stays in use and
		// preview frames stop arriving.
		if (cam != null) {
			cam.addCallbackBuffer(data);
		}
	}

	private void openCamera() {
		if (camera != null || cameraId < 0) {
			return;
		}
		try {
			camera = Camera.open(cameraId);
		} catch (RuntimeException e) {
			Log.e(TAG, "open camera " + cameraId, e);
			camera = null;
			return;
		}
		if (camera == null) {
			return;
		}
		boolean flashSupported = false;
		try {
			Camera.Parameters params = camera.getParameters();
			Camera.Size size = choosePreviewSize(params.getSupportedPreviewSizes());
			if (size != null) {
				params.setPreviewSize(size.width, size.height);
			}
			// The buffer size below and toBitmap both assume the NV21 layout.
			params.setPreviewFormat(ImageFormat.NV21);
			List<String> focusModes = params.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}
			flashSupported = isFlashSupported(params);
			camera.setParameters(params);
			// Read back after setParameters, so the stored size is the one the camera actually
			// uses.
			Camera.Size used = camera.getParameters().getPreviewSize();
			previewWidth = used.width;
			previewHeight = used.height;
			int degrees = getDisplayDegrees();
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			// The front camera's display orientation is inverted to allow for its mirrored
			// preview, while rotation stays what the frames need. Example: sensor 270 and display
			// 0 give rotation 270 and display orientation 90. For a back camera, sensor 90 and
			// display 0 give 90 for both.
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// 前置摄像头预览是镜像的
				rotation = (info.orientation + degrees) % 360;
				camera.setDisplayOrientation((360 - rotation) % 360);
			} else {
				rotation = (info.orientation - degrees + 360) % 360;
				camera.setDisplayOrientation(rotation);
			}
			// One buffer of width×height×3/2 bytes, the size of an NV21 frame; 640×480 needs
			// 460800.
			camera.addCallbackBuffer(new byte[previewWidth * previewHeight * 3 / 2]);
			camera.setPreviewCallbackWithBuffer(this);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "start preview", e);
		} catch (RuntimeException e) {
			Log.e(TAG, "start preview", e);
		}
		// Reached after any successful open, even if configuring the camera threw, so the caller
		// still hears whether flash is available.
		isFlashOn = false;
		if (callback != null) {
			callback.onFlashCanuser(flashSupported);
		}
	}

	private void releaseCamera() {
		if (camera == null) {
			return;
		}
		try {
			// The preview callback is removed before stopping, so onPreviewFrame is not called
			// during teardown.
			camera.setPreviewCallbackWithBuffer(null);
			camera.stopPreview();
		} catch (RuntimeException e) {
			Log.e(TAG, "stop preview", e);
		}
		// Runs even if stopping the preview threw.
		camera.release();
		camera = null;
		isFlashOn = false;
	}

	private static int findCamera(int facing) {
		int count = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				return i;
			}
		}
		// When no camera has the requested facing, returns camera 0 if any camera exists, else -1.
		return count > 0 ? 0 : -1;
	}

	private static boolean isFlashSupported(Camera.Parameters params) {
		List<String> modes = params.getSupportedFlashModes();
		// changeFlash only sets torch mode, so only the presence of torch mode counts.
		return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
	}

	/**
	 * 取能覆盖推流尺寸的最小预览尺寸，没有时取最大的
	 */
	private static Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
		if (sizes == null || sizes.isEmpty()) {
			return null;
		}
		Camera.Size best = null;
		Camera.Size largest = sizes.get(0);
		for (Camera.Size s : sizes) {
			if (s.width * s.height > largest.width * largest.height) {
				largest = s;
			}
			// Keeps the smallest size that is at least the target in both dimensions. For a target
			// of 640×480, the sizes 1280×720, 640×480 and 320×240 give 640×480. If only 320×240
			// and 176×144 exist, the largest, 320×240, is used.
			if (s.width >= LiveParam.CAMERA_WIDTH && s.height >= LiveParam.CAMERA_HEIGHT
					&& (best == null || s.width * s.height < best.width * best.height)) {
				best = s;
			}
		}
		return best != null ? best : largest;
	}

	private int getDisplayDegrees() {
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		default:
			return 0;
		}
	}

	/**
	 * 预览帧转为按画面方向摆正的位图
	 */
	private Bitmap toBitmap(byte[] nv21) {
		int w = previewWidth;
		int h = previewHeight;
		// Rejects an unknown preview size or a buffer shorter than one NV21 frame.
		if (w <= 0 || h <= 0 || nv21.length < w * h * 3 / 2) {
			return null;
		}
		// NV21 转 ARGB：Y 平面之后是交错的 V、U
		int[] argb = new int[w * h];
		for (int j = 0; j < h; j++) {
			// Each chroma row serves two image rows: row j uses chroma row j/2, which starts after
			// the w×h luma bytes.
			int uvRow = w * h + (j >> 1) * w;
			for (int i = 0; i < w; i++) {
				int y = (nv21[j * w + i] & 0xff) - 16;
				// Each V,U pair covers two pixels, so the column is rounded down to even; V comes
				// first, then U.
				int uv = uvRow + (i & ~1);
				int v = (nv21[uv] & 0xff) - 128;
				int u = (nv21[uv + 1] & 0xff) - 128;
				// Fixed-point arithmetic: the sums are shifted right by 10 and clamped to 0–255,
				// and luma below the 16 offset counts as 0.
				int y1192 = 1192 * (y < 0 ? 0 : y);
				int r = clamp((y1192 + 1634 * v) >> 10);
				int g = clamp((y1192 - 833 * v - 400 * u) >> 10);
				int b = clamp((y1192 + 2066 * u) >> 10);
				argb[j * w + i] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		try {
			Bitmap bitmap = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
			if (rotation == 0) {
				return bitmap;
			}
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
			// createBitmap can return the source bitmap itself, which must then not be recycled.
			if (rotated != bitmap) {
				bitmap.recycle();
			}
			return rotated;
		} catch (RuntimeException e) {
			Log.e(TAG, "snapshot", e);
			return null;
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "snapshot", e);
			return null;
		}
	}

	private static int clamp(int c) {
		return c < 0 ? 0 : (c > 255 ? 255 : c);
	}
}
