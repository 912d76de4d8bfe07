package com.obdavo.tagemreader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under its host: the server stand-in, then the manifest's launcher activity,
 * printing what its first screen shows. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppTestSupport.startServer();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Tagem tagem = (Tagem) Robolectric.buildActivity(Tagem.class, launch).setup().get();
		TabHost tabs = tagem.getTabHost();
		System.out.println("Tagem started: " + launch.getComponent().getClassName());
		for (String tag : new String[] { "Home", "Codes", "History", "Settings" }) {
			TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag(tag);
			System.out.println("  tab " + shadowOf(spec).getIndicatorLabel() + " -> "
					+ shadowOf(spec).getContentAsIntent().getComponent().getShortClassName());
		}
		// The tab host's shadow makes no child activity: open the current tab's Intent as the host would.
		Intent homeIntent = shadowOf(shadowOf(tabs).getSpecByTag(tabs.getCurrentTabTag())).getContentAsIntent();
		Home home = Robolectric.buildActivity(Home.class, homeIntent).setup().get();
		System.out.println("Current tab " + tabs.getCurrentTabTag() + " shows " + home.getClass().getSimpleName() + ":");
		System.out.println("  [" + ((Button) home.findViewById(R.id.signin_button)).getText() + "]");
		System.out.println("  [" + ((Button) home.findViewById(R.id.camera_button)).getText() + "]");
	}
}
