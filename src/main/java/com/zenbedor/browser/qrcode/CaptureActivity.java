package com.zenbedor.browser.qrcode;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenbedor.browser.BrowserActivity;
import com.zenbedor.utils.Trace;

import ourbrowser.zenbedor.web.R;

/**
 * QR scanner: the camera preview is decoded frame by frame with zxing. A decoded http(s) address
 * opens in the browser and the scanner closes; otherwise scanning goes on.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String logTag = "CaptureActivity:";
	protected Camera mCamera;
	private SurfaceView mPreviewView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; it decides whether onResume or
	 * surfaceCreated opens the camera.
	 */
	private boolean mHasSurface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preview is turned by 90 degrees for a back camera held upright.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_capture);
		mPreviewView = (SurfaceView) findViewById(R.id.capture_preview);
		mPreviewView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The surface outlives a pause; otherwise surfaceCreated starts the camera.
		if (mHasSurface) {
			startCamera(mPreviewView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The callback is cleared before release so no frame is delivered for a released camera.
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void startCamera(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
			// One shot, not a repeating callback: the next frame is asked for only in
			// onPostExecute, so at most one decode runs at a time.
			mCamera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// No back camera (open returns null) or it is in use.
			Trace.e(logTag, "startCamera", e);
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only the first surfaceCreated after a destroy opens the camera, so no second camera is
		// opened.
		if (!mHasSurface) {
			mHasSurface = true;
			startCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}

	/**
	 * One frame at a time: the next is asked for only when this one held no code.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The preview size is read when the frame arrives, so the decode uses the size this frame
		// has.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Decoding runs off the main thread; the frame array is handed to the task.
		new DecodeTask(size.width, size.height).execute(data);
	}

	class DecodeTask extends AsyncTask<byte[], Integer, String> {
		private final int width;
		private final int height;

		DecodeTask(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		protected String doInBackground(byte[]... params) {
			// The Y plane of the NV21 frame is the luminance zxing reads.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(params[0], width, height,
					0, 0, width, height, false);
			// The frame is decoded in the camera's own orientation; a QR code is found at any
			// rotation.
			try {
				Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
				return result.getText();
			} catch (Exception e) {
				// No code found in this frame.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String text) {
			// The scheme is compared ignoring case: "HTTP://WWW.EXAMPLE.COM/" is an address too.
			if (text != null && (text.regionMatches(true, 0, "http://", 0, 7)
					|| text.regionMatches(true, 0, "https://", 0, 8))) {
				// The scanner finishes after starting the browser, so Back does not return to it.
				BrowserActivity.startActivity(CaptureActivity.this, text);
				finish();
				return;
			}
			// The camera is gone once the scanner is paused.
			if (mCamera != null) {
				mCamera.setOneShotPreviewCallback(CaptureActivity.this);
			}
		}
	}
}
