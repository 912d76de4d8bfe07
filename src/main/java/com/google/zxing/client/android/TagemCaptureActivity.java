/*
 * Shows the camera preview on a SurfaceView and runs each preview frame through the ZXing QR
 * detector and decoder until one frame yields text. That text becomes a Result, which is stored
 * through HistoryManager. The shared Model decides whether to beep, vibrate and copy the text. The
 * Result is then sent to the screen for its kind, and this screen finishes. The camera is opened
 * from surfaceCreated, or from onResume once a surface exists. onPause releases it, so a null
 * camera field means no camera is held.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.history.HistoryManager;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.detector.Detector;
import com.obdavo.tagemreader.Email;
import com.obdavo.tagemreader.Geo;
import com.obdavo.tagemreader.Model;
import com.obdavo.tagemreader.Phone;
import com.obdavo.tagemreader.ProtocolConstants;
import com.obdavo.tagemreader.R;
import com.obdavo.tagemreader.Sms;
import com.obdavo.tagemreader.Text;
import com.obdavo.tagemreader.Url;

import java.io.IOException;

/**
 * The scan screen: shows the camera preview and decodes its frames as QR codes. A decoded code is
 * stored in the history and opened on the result screen of its kind.
 */
public class TagemCaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Non-null exactly while a camera is held. startCamera checks it to avoid a second open, and
	 * onPreviewFrame checks it to drop frames that arrive after release.
	 */
	private Camera camera = null;
	private SurfaceHolder surfaceHolder = null;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed. onResume needs it because
	 * setPreviewDisplay needs a surface, and a surface that outlives a pause brings no new
	 * surfaceCreated call.
	 */
	private boolean hasSurface = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = surfaceView.getHolder();
		// Registering this activity as the callback is what lets surfaceCreated start the camera
		// the first time.
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera starts once the preview surface exists.
		if (hasSurface)
			startCamera();
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The frame callback is cleared before stopping and releasing, so no frame is
			// delivered for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startCamera();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void startCamera() {
		if (camera != null)
			return;
		// Camera.open() with no argument opens the first back-facing camera.
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			// A failed setPreviewDisplay is only printed; the preview and frame callback are still
			// started below.
			e.printStackTrace();
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	/**
	 * Decodes one preview frame; a frame with no code waits for the next.
	 */
	public void onPreviewFrame(byte[] data, Camera cam) {
		// Frames that were queued before onPause released the camera are ignored.
		if (camera == null)
			return;
		// The size is read from the camera on each frame so the luminance source matches the
		// frame. The crop covers the whole frame at 0,0, and false keeps it unmirrored.
		Camera.Size size = cam.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		String text;
		try {
			// HybridBinarizer turns luminance into a black matrix, Detector locates and samples
			// the QR grid, and Decoder reads its bits. Any ReaderException means this frame held
			// no readable code, so the method returns and waits for the next frame.
			DetectorResult detected = new Detector(new BinaryBitmap(new HybridBinarizer(source)).getBlackMatrix()).detect();
			text = new Decoder().decode(detected.getBits()).getText();
		} catch (ReaderException e) {
			return;
		}
		handleDecode(text);
	}

	private void handleDecode(String text) {
		Result result = new Result();
		result.setText(text);
		// The kind comes only from the text's prefix; title and image URL stay null for a scanned
		// code.
		result.setKind(kindOf(text));
		// Milliseconds since the epoch; HistoryManager orders the history on this value, newest
		// first.
		result.setTimeStamp(System.currentTimeMillis());
		HistoryManager.addHistoryItem(this, result);

		Model model = Model.getInstanceWithDelegateActivity(this);
		// One setting drives both the beep and the 200 ms vibration. MediaPlayer.create returns
		// null when the sound cannot be prepared, hence the check.
		if (model.isSound_vibrate()) {
			MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
			if (player != null)
				player.start();
			((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
		}
		if (model.isCopy())
			((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);

		// Result is Serializable, so the whole record travels as the "Result" extra. finish() ends
		// the scan, so going back from the result screen does not return here.
		Intent i = new Intent(this, screenOf(result.getKind()));
		i.putExtra("Result", result);
		startActivity(i);
		finish();
	}

	/**
	 * The code type of a raw scanned text, in the forms the result screens parse.
	 */
	static int kindOf(String text) {
		String lower = text.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://"))
			return ProtocolConstants._TYPE_WEBPAGE;
		if (lower.startsWith("tel:"))
			return ProtocolConstants._TYPE_PHONECALL;
		if (lower.startsWith("sms:") || lower.startsWith("smsto:"))
			return ProtocolConstants._TYPE_SMS;
		if (lower.startsWith("mailto:") || lower.startsWith("smtp:"))
			return ProtocolConstants._TYPE_EMAIL;
		if (lower.startsWith("geo:"))
			return ProtocolConstants._TYPE_GEOCODE;
		return ProtocolConstants._TYPE_TEXT;
	}

	/**
	 * Maps a kind to its result screen; TEXT and any unlisted value go to Text.
	 */
	private static Class<?> screenOf(int kind) {
		switch (kind) {
		case ProtocolConstants._TYPE_WEBPAGE:
			return Url.class;
		case ProtocolConstants._TYPE_PHONECALL:
			return Phone.class;
		case ProtocolConstants._TYPE_SMS:
			return Sms.class;
		case ProtocolConstants._TYPE_EMAIL:
			return Email.class;
		case ProtocolConstants._TYPE_GEOCODE:
			return Geo.class;
		default:
			return Text.class;
		}
	}
}
