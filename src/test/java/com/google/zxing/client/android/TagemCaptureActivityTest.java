/*
 * Drives the scan screen under Robolectric. It opens the screen through Home's camera button,
 * fires the surface callbacks by hand and pushes NV21 frames into the shadow camera's preview
 * callback. The frames carry a QR code drawn with QRCodeWriter, so the real detector and decoder
 * run. The tests check how each kind is routed, the stored history, camera release and the sound,
 * vibrate and copy settings.
 */
package com.google.zxing.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obdavo.tagemreader.AllCodes;
import com.obdavo.tagemreader.AppTestSupport;
import com.obdavo.tagemreader.Email;
import com.obdavo.tagemreader.Geo;
import com.obdavo.tagemreader.Home;
import com.obdavo.tagemreader.Model;
import com.obdavo.tagemreader.Phone;
import com.obdavo.tagemreader.R;
import com.obdavo.tagemreader.Sms;
import com.obdavo.tagemreader.Text;
import com.obdavo.tagemreader.Url;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The scan: camera preview frames decoded as QR codes, from Home's camera button.
 */
@RunWith(RobolectricTestRunner.class)
public class TagemCaptureActivityTest {

	/**
	 * Shadow of the last MediaPlayer created. It stays null unless handleDecode creates the beep
	 * player, which lets a test see that no player was made.
	 */
	private ShadowMediaPlayer beep;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.restartApp();
		// Every media source is reported with a 150 ms duration and no preparation delay, so
		// MediaPlayer.create can prepare the beep resource.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> beep = shadow);
	}

	@After
	public void tearDown() {
		// The create listener is static, so it is removed to keep it from reaching later tests.
		ShadowMediaPlayer.setCreateListener(null);
	}

	/** Opens the scan as Home does and lets the device create its preview surface. */
	private static ActivityController<TagemCaptureActivity> openScan() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.camera_button).performClick();
		ActivityController<TagemCaptureActivity> scan = Robolectric.buildActivity(TagemCaptureActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		// Robolectric makes no real surface, so each registered callback's surfaceCreated is
		// called by hand; this is what runs startCamera.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.get().findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		return scan;
	}

	private static Camera camera(TagemCaptureActivity scan) throws Exception {
		// The camera field is private; reflection reaches the opened Camera so its shadow can
		// deliver frames.
		Field f = TagemCaptureActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		return (Camera) f.get(scan);
	}

	/** A preview frame (NV21) showing a QR code of text, or nothing when text is null. */
	private static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// An NV21 frame has width*height luma bytes plus half as many chroma bytes; for example,
		// 640x480 gives 307200 + 153600 = 460800.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// A white background. Only the luma plane is drawn on below, which is the part
		// PlanarYUVLuminanceSource reads.
		java.util.Arrays.fill(frame, (byte) 255);
		if (text != null) {
			int side = Math.min(size.width, size.height);
			// The code is a side×side square in the top-left corner. Each dark module is written
			// as 0 at luma index y*width+x.
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
			for (int y = 0; y < side; y++)
				for (int x = 0; x < side; x++)
					if (qr.get(x, y))
						frame[y * size.width + x] = 0;
		}
		return frame;
	}

	private static Intent scan(String text) throws Exception {
		ActivityController<TagemCaptureActivity> scan = openScan();
		Camera camera = camera(scan.get());
		// The shadow runs onPreviewFrame at once, so any started activity can be read right after.
		shadowOf(camera).invokePreviewCallback(frame(camera, text));
		return shadowOf(scan.get()).getNextStartedActivity();
	}

	@Test
	public void scanFromHomeOpensTheResultStoresItAndReleasesTheCamera() throws Exception {
		ActivityController<TagemCaptureActivity> scan = openScan();
		Camera camera = camera(scan.get());
		// A frame with no code must start nothing and leave the scan waiting.
		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		assertNull(shadowOf(scan.get()).getNextStartedActivity());

		// The upper-case "SMS:" prefix still maps to the Sms screen. The test expects that screen
		// to show "sms:123" and the decoded body "Hi you".
		shadowOf(camera).invokePreviewCallback(frame(camera, "SMS:123?body=Hi%20you"));
		Intent result = shadowOf(scan.get()).getNextStartedActivity();
		assertEquals(Sms.class.getName(), result.getComponent().getClassName());
		assertTrue(scan.get().isFinishing());
		// The camera is released only when the activity pauses, not by finish() itself.
		scan.pause();
		assertTrue(shadowOf(camera).isReleased());

		Sms sms = Robolectric.buildActivity(Sms.class, result).setup().get();
		assertEquals("sms:123", ((TextView) sms.findViewById(R.id.sms_label)).getText().toString());
		assertEquals("Hi you", ((TextView) sms.findViewById(R.id.info_label)).getText().toString());

		// With netVersion false, the test expects AllCodes to list the local history: one row
		// whose title is the raw scanned text.
		Intent history = new Intent(RuntimeEnvironment.getApplication(), AllCodes.class).putExtra("netVersion", false);
		AllCodes codes = Robolectric.buildActivity(AllCodes.class, history).setup().get();
		TableLayout table = (TableLayout) codes.findViewById(R.id.table);
		assertEquals(1, table.getChildCount());
		assertEquals("SMS:123?body=Hi%20you", ((TextView) table.getChildAt(0).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void theKindOfAScannedTextPicksItsScreen() throws Exception {
		// Cases cover mixed-case prefixes, both SMS and both email forms, and a URL that is not at
		// the start, which must stay Text.
		Object[][] cases = { { "https://example.org", Url.class }, { "HTTP://example.org", Url.class }, { "Tel:+30123", Phone.class },
				{ "smsto:123:hi", Sms.class }, { "SMS:123", Sms.class }, { "MAILTO:a@b.example", Email.class },
				{ "smtp:a@b.example", Email.class }, { "geo:37.9,23.7", Geo.class }, { "see http://example.org", Text.class } };
		// Each case opens a fresh scan; the scanned text serves as the assertion message so a
		// failing case names itself.
		for (Object[] c : cases)
			assertEquals((String) c[0], ((Class<?>) c[1]).getName(), scan((String) c[0]).getComponent().getClassName());
	}

	@Test
	public void soundVibrateAndCopySettingsActOnAScan() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

		// With both settings at their default of off, no player is created, nothing vibrates and
		// the clipboard stays empty.
		scan("first");
		assertNull(beep);
		assertFalse(shadowOf(vibrator).isVibrating());
		assertFalse(clipboard.hasText());

		ActivityController<TagemCaptureActivity> scan = openScan();
		// This is the same shared Model that handleDecode reads, so setting the flags in memory is
		// enough without saveData.
		Model model = Model.getInstanceWithDelegateActivity(scan.get());
		model.setSound_vibrate(true);
		model.setCopy(true);
		Camera camera = camera(scan.get());
		shadowOf(camera).invokePreviewCallback(frame(camera, "second"));
		// The player must exist, use the beep resource and be started, which the media info
		// provider from setUp makes possible.
		assertNotNull(beep);
		assertEquals(R.raw.beep, beep.getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, beep.getState());
		assertEquals(200, shadowOf(vibrator).getMilliseconds());
		assertEquals("second", clipboard.getText().toString());
	}
}
