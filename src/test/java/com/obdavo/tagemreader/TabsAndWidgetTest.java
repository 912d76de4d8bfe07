/*
 * Checks the tab host activity and the screens it leads to, with no server and no sign-in. Each
 * tab's content Intent is read through the TabHost shadow. The options menu is driven by item id,
 * and the dialogs it raises are inspected. The Codes pages are flipped, and each Codes row is
 * matched to the type extra it sends to AllCodes. The home-screen widget is built through the
 * AppWidgetManager shadow to check the Intent behind each button.
 */
package com.obdavo.tagemreader;

import static com.obdavo.tagemreader.AppTestSupport.alertMessage;
import static com.obdavo.tagemreader.AppTestSupport.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.zxing.client.android.TagemCaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Tagem's tabs and options menu, the Codes tab and the widget.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsAndWidgetTest {

	/**
	 * Clears the singletons so that no state from another test class carries over.
	 */
	@Before
	public void setUp() throws Exception {
		AppTestSupport.restartApp();
	}

	@Test
	public void tagemShowsFourTabsEachItsActivity() {
		// The shadow returns each tab's spec by tag, and that spec's content Intent names the
		// activity the tab hosts.
		TabHost tabs = Robolectric.buildActivity(Tagem.class).setup().get().getTabHost();
		String[][] expected = { { "Home", Home.class.getName() }, { "Codes", Codes.class.getName() },
				{ "History", AllCodes.class.getName() }, { "Settings", Settings.class.getName() } };
		for (String[] tab : expected) {
			Intent content = shadowOf(shadowOf(tabs).getSpecByTag(tab[0])).getContentAsIntent();
			assertEquals(tab[1], content.getComponent().getClassName());
		}
		// With true as the default, this check passes only when the History tab sets netVersion
		// false explicitly, which is what makes AllCodes list the local history.
		assertFalse(shadowOf(shadowOf(tabs).getSpecByTag("History")).getContentAsIntent().getBooleanExtra("netVersion", true));
		// Home is the tab shown at start.
		assertEquals("Home", tabs.getCurrentTabTag());
	}

	@Test
	public void tagemMenuOpensSettingsAboutHelpAndExits() {
		Tagem tagem = Robolectric.buildActivity(Tagem.class).setup().get();
		// Settings is started as an activity, while About only raises an alert.
		shadowOf(tagem).clickMenuItem(R.id.settings);
		assertEquals(Settings.class.getName(), shadowOf(tagem).getNextStartedActivity().getComponent().getClassName());

		shadowOf(tagem).clickMenuItem(R.id.about);
		assertEquals(string(R.string.about_message), alertMessage());

		shadowOf(tagem).clickMenuItem(R.id.help);
		// Help uses a custom dialog layout with two texts and an image rather than an AlertDialog,
		// so it is read through ShadowDialog, and its Button01 dismisses it.
		Dialog help = ShadowDialog.getLatestDialog();
		assertEquals(string(R.string.help_message1), ((TextView) help.findViewById(R.id.TextView01)).getText().toString());
		assertEquals(string(R.string.help_message2), ((TextView) help.findViewById(R.id.TextView02)).getText().toString());
		assertNotNull(((ImageView) help.findViewById(R.id.ImageView01)).getDrawable());
		help.findViewById(R.id.Button01).performClick();
		assertFalse(help.isShowing());

		shadowOf(tagem).clickMenuItem(R.id.exit);
		// Exit finishes the tab host activity itself.
		assertTrue(tagem.isFinishing());
	}

	@Test
	public void codesButtonsFlipThePagesAndRowsOpenAllCodesWithTheirType() {
		Codes codes = Robolectric.buildActivity(Codes.class).setup().get();
		ViewFlipper flipper = (ViewFlipper) codes.findViewById(R.id.flipper);
		Button mycodes = (Button) codes.findViewById(R.id.mycodes);
		Button saved = (Button) codes.findViewById(R.id.saved);
		// My codes is shown first; tapping it again keeps it
		mycodes.performClick();
		// The flipper stays on page 0.
		assertEquals(0, flipper.getDisplayedChild());
		saved.performClick();
		assertEquals(1, flipper.getDisplayedChild());
		// After a tap, only the tapped button shows its pressed image, and the other reverts to
		// its plain one.
		assertEquals(R.drawable.mysaved_pressed, shadowOf(saved.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.mycodes, shadowOf(mycodes.getBackground()).getCreatedFromResId());
		mycodes.performClick();
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals(R.drawable.mycodes_pressed, shadowOf(mycodes.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.mysaved, shadowOf(saved.getBackground()).getCreatedFromResId());

		TableRow[] rows = { codes.row1, codes.row2, codes.row3, codes.row4, codes.row5, codes.row6, codes.row7, codes.row8,
				codes.row9, codes.row10, codes.row11 };
		// The types do not follow row order: rows five to nine send 5, 7, 8, 4 and 6, so this
		// array must follow the rows, not the type numbers.
		int[] types = { 0, 1, 2, 3, 5, 7, 8, 4, 6, 9, 10 };
		for (int i = 0; i < rows.length; i++) {
			rows[i].performClick();
			// Each row starts AllCodes for the server list with its type. The defaults of -1 and
			// false mean both extras must actually be set for the checks to pass.
			Intent intent = shadowOf(codes).getNextStartedActivity();
			assertEquals(AllCodes.class.getName(), intent.getComponent().getClassName());
			assertEquals(types[i], intent.getIntExtra("type", -1));
			assertTrue(intent.getBooleanExtra("netVersion", false));
		}
	}

	@Test
	public void widgetButtonsOpenScanDefaultTagAndMyCodes() {
		AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		// The widget is created through its provider for a new id, and getViewFor returns the
		// inflated View, whose buttons fire their Intents when clicked.
		int id = shadowOf(manager).createWidget(TagemWidget.class, R.layout.main_widget);
		View widget = shadowOf(manager).getViewFor(id);

		widget.findViewById(R.id.button_one).performClick();
		// Widget Intents start from the application rather than an activity, so they are read from
		// the application's shadow.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TagemCaptureActivity.class.getName(), scan.getComponent().getClassName());

		widget.findViewById(R.id.button_two).performClick();
		Intent tag = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ViewCode.class.getName(), tag.getComponent().getClassName());
		// Here "type" is a boolean extra set to true, unlike the int "type" that AllCodes is
		// given.
		assertTrue(tag.getBooleanExtra("type", false));

		widget.findViewById(R.id.button_three).performClick();
		Intent mine = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AllCodes.class.getName(), mine.getComponent().getClassName());
		assertEquals(0, mine.getIntExtra("type", -1));
		assertTrue(mine.getBooleanExtra("netVersion", false));
		// Runs any tasks the clicks left queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
