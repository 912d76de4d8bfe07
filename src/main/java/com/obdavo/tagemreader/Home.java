/*
 * Runs the start screen, from which the user signs in or out or opens the barcode camera. On
 * creation it starts analytics, hides the keyboard and, if both an email and a password are stored
 * in Model, sends a JSON-RPC login with request id 1 through NetEngine. NetEngine reports back
 * through responseArrived, which matches id 1, stores the session in ProtocolConstants and updates
 * Model's logged-in flag and the sign-in button. onResume relabels the button from that flag,
 * onStop saves Model, and the sign-in button either opens Signin or signs out locally.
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
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.zxing.client.android.TagemCaptureActivity;
import com.obdavo.ActivityIndicator;
import com.obdavo.ActivityIndicatorDelegateInterface;
import com.obdavo.netnegine.NetEngine;
import com.obdavo.netnegine.NetEngineDelegateInterface;

import java.util.Vector;

import org.json.JSONObject;

public class Home extends Activity implements View.OnClickListener, NetEngineDelegateInterface, ActivityIndicatorDelegateInterface {
	
	Button signin_Button;
	Button cam_Button;
	Button photo_Button;
	String username, password;
	private static final int SELECT_PICTURE = 1;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        
        // The singleton tracker is started, records a foreground page view and is dispatched at
        // once.
        GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
        tracker.start("UA-00000000-0", this);
        tracker.trackPageView("/AndroidApplicationEnteredForeground");
        tracker.dispatch();
        
        // Keeps the on-screen keyboard hidden when this screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        signin_Button = (Button) this.findViewById(R.id.signin_button);
        signin_Button.setOnClickListener(this);        
        cam_Button = (Button) this.findViewById(R.id.camera_button);
        cam_Button.setOnClickListener(this);
        // call NetEngine for auto-login
        username = Model.getInstanceWithDelegateActivity(this).getEmail();
        password = Model.getInstanceWithDelegateActivity(this).getPassword();
        // Auto-login runs only when both stored values are non-null; the request id 1 is what
        // responseArrived later checks for.
        if(username != null && password != null) {
        	Vector<String> vec = new Vector<String>();
            vec.add(username);
            vec.add(password);
            NetEngine instanceWithDelegate = NetEngine.getInstanceWithDelegate(this);
            try {
            	instanceWithDelegate.executeJSONRPC("https://api.reader-service.example/api/", "login", vec, 1);
            }
    		catch (Exception e) {
    			// A failure to send the request is only logged, and no login state is changed.
    			Log.v("Error", "Auto log in error");
    		}
        }
	}
	
	protected void onResume() {
		super.onResume();
		// This only switches to the sign-out label; the sign-in label is restored by the OK
		// handler of the sign-out dialog.
		if(Model.getInstanceWithDelegateActivity(this).isLoggedIn())
			signin_Button.setText(R.string.sign_out_button);
    }
	
	protected void onStop() {
		// Model's data is saved each time the screen stops, before the superclass call.
		Model.getInstanceWithDelegateActivity(this).saveData();
        super.onStop(); 
    }
	
	public void onClick(View v) {
        switch(v.getId()) {
        	// start sign in activity
        	case R.id.signin_button:
        		boolean hasLoggedIn = Model.getInstanceWithDelegateActivity(this).isLoggedIn();
        		if(!hasLoggedIn) {
        			Intent signinIntent = new Intent(this, Signin.class);
                	startActivity(signinIntent);
        		}
        		else {
        			// Signing out clears the stored email and the logged-in flag at once, but the
        			// button text changes back only when the dialog's OK is pressed.
        			Model.getInstanceWithDelegateActivity(this).setEmail(null);
        			Model.getInstanceWithDelegateActivity(this).setLoggedIn(false);
        			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        			alertDialog.setTitle("Tagem");
        			final CharSequence message = getResources().getString(R.string.signout_message);
        			alertDialog.setMessage(message);
        		    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
        		    	public void onClick(DialogInterface dialog, int which) {
        		    		signin_Button.setText(R.string.sign_in_button);
        		    	}
        		    });
        		    alertDialog.setIcon(R.drawable.symbol);
        		    alertDialog.show();
        		}
            	break;
        	// start barcode camera 
        	case R.id.camera_button:
        		Intent captureIntent = new Intent(this, TagemCaptureActivity.class);
                startActivity(captureIntent);
        		break;
        }
	}
	public void responseArrived(Object output) {
		// JSONid stays 0 when the output is not a JSONObject with an int id, and then the only
		// thing that happens is cancelling the indicator.
		int JSONid = 0;
		try {
			JSONid = ((JSONObject)output).getInt("id");			
		}
		catch(Exception e) {
			Log.v("Error", "No internet connection");
		}
        if(JSONid == 1) {
	        try {
	        	// The session is copied before result is read; the success branch copies it again
	        	// and the failure branch then sets it to null.
	        	ProtocolConstants.porcupineSession = NetEngine.getPorcupineSession();          
	        	// A missing or non-boolean result throws and lands in the catch, which shows the
	        	// no_internet message.
	        	Boolean result_of_autologin = ((JSONObject)output).getBoolean("result");
	        	if(result_of_autologin) {
	        		signin_Button.setText(R.string.sign_out_button);
	        		ProtocolConstants.porcupineSession = NetEngine.getPorcupineSession();
	        		Model.getInstanceWithDelegateActivity(this).setLoggedIn(true);
	        	}
	        	else {
	        		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	    			alertDialog.setTitle("Tagem");
	    			final CharSequence message = getResources().getString(R.string.wrong_credentials);
	    			alertDialog.setMessage(message);
	    		    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	    		    	public void onClick(DialogInterface dialog, int which) {
	    		    		alertDialog.dismiss();
	    		    	}
	    		    });
	    		    alertDialog.setIcon(R.drawable.symbol);
	    		    alertDialog.show();
	    		    ProtocolConstants.porcupineSession = null;
	    		    Model.getInstanceWithDelegateActivity(this).setLoggedIn(false);
	        	}
	        }
			catch(Exception e) {
				Context context = getApplicationContext();
				CharSequence text = getResources().getString(R.string.no_internet);
				int duration = Toast.LENGTH_LONG;
				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
			}
        }
        // The activity indicator is cancelled for every response, whatever its id or outcome.
        ActivityIndicator.getInstanceWithDelegate(this).cancel();
	}
	@Override
	public void activityIndicatorCanceled() {
	}
	@Override
	public void responseError(Exception exception) {
	}
}
