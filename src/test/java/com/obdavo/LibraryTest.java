/*
 * Exercises NetEngine, ActivityIndicator, Utilities and Analytics through the calls the app makes.
 * The test class itself acts as NetEngine's delegate, collecting replies in arrived and failures
 * in errors. With a null delegate, calls block and return their value. With a delegate they return
 * at once and report later, so those tests poll with waitFor. The API address points at the server
 * started in setUp, and its ":9" variant is used where a call must fail.
 */
package com.obdavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Log;

import com.obdavo.netnegine.NetEngine;
import com.obdavo.netnegine.NetEngineDelegateInterface;
import com.obdavo.netnegine.NetEngineImplementation;
import com.obdavo.netnegine.tasks.TaskException;
import com.obdavo.tagemreader.AllCodes;
import com.obdavo.tagemreader.AppTestSupport;
import com.obdavo.tagemreader.Home;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The helper libraries as the app calls them: NetEngine, ActivityIndicator, Utilities and
 * Analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest implements NetEngineDelegateInterface {

	/**
	 * These lists are filled from the engine's callbacks and read only through waitFor or after
	 * it.
	 */
	private final List<Object> arrived = new ArrayList<Object>();
	private final List<Exception> errors = new ArrayList<Exception>();
	private static final String API = "http://www.api-host.example/api/";

	public void responseArrived(Object o) {
		arrived.add(o);
	}

	public void responseError(Exception e) {
		errors.add(e);
	}

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		AppTestSupport.restartApp();
	}

	/**
	 * A Vector is a Collection, so JSONRPCClient sends it as the JSON array [email, password].
	 */
	private static Vector<String> login(String password) {
		Vector<String> params = new Vector<String>();
		params.add(AppTestSupport.EMAIL);
		params.add(password);
		return params;
	}

	@Test
	public void executeJSONRPCWithoutADelegateBlocksAndReturnsTheReply() throws Exception {
		// The id passed here, 7, must come back in the reply. JSONRPCClient stores the session
		// reply header wrapped in "%7B" and "%7D", which the pattern checks.
		JSONObject reply = NetEngine.getInstanceWithDelegate(null).executeJSONRPC(API, "login", login(AppTestSupport.PASSWORD), 7);
		assertEquals(7, reply.getInt("id"));
		assertTrue(reply.getBoolean("result"));
		assertTrue(NetEngine.getPorcupineSession().matches("%7B\\w+%7D"));
		// a password beyond Latin-1 reaches the server intact
		Vector<String> greek = new Vector<String>();
		greek.add("eleni@tagem.example");
		greek.add("κλειδί");
		assertTrue(NetEngine.getInstanceWithDelegate(null).executeJSONRPC(API, "login", greek, 8).getBoolean("result"));
	}

	@Test
	public void failedCallsEndInResponseErrorWithATaskException() throws Exception {
		// Without waiting, this is asserted only by the count in errors: a failed call with a
		// delegate reports once through responseError.
		NetEngine.getInstanceWithDelegate(this).executeJSONRPC("http://www.api-host.example:9/api/", "login", login("x"), 1);
		AppTestSupport.waitFor(() -> errors.size() == 1);
		// a reply carrying a JSON-RPC error: get_my_codes with no signed-in session
		NetEngine.getInstanceWithDelegate(this).executeJSONRPC(API, "get_my_codes", null, 1);
		AppTestSupport.waitFor(() -> errors.size() == 2);
		assertTrue(errors.get(0) instanceof TaskException);
		assertTrue(errors.get(1) instanceof TaskException);
		assertTrue(arrived.isEmpty());
		// without a delegate a failed call blocks and yields null
		assertNull(NetEngine.getInstanceWithDelegate(null).executeJSONRPC("http://www.api-host.example:9/api/", "login", login("x"), 1));
		assertNull(NetEngine.getInstanceWithDelegate(null).loadImageFromWebOperations("http://www.api-host.example:9/none.png"));
		// with no JSON-RPC task yet, or once more, cancel has nothing to stop
		NetEngineImplementation engine = new NetEngineImplementation();
		engine.cancel();
		engine.cancel();
	}

	@Test
	public void loadImageFromWebOperationsBothWays() throws Exception {
		String url = "http://www.api-host.example/image?data=hello";
		// With no delegate, the image comes back as the return value; with a delegate, the call
		// returns null and the Drawable arrives later in arrived.
		assertTrue(NetEngine.getInstanceWithDelegate(null).loadImageFromWebOperations(url) instanceof Drawable);
		assertNull(NetEngine.getInstanceWithDelegate(this).loadImageFromWebOperations(url));
		AppTestSupport.waitFor(() -> arrived.size() == 1);
		assertTrue(arrived.get(0) instanceof Drawable);
	}

	@Test
	public void porcupineCookieIsKeptInMemoryAndInCookieDat() throws Exception {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		NetEngine.getInstanceWithDelegate((NetEngineDelegateInterface) home);
		// The expected value adds a "_sid=abc" entry ahead of the given pairs. It must still read
		// the same after restartApp, once a new engine is built with Home.
		NetEngine.setPorcupineCookie("a=010abcU9; b=2");
		assertEquals("_sid=abc; a=010abcU9; b=2", NetEngine.getPorcupineCookie());
		AppTestSupport.restartApp();
		NetEngine.getInstanceWithDelegate((NetEngineDelegateInterface) home);
		assertEquals("_sid=abc; a=010abcU9; b=2", NetEngine.getPorcupineCookie());
		// a cookie with no 010 segment is kept as given
		NetEngine.setPorcupineCookie("b=2");
		assertEquals("b=2", NetEngine.getPorcupineCookie());
	}

	@Test
	public void activityIndicatorShowsUpdatesAndItsCancelReachesTheDelegate() throws Exception {
		// netVersion false gives an AllCodes screen to act as the indicator's delegate.
		AllCodes codes = Robolectric.buildActivity(AllCodes.class, new Intent().putExtra("netVersion", false)).setup().get();
		ActivityIndicator indicator = ActivityIndicator.getInstanceWithDelegate(codes);
		indicator.showProgressDialog("Loading..", "Tagem", "Cancel");
		assertTrue(indicator.isShowing());
		assertEquals("Loading..", shadowOf((ProgressDialog) indicator).getMessage().toString());
		indicator.progressDialogSetText("Still loading", "Codes");
		assertEquals("Still loading", shadowOf((ProgressDialog) indicator).getMessage().toString());
		// The positive button carries the "Cancel" label. Idling the main looper runs the posted
		// dismissal, after which the delegate screen is expected to finish.
		indicator.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(indicator.isShowing());
		assertTrue(codes.isFinishing());
		// the next screen gets a new indicator, not the one bound to the finished screen
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// The indicator is tied to the screen that asked for it, so another screen must get a
		// different instance.
		assertNotSame(indicator, ActivityIndicator.getInstanceWithDelegate(home));
	}

	@Test
	public void utilitiesShowDialogShowsTheTextsAndItsButtonCloses() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// The first argument is null; the message, title and button label are checked against the
		// dialog shown.
		Utilities.showDialog(null, home, "Saved", "Tagem", "Close");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Saved", shadowOf(dialog).getMessage().toString());
		assertEquals("Tagem", shadowOf(dialog).getTitle().toString());
		assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void analyticsTracksAndDispatchesThroughTheTracker() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// "UA-1" is the account the tracker reports; the expected INFO lines under the tag name it
		// in the dispatch line.
		Analytics analytics = Analytics.getInstanceWithActivity(home, "UA-1");
		analytics.trackPageView("/codes");
		analytics.trackEvent("Codes", "Open", "url", 4);
		// A WARP event is expected to be logged with category WARP, action "API Call", the method
		// as label and value 0.
		analytics.trackWARPEvent("login");
		analytics.dispatch();
		analytics.stop();
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsStandIn"))
			if (item.type == Log.INFO)
				log.append(item.msg).append('\n');
		assertTrue(log.toString(), log.toString().contains("dispatch for UA-1: pageview /codes\n"));
		assertTrue(log.toString().contains("event Codes/Open/url/4\n"));
		assertTrue(log.toString().contains("event WARP/API Call/login/0\n"));
	}
}
