package com.obdavo.tagemreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.obdavo.ActivityIndicator;
import com.obdavo.Analytics;
import com.obdavo.netnegine.NetEngine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import stubserver.TagemServer;

/**
 * Test helpers: the server stand-in, a fresh app (the app's singletons cleared, as after a
 * restart) and waiting for the app's background work.
 */
public class AppTestSupport {

	public static final String EMAIL = "demo@tagem.example";
	public static final String PASSWORD = "demo1234";
	private static boolean serverUp = false;

	public static synchronized void startServer() throws Exception {
		if (serverUp)
			return;
		try {
			TagemServer.main(new String[] { System.getProperty("javax.net.ssl.trustStore"), "stubs/tagem-data.json" });
		} catch (BindException e) {
			// already running in this JVM or on this machine
		}
		serverUp = true;
	}

	/** Clears the app's shared instances, as a restart of the app does. */
	public static void restartApp() throws Exception {
		clear(Model.class, "sharedInstance");
		clear(NetEngine.class.getSuperclass(), "sharedInstance");
		clear(NetEngine.class.getSuperclass(), "porcupineSession");
		clear(NetEngine.class.getSuperclass(), "porcupineCookie");
		clear(ActivityIndicator.class, "sharedInstance");
		clear(Analytics.class, "sharedInstance");
		clear(ProtocolConstants.class, "porcupineSession");
	}

	private static void clear(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	public static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Signs in on Signin with the data file's account, as a user does. */
	public static void signIn() throws InterruptedException {
		Signin signin = Robolectric.buildActivity(Signin.class).setup().get();
		((EditText) signin.findViewById(R.id.entry1)).setText(EMAIL);
		((EditText) signin.findViewById(R.id.entry2)).setText(PASSWORD);
		signin.findViewById(R.id.buttonforsignin).performClick();
		waitFor(() -> Model.getInstanceWithDelegateActivity(signin).isLoggedIn());
	}

	/** The message of the alert dialog shown last. */
	public static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Taps a button of the alert dialog shown last. */
	public static void clickAlert(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until cond holds, for up to 15 seconds. */
	public static void waitFor(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}
}
