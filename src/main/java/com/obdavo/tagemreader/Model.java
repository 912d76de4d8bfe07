package com.obdavo.tagemreader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's account and settings model. The email, password and both settings are kept in the
 * app's preferences by saveData() and loaded when the shared instance is made; whether the user
 * is logged in is set by the login replies and by signing out.
 */
public class Model {

	private static Model sharedInstance = null;

	private SharedPreferences preferences;
	private String email;
	private String password;
	private boolean loggedIn = false;
	private boolean sound_vibrate;
	private boolean copy;


	protected Model(Activity act) {
		preferences = act.getApplicationContext().getSharedPreferences(Signin.PREFS_NAME, Context.MODE_PRIVATE);
		email = preferences.getString("email", null);
		password = preferences.getString("password", null);
		sound_vibrate = preferences.getBoolean("sound_vibrate", false);
		copy = preferences.getBoolean("copy", false);
	}


	/**
	 * Retrieves the shared instance; the first Activity's preferences back it.
	 */
	public static Model getInstanceWithDelegateActivity(Activity act) {
		if (sharedInstance == null)
			sharedInstance = new Model(act);

		return sharedInstance;
	}


	/**
	 * Persists the email, password and settings.
	 */
	public void saveData() {
		preferences.edit()
			.putString("email", email)
			.putString("password", password)
			.putBoolean("sound_vibrate", sound_vibrate)
			.putBoolean("copy", copy)
			.commit();
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public boolean isSound_vibrate() {
		return sound_vibrate;
	}

	public void setSound_vibrate(boolean sound_vibrate) {
		this.sound_vibrate = sound_vibrate;
	}

	public boolean isCopy() {
		return copy;
	}

	public void setCopy(boolean copy) {
		this.copy = copy;
	}
}
