/*
 * Drives AllCodes in its two modes. With netVersion true and a type, it lists the signed-in
 * account's codes fetched from the test server. With netVersion false, it lists the scan history
 * kept by HistoryManager. Each test builds fresh activities and uses waitFor wherever a server
 * reply is involved, then checks the table rows, the latest alert message or the Intent a tap
 * starts. Two Settings flows are covered as well: deleting the history, and picking a default tag,
 * which reopens AllCodes with the Intent Settings started.
 */
package com.obdavo.tagemreader;

import static com.obdavo.tagemreader.AppTestSupport.alertMessage;
import static com.obdavo.tagemreader.AppTestSupport.clickAlert;
import static com.obdavo.tagemreader.AppTestSupport.string;
import static com.obdavo.tagemreader.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.google.zxing.client.android.history.HistoryManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * AllCodes as My codes (from the server) and as the History tab, and Settings' history and
 * default tag.
 */
@RunWith(RobolectricTestRunner.class)
public class CodeListsTest {

	/**
	 * Runs before every test. The server must be up before any sign-in or My codes request, and
	 * the singletons are cleared so that a sign-in from an earlier test does not carry into the
	 * next one.
	 */
	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		AppTestSupport.restartApp();
	}

	/**
	 * Intent for My codes: netVersion true makes AllCodes ask the server, and type picks the kind
	 * of code, with 0 taking every kind as the tests below expect.
	 */
	private static Intent myCodes(int type) {
		return new Intent(RuntimeEnvironment.getApplication(), AllCodes.class).putExtra("type", type).putExtra("netVersion", true);
	}

	/**
	 * Intent for the History tab: netVersion false and no type extra, so AllCodes lists the local
	 * history and needs neither server nor sign-in.
	 */
	private static Intent history() {
		return new Intent(RuntimeEnvironment.getApplication(), AllCodes.class).putExtra("netVersion", false);
	}

	private static TableLayout table(AllCodes codes) {
		return (TableLayout) codes.findViewById(R.id.table);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void myCodesSignedOutOffersSignInOrCancel() {
		// After restartApp no one is signed in, so the sign-in prompt appears at once without
		// waitFor, and its positive button starts Signin.
		AllCodes codes = Robolectric.buildActivity(AllCodes.class, myCodes(0)).setup().get();
		assertEquals(string(R.string.signin_first_message), alertMessage());
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Signin.class.getName(), shadowOf(codes).getNextStartedActivity().getComponent().getClassName());

		// A second activity checks the other button: the negative button finishes AllCodes rather
		// than leaving an empty list.
		AllCodes other = Robolectric.buildActivity(AllCodes.class, myCodes(0)).setup().get();
		clickAlert(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(other.isFinishing());
	}

	@Test
	public void myCodesListsTheAccountsCodesOfEachType() throws Exception {
		AppTestSupport.signIn();
		// The rows appear only after the server replies, so the counts are polled: nine rows for
		// every kind in the data file's account, and one for the webpage type.
		AllCodes all = Robolectric.buildActivity(AllCodes.class, myCodes(0)).setup().get();
		waitFor(() -> table(all).getChildCount() == 9);

		AllCodes urls = Robolectric.buildActivity(AllCodes.class, myCodes(ProtocolConstants._TYPE_WEBPAGE)).setup().get();
		waitFor(() -> table(urls).getChildCount() == 1);
		View row = table(urls).getChildAt(0);
		assertEquals("Tagem site", text(row, R.id.title));
		assertEquals("tagem.example", text(row, R.id.text));
		// The stamp is the code's time as java.sql.Date prints it (year-month-day), and stamp_day
		// is its weekday name. Both depend on the JVM's default time zone and locale, so the
		// expected text is built the same way to keep the test independent of them.
		Date date = new Date(1325548800000L);
		assertEquals(new java.sql.Date(date.getTime()).toString(), text(row, R.id.stamp));
		assertEquals(new SimpleDateFormat("EEEE").format(date), text(row, R.id.stamp_day));
		assertEquals(R.drawable.icon_code_url, shadowOf(((ImageView) row.findViewById(R.id.icon)).getBackground()).getCreatedFromResId());
		// Tapping a row opens the screen for the code's kind, here Url, and passes the Result
		// built from the server reply, whose attributes hold the url.
		row.performClick();
		Intent open = shadowOf(urls).getNextStartedActivity();
		assertEquals(Url.class.getName(), open.getComponent().getClassName());
		assertEquals("tagem.example", ((Result) open.getSerializableExtra("Result")).getAttributes().get("url"));

		// The account has no social codes, so the empty reply ends in the no_download_codes alert,
		// which comes only after the request and is therefore polled.
		Robolectric.buildActivity(AllCodes.class, myCodes(ProtocolConstants._TYPE_SOCIAL)).setup();
		waitFor(() -> string(R.string.no_download_codes).equals(alertMessage()));
	}

	@Test
	public void historyListsScansNewestFirstAndOpensThem() {
		// With nothing in the history, AllCodes alerts no_history_codes and hides the back button.
		AllCodes empty = Robolectric.buildActivity(AllCodes.class, history()).setup().get();
		assertEquals(string(R.string.no_history_codes), alertMessage());
		assertEquals(View.INVISIBLE, empty.findViewById(R.id.back_button).getVisibility());

		// The timestamps 1000 and 2000 set the order: the newer item, the geo one, lands in row 0.
		add("tel:+30123", ProtocolConstants._TYPE_PHONECALL, 1000L);
		add("geo:37.9,23.7", ProtocolConstants._TYPE_GEOCODE, 2000L);
		AllCodes codes = Robolectric.buildActivity(AllCodes.class, history()).setup().get();
		assertEquals(2, table(codes).getChildCount());
		assertEquals("geo:37.9,23.7", text(table(codes).getChildAt(0), R.id.title));
		assertEquals("tel:+30123", text(table(codes).getChildAt(1), R.id.text));
		table(codes).getChildAt(1).performClick();
		Intent open = shadowOf(codes).getNextStartedActivity();
		assertEquals(Phone.class.getName(), open.getComponent().getClassName());
		assertEquals("tel:+30123", ((Result) open.getSerializableExtra("Result")).getText());
	}

	@Test
	public void deleteHistoryLeavesTheHistoryTabEmpty() {
		add("hello", ProtocolConstants._TYPE_TEXT, 1000L);
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// No alert button is tapped, so the history is already cleared when the
		// delete_history_message alert shows, and a fresh History tab then finds it empty.
		settings.findViewById(R.id.delete_button).performClick();
		assertEquals(string(R.string.delete_history_message), alertMessage());
		Robolectric.buildActivity(AllCodes.class, history()).setup();
		assertEquals(string(R.string.no_history_codes), alertMessage());
	}

	@Test
	public void setDefaultTagSavesTheTappedCodesImage() throws Exception {
		AppTestSupport.signIn();
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// Confirming the default-tag dialog starts an Intent carrying fromSettings = 1; building
		// AllCodes from that same Intent puts it in the mode where a tap picks the default tag.
		settings.findViewById(R.id.default_button).performClick();
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(1, chooser.getIntExtra("fromSettings", 0));

		AllCodes codes = Robolectric.buildActivity(AllCodes.class, chooser).setup().get();
		waitFor(() -> table(codes).getChildCount() == 9);
		// Tapping the third row saves that code's image as defaultTag.png in the files directory
		// and finishes the activity. The save waits on background work, so the finish is polled
		// before the file size is checked.
		table(codes).getChildAt(2).performClick();
		waitFor(() -> codes.isFinishing());
		assertTrue(new File(codes.getFilesDir(), "defaultTag.png").length() > 0);
	}

	/**
	 * Stores a history item as a scan would, with text, kind and timestamp; the timestamp decides
	 * its place in the newest-first list.
	 */
	private static void add(String text, int kind, long timestamp) {
		Result result = new Result();
		result.setText(text);
		result.setKind(kind);
		result.setTimeStamp(timestamp);
		HistoryManager.addHistoryItem(RuntimeEnvironment.getApplication(), result);
	}
}
