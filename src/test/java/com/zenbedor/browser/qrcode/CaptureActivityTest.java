/*
 * Drives the QR scanner activity through Robolectric's shadow camera. setUp starts the activity
 * and calls surfaceCreated on the preview's fake surface holder. Each test then hands the camera's
 * preview callback an NV21 frame that holds a QR code drawn by ZXing's writer, and idles the main
 * looper. A code holding an address must start BrowserActivity with that address and finish the
 * scanner. Plain text must start nothing and leave the scanner running.
 */
package com.zenbedor.browser.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenbedor.browser.BrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;

import ourbrowser.zenbedor.web.R;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
	private CaptureActivity activity;

	@Before
	public void openScanner() {
		// Decoding runs at once instead of on the background pool.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		SurfaceView preview = (SurfaceView) activity.findViewById(R.id.capture_preview);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Every registered callback gets surfaceCreated, as the platform would do when the surface
		// appears. The tests below then read activity.mCamera.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	@Test
	public void frameWithQrCodeOfAddressOpensItInBrowser() throws Exception {
		String url = "HTTP://WWW.EXAMPLE.COM/SCANNED"; // a code's alphanumeric mode holds capitals only
		shadowOf(activity.mCamera).invokePreviewCallback(frameWithQrCode(url));
		// Idling the main looper runs whatever the decode posted to it before the assertions.
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(url, started.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void qrCodeOfPlainTextOpensNothingAndScanningGoesOn() throws Exception {
		shadowOf(activity.mCamera).invokePreviewCallback(frameWithQrCode("just some words"));
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	/** An NV21 preview frame of the camera's preview size: a white picture holding the QR code. */
	private byte[] frameWithQrCode(String text) throws Exception {
		Camera.Size size = activity.mCamera.getParameters().getPreviewSize();
		int width = size.width, height = size.height;
		// NV21 holds a full-size luma plane followed by interleaved chroma at a quarter of the
		// size, width*height*3/2 bytes in all. For 640x480 that is 307200 luma bytes plus 153600
		// chroma bytes.
		byte[] frame = new byte[width * height * 3 / 2];
		java.util.Arrays.fill(frame, 0, width * height, (byte) 255);
		// Luma 255 is white and chroma 128 is neutral, which gives a plain white picture.
		java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		// The 240 by 240 code is centred; a width of 640 gives left = 200. The preview must be at
		// least 240 in each dimension or the indexes leave the frame.
		int left = (width - 240) / 2, top = (height - 240) / 2;
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 240; x++) {
				if (code.get(x, y)) {
					// Each dark module sets luma to 0 (black) at row top+y, column left+x of the
					// row-major luma plane.
					frame[(top + y) * width + left + x] = 0;
				}
			}
		}
		return frame;
	}
}
