/*
 * Signs a user in with an email and password through a login JSON-RPC call and records the outcome
 * in the shared Model. The sign-in click keeps the entered values in fields, opens a progress
 * dialog and sends request id 2. responseArrived checks that id and copies the session NetEngine
 * holds into ProtocolConstants.porcupineSession. On success it stores the credentials and the
 * logged-in flag; on refusal it clears the session and the flag. The create button opens Register
 * instead.
 */
package com.obdavo.tagemreader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obdavo.ActivityIndicator;
import com.obdavo.ActivityIndicatorDelegateInterface;
import com.obdavo.netnegine.NetEngine;
import com.obdavo.netnegine.NetEngineDelegateInterface;

import java.util.Vector;

import org.json.JSONObject;

public class Signin extends Activity implements View.OnClickListener, NetEngineDelegateInterface, ActivityIndicatorDelegateInterface {

	public static final String PREFS_NAME = "MyPrefsFile";

	EditText entry1;
	EditText entry2;
	
	/**
	 * Kept from the click until the reply arrives, so the model receives exactly the values that
	 * were sent.
	 */
	String username;
	String password;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Button back_Button = (Button) findViewById(R.id.back_button);
		back_Button.setOnClickListener(this);

		Button create_Button = (Button) findViewById(R.id.create_button);
		create_Button.setOnClickListener(this);
		
		Button newbutton = (Button) findViewById(R.id.buttonforsignin);
		newbutton.setOnClickListener(this);

		entry1 = (EditText) findViewById(R.id.entry1);
		entry2 = (EditText) findViewById(R.id.entry2);

		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			this.finish();
			break;
		case R.id.create_button: {
			Intent i = new Intent(this, Register.class);
			startActivity(i);
			break;
		}

		case R.id.buttonforsignin: {
			username = entry1.getText().toString();
			password = entry2.getText().toString();
			if (username.equals("") || password.equals("")) {
				Context context = getApplicationContext();
				String text = getResources().getString(R.string.more_fields); 
				int duration = Toast.LENGTH_LONG;
				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
				break;
			} else {
				// Login parameters are positional: username first, password second.
				Vector<String> vec = new Vector<String>();
				vec.add(username);
				vec.add(password);

				NetEngine ne = NetEngine.getInstanceWithDelegate(this);

				try {
					ActivityIndicator.getInstanceWithDelegate(this)
							.showProgressDialog("Loading..", "Tagem", "Cancel");
					ne.executeJSONRPC(ProtocolConstants._PORCUPINE_ADDRESS,
							"login", vec, 2);
				} catch (Exception e) {
				}

				break;

			}
		}

		}
	}

	@Override
	public void responseArrived(Object result) {
		// Stays 0 when the reply is not a JSON object or has no id. Such a reply skips all the
		// handling below except closing the progress dialog.
		int JSONid = 0;
		try {
			JSONObject job = (JSONObject) result;
			JSONid = job.getInt("id");
		} catch (Exception e) {
			Log.v("Error", "No internet connection");
		}

		if (JSONid == 2) {
			try {
				ProtocolConstants.porcupineSession = NetEngine
						.getPorcupineSession();

				JSONObject job = (JSONObject) result;
				// A "result" that is not a boolean throws, which ends in the no-internet toast.
				Boolean loggedIn = job.getBoolean("result");
				if (loggedIn) {
									
						Model md = Model.getInstanceWithDelegateActivity(this);
						md.setEmail(username);
						md.setPassword(password);
						md.setLoggedIn(true);

					final AlertDialog alertDialog = new AlertDialog.Builder(Signin.this).create();
					alertDialog.setTitle("Tagem");
					String text = getResources().getString(R.string.signin_message);
					alertDialog.setMessage(text);
		            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int which) {
		                        	// Finishing only when OK is pressed keeps the sign-in screen
		                        	// up until the user has seen the message.
		                        	Signin.this.finish();
		                        }
		          });
		           alertDialog.setIcon(R.drawable.symbol);
		           alertDialog.show();

					// Copied a second time after the success dialog is shown; both copies come
					// from NetEngine.getPorcupineSession().
					ProtocolConstants.porcupineSession = NetEngine
							.getPorcupineSession();
				} else {
					final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle("Tagem");
					String text = getResources().getString(R.string.wrong_credentials);
					alertDialog.setMessage(text);
	                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
	                              
	                               alertDialog.dismiss();
	                        }
	                 });
	                alertDialog.setIcon(R.drawable.symbol);
	                alertDialog.show();

					// A refused login clears both the shared session and the model's flag, so any
					// screen that reads porcupineSession afterwards sees null.
					ProtocolConstants.porcupineSession = null;
					Model md = Model.getInstanceWithDelegateActivity(this);
					md.setLoggedIn(false);
				}
			} catch (Exception e1) {
				Context context = getApplicationContext();
				String text = getResources().getString(R.string.no_internet); 
				int duration = Toast.LENGTH_LONG;
				Toast toast = Toast.makeText(context, text, duration);
				toast.show();

			}
		}
		// Reached on every path, including a reply with an unexpected id, so the dialog opened by
		// the click always closes.
		ActivityIndicator.getInstanceWithDelegate(this).cancel();
	}

	@Override
	public void activityIndicatorCanceled() {

	}

	@Override
	public void responseError(Exception error) {

	}

}
