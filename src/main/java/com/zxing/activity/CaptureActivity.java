/*
 * Opens the camera only once the activity is resumed and the surface exists. A one-shot preview
 * callback hands over a frame, which is decoded on a new thread, and the result is posted to the
 * main handler. When a frame fails to decode, the callback is armed again, so only one frame is
 * being decoded at a time. onPause closes the camera, and onDecoded drops any result that arrives
 * once the camera is null.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.vv.jiaweishi.R;

/**
 * QR scanner: the camera's preview frames are decoded one at a time until a QR code reads; its
 * text goes back to the caller as extra "result" with RESULT_OK, after a beep.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera = null;
	private int previewWidth, previewHeight;
	/**
	 * Remembers whether the surface is alive, because the holder callback added in onResume may
	 * fire later.
	 */
	private boolean hasSurface = false;
	private final Handler handler = new Handler();
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		findViewById(R.id.btn_cancel_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		// When the surface outlived the pause, the camera opens at once; otherwise surfaceCreated
		// opens it.
		if (hasSurface)
			initCamera(holder);
		else
			holder.addCallback(this);
	}

	@Override
	protected void onPause() {
		// The camera is released on every pause and opened again on resume.
		closeCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is not closed here; onPause does that.
		hasSurface = false;
	}

	private void initCamera(SurfaceHolder holder) {
		// Guards against a second open when both onResume and surfaceCreated reach this method.
		if (camera != null)
			return;
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			// The preview size is read once, and every frame is decoded as this size.
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
			camera.startPreview();
			// A one-shot callback delivers a single frame and then has to be armed again.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// No usable camera: nothing to scan with.
			closeCamera();
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Clears any frame callback still pending before the preview stops.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** A frame in the camera's default NV21 format, whose first width×height bytes are the luminance. */
	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		// The sizes are copied now, so the worker thread uses the size that matches this frame.
		final int width = previewWidth, height = previewHeight;
		new Thread() {
			@Override
			public void run() {
				final String text = decode(data, width, height);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onDecoded(text);
					}
				});
			}
		}.start();
	}

	/**
	 * The reader is shared, so decode is synchronized and calls reset() after every attempt, read
	 * or not.
	 */
	private synchronized String decode(byte[] data, int width, int height) {
		try {
			// Decodes the whole frame with no crop and no mirroring, reading only the luminance
			// bytes.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	private void onDecoded(String text) {
		// The camera is null after a pause or a successful read, so a late result is ignored.
		if (camera == null)
			return;
		if (text == null) {
			// Arms the callback again so the next preview frame is decoded.
			camera.setOneShotPreviewCallback(this);
			return;
		}
		// Closing the camera first stops any more frames from arriving while the result is
		// returned.
		closeCamera();
		MediaPlayer mp = MediaPlayer.create(this, R.raw.beep);
		// create() returns null when the sound can't be loaded; the result is still returned, just
		// without the beep.
		if (mp != null) {
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					// Releases the player once the beep has finished.
					player.release();
				}
			});
			mp.start();
		}
		Intent intent = new Intent();
		intent.putExtra("result", text);
		setResult(RESULT_OK, intent);
		finish();
	}
}
