/*
 * Drives Home, Signin, Register and Settings under Robolectric against the server started in
 * setUp, all sharing the one Model instance. It covers sign-in success and failure, account and
 * settings persistence across restartApp, Home's automatic sign-in, signing out, and registration
 * with a captcha. Replies arrive asynchronously, so results are polled with waitFor, and dialogs
 * are read through alertMessage and clickAlert.
 */
package com.obdavo.tagemreader;

import static com.obdavo.tagemreader.AppTestSupport.alertMessage;
import static com.obdavo.tagemreader.AppTestSupport.string;
import static com.obdavo.tagemreader.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.zxing.client.android.TagemCaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Home, Signin and Register with the account model, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		AppTestSupport.restartApp();
	}

	/**
	 * Fills entry1 with the email and entry2 with the password, then presses sign in. It returns
	 * without waiting for the reply.
	 */
	private Signin signinWith(String email, String password) {
		Signin signin = Robolectric.buildActivity(Signin.class).setup().get();
		((EditText) signin.findViewById(R.id.entry1)).setText(email);
		((EditText) signin.findViewById(R.id.entry2)).setText(password);
		signin.findViewById(R.id.buttonforsignin).performClick();
		return signin;
	}

	@Test
	public void signinStoresTheAccountAndKeepsTheSession() throws Exception {
		Signin signin = signinWith(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
		Model model = Model.getInstanceWithDelegateActivity(signin);
		// The login reply arrives asynchronously, so the logged-in flag is polled before checking
		// the stored credentials.
		waitFor(() -> model.isLoggedIn());
		assertEquals(AppTestSupport.EMAIL, model.getEmail());
		assertEquals(AppTestSupport.PASSWORD, model.getPassword());
		// The session header is kept wrapped in "%7B" and "%7D", as JSONRPCClient stores it.
		assertTrue(ProtocolConstants.porcupineSession.matches("%7B\\w+%7D"));
		assertEquals(string(R.string.signin_message), alertMessage());
		AppTestSupport.clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertTrue(signin.isFinishing());
	}

	@Test
	public void signinRefusesWrongOrMissingCredentials() throws Exception {
		// Empty fields are refused with a toast that is already shown when performClick returns.
		Signin signin = signinWith("", "");
		assertEquals(string(R.string.more_fields), ShadowToast.getTextOfLatestToast());

		signinWith(AppTestSupport.EMAIL, "wrong");
		// A wrong password ends in the wrong-credentials dialog. The model stays logged out and no
		// session is recorded.
		waitFor(() -> string(R.string.wrong_credentials).equals(alertMessage()));
		assertFalse(Model.getInstanceWithDelegateActivity(signin).isLoggedIn());
		assertNull(ProtocolConstants.porcupineSession);
	}

	@Test
	public void signinOpensRegisterAndBackCloses() {
		Signin signin = Robolectric.buildActivity(Signin.class).setup().get();
		signin.findViewById(R.id.create_button).performClick();
		assertEquals(Register.class.getName(), shadowOf(signin).getNextStartedActivity().getComponent().getClassName());
		signin.findViewById(R.id.back_button).performClick();
		assertTrue(signin.isFinishing());
	}

	@Test
	public void accountAndSettingsSurviveARestartUntilSignOut() throws Exception {
		ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
		// While signed out, Home's sign-in button starts Signin.
		home.get().findViewById(R.id.signin_button).performClick();
		Intent toSignin = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(Signin.class.getName(), toSignin.getComponent().getClassName());
		AppTestSupport.signIn();
		// Each toggle click shows an "on" toast, so both settings are switched on here.
		ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class).setup();
		settings.get().findViewById(R.id.sound_vibrate_toggle).performClick();
		assertEquals(string(R.string.sound_vibrate_on), ShadowToast.getTextOfLatestToast());
		settings.get().findViewById(R.id.copy_toggle).performClick();
		assertEquals(string(R.string.copy_on), ShadowToast.getTextOfLatestToast());
		settings.pause().stop();
		home.pause().stop();

		// After the restart, a new Model loads the email and settings back from preferences, so
		// Settings shows the email and both toggles checked.
		AppTestSupport.restartApp();
		Settings restarted = Robolectric.buildActivity(Settings.class).setup().get();
		assertEquals(AppTestSupport.EMAIL, ((TextView) restarted.findViewById(R.id.email)).getText().toString());
		assertTrue(((ToggleButton) restarted.findViewById(R.id.sound_vibrate_toggle)).isChecked());
		assertTrue(((ToggleButton) restarted.findViewById(R.id.copy_toggle)).isChecked());
		// Toggling copy updates the shared Model in memory at once.
		restarted.findViewById(R.id.copy_toggle).performClick();
		assertFalse(Model.getInstanceWithDelegateActivity(restarted).isCopy());

		// Home signs in by itself with the stored credentials
		home = Robolectric.buildActivity(Home.class).setup();
		Button signinButton = (Button) home.get().findViewById(R.id.signin_button);
		Model model = Model.getInstanceWithDelegateActivity(home.get());
		waitFor(() -> model.isLoggedIn());
		assertEquals(string(R.string.sign_out_button), signinButton.getText().toString());

		// signing out clears the email, so no auto sign-in follows
		signinButton.performClick();
		assertFalse(model.isLoggedIn());
		assertEquals(string(R.string.signout_message), alertMessage());
		AppTestSupport.clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertEquals(string(R.string.sign_in_button), signinButton.getText().toString());
		home.pause().stop();
		AppTestSupport.restartApp();
		Home again = Robolectric.buildActivity(Home.class).setup().get();
		// After signing out and restarting, the email stays null, and Home starts no activity.
		assertNull(Model.getInstanceWithDelegateActivity(again).getEmail());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void homeAutoSigninWithWrongPasswordShowsWrongCredentials() throws Exception {
		// Only create() runs. The first Model is built bound to this Signin, and its in-memory
		// email and a changed password are what Home's automatic sign-in then uses.
		Signin first = Robolectric.buildActivity(Signin.class).create().get();
		Model.getInstanceWithDelegateActivity(first).setEmail(AppTestSupport.EMAIL);
		Model.getInstanceWithDelegateActivity(first).setPassword("changed");
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		waitFor(() -> string(R.string.wrong_credentials).equals(alertMessage()));
		assertFalse(Model.getInstanceWithDelegateActivity(home).isLoggedIn());
		assertEquals(string(R.string.sign_in_button), ((Button) home.findViewById(R.id.signin_button)).getText().toString());
	}

	@Test
	public void homeCameraButtonOpensTheScan() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.camera_button).performClick();
		assertEquals(TagemCaptureActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerCreatesAnAccountWithTheCaptchaShown() throws Exception {
		Register register = Robolectric.buildActivity(Register.class).setup().get();
		// The captcha image loads asynchronously, and loading it sets the session that the captcha
		// belongs to.
		waitFor(() -> ((android.widget.ImageView) register.findViewById(R.id.cap)).getDrawable() != null);
		String session = ProtocolConstants.porcupineSession;
		// Stripping the three-character wrappers recovers the raw session; for example,
		// "%7Babc%7D" (length 9) gives substring(3, 6) = "abc".
		String captcha = stubserver.TagemServer.captchaOf(session.substring(3, session.length() - 3));
		// nanoTime makes the address new on each run, so the account cannot already exist.
		String email = "new" + System.nanoTime() + "@tagem.example";

		// The first three checks (missing fields, email form, mismatched passwords) answer with an
		// immediate toast. A wrong captcha needs the server, hence waitFor.
		fill(register, "", "", "", "");
		assertEquals(string(R.string.more_fields), ShadowToast.getTextOfLatestToast());
		fill(register, "not-an-email", "pw", "pw", captcha);
		assertEquals(string(R.string.wrong_email), ShadowToast.getTextOfLatestToast());
		fill(register, email, "pw", "other", captcha);
		assertEquals(string(R.string.wrong_passwords), ShadowToast.getTextOfLatestToast());
		fill(register, email, "pw", "pw", "wrong");
		waitFor(() -> string(R.string.error_captcha).equals(ShadowToast.getTextOfLatestToast()));
		fill(register, email, "pw", "pw", captcha);
		waitFor(() -> string(R.string.createaccount_message).equals(alertMessage()));

		// The account just created must accept its password at sign-in.
		Signin signin = signinWith(email, "pw");
		waitFor(() -> Model.getInstanceWithDelegateActivity(signin).isLoggedIn());
	}

	/**
	 * entry1 to entry4 take the email, password, confirmation and captcha; the form is then
	 * submitted with the create button.
	 */
	private static void fill(Register register, String email, String password, String confirm, String captcha) {
		((EditText) register.findViewById(R.id.entry1)).setText(email);
		((EditText) register.findViewById(R.id.entry2)).setText(password);
		((EditText) register.findViewById(R.id.entry3)).setText(confirm);
		((EditText) register.findViewById(R.id.entry4)).setText(captcha);
		register.findViewById(R.id.create_button).performClick();
	}
}
