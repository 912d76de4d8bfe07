/*
 * Tests the ViewCode activity under Robolectric, building it from an Intent in the way the app
 * would. The first test checks that a scanned result's image URL is fetched and shown as a bitmap,
 * and that a result with no URL brings up an alert whose positive button finishes the activity.
 * The second test covers the default-tag mode, both with and without a defaultTag.png file in the
 * app's files directory.
 */
package com.obdavo.tagemreader;

import static com.obdavo.tagemreader.AppTestSupport.alertMessage;
import static com.obdavo.tagemreader.AppTestSupport.clickAlert;
import static com.obdavo.tagemreader.AppTestSupport.string;
import static com.obdavo.tagemreader.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.Result;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ViewCode: a code's image from its URL, and the default tag.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewCodeTest {

	/**
	 * Runs before every test, so each test starts from a fresh server and app state.
	 */
	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		AppTestSupport.restartApp();
	}

	private static ViewCode open(Intent intent) {
		// setup() takes the activity through create, start and resume, so its views and any alert
		// exist before the test inspects them.
		return Robolectric.buildActivity(ViewCode.class, intent).setup().get();
	}

	private static Intent withResult(String imageUrl) {
		Result result = new Result();
		result.setText("hello");
		result.setImageUrl(imageUrl);
		return new Intent(RuntimeEnvironment.getApplication(), ViewCode.class).putExtra("Result", result);
	}

	private static Intent defaultTag() {
		// The boolean "type" extra, instead of a Result, is what the second test uses to reach the
		// default-tag path.
		return new Intent(RuntimeEnvironment.getApplication(), ViewCode.class).putExtra("type", true);
	}

	private static BitmapDrawable image(ViewCode viewCode) {
		// Returns null while the ImageView has no drawable, which is what waitFor polls on.
		return (BitmapDrawable) ((ImageView) viewCode.findViewById(R.id.imageurl)).getDrawable();
	}

	@Test
	public void showsTheCodeImageFromItsUrlOrSaysThereIsNone() throws Exception {
		ViewCode viewCode = open(withResult("http://www.api-host.example/image?data=hello"));
		// The image URL is loaded asynchronously, so the bitmap is checked only after the drawable
		// appears.
		waitFor(() -> image(viewCode) != null);
		assertNotNull(image(viewCode).getBitmap());

		ViewCode none = open(withResult(null));
		assertEquals(string(R.string.noqr_codes_message), alertMessage());
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertTrue(none.isFinishing());
	}

	@Test
	public void defaultTagShowsTheSavedImageOrOffersSettings() throws Exception {
		ViewCode noTag = open(defaultTag());
		assertEquals(string(R.string.no_default_tag_set), alertMessage());
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.class.getName(), shadowOf(noTag).getNextStartedActivity().getComponent().getClassName());
		ViewCode cancelled = open(defaultTag());
		clickAlert(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(cancelled.isFinishing());

		// Files.copy throws FileAlreadyExistsException if defaultTag.png already exists, so this
		// relies on the files directory not already holding that file.
		File tag = new File(RuntimeEnvironment.getApplication().getFilesDir(), "defaultTag.png");
		Files.copy(Paths.get("src/main/res/drawable/symbol.png"), tag.toPath());
		AppTestSupport.restartApp();
		ViewCode viewCode = open(defaultTag());
		assertNotNull(image(viewCode).getBitmap());
		assertEquals(string(R.string.page_title), ((TextView) viewCode.findViewById(R.id.page_title)).getText().toString());
		// When a saved tag exists, no other activity such as Settings is launched.
		assertNull(shadowOf(viewCode).getNextStartedActivity());
	}
}
