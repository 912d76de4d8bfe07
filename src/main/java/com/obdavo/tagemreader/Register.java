/*
 * Lets a user create an account from an email, a password, its confirmation and a captcha.
 * onCreate starts a background thread that downloads the captcha image and, from the same reply,
 * stores the server session in ProtocolConstants.porcupineSession. The create button checks the
 * fields locally, then sends a create_account JSON-RPC call to a URL built from that session.
 * NetEngine answers through responseArrived, which shows either a captcha error or a success
 * dialog and closes the progress dialog that the click opened.
 */
package com.obdavo.tagemreader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obdavo.ActivityIndicator;
import com.obdavo.ActivityIndicatorDelegateInterface;
import com.obdavo.netnegine.NetEngine;
import com.obdavo.netnegine.NetEngineDelegateInterface;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Register extends Activity implements View.OnClickListener, NetEngineDelegateInterface, ActivityIndicatorDelegateInterface {
	/**
	 * entry1 to entry4 hold the email, password, password confirmation and captcha text, in that
	 * order.
	 */
	EditText entry1;
	EditText entry2;
	EditText entry3;
	EditText entry4;
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Button back_Button = (Button) findViewById(R.id.back_button);
		back_Button.setOnClickListener(this);
		
		Button create_Button = (Button) findViewById(R.id.create_button);
		create_Button.setOnClickListener(this);

		entry1 = (EditText) findViewById(R.id.entry1);
		entry2 = (EditText) findViewById(R.id.entry2);
		entry3 = (EditText) findViewById(R.id.entry3);
		entry4 = (EditText) findViewById(R.id.entry4);

		final ImageView imgView = (ImageView) findViewById(R.id.cap);

		// load the captcha image off the UI thread
		Thread thread = new Thread(new Runnable() {
			public void run() {
				Drawable drawable = LoadImageFromWebOperations("http://www.api-host.example/?cmd=get_captcha");
				imgView.post(new Runnable() {
					public void run() {
						imgView.setImageDrawable(drawable);
					}
				});
			}
		});
		thread.start();

	}
		

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button: {
	        InputMethodManager imm = (InputMethodManager)getSystemService(
			        Context.INPUT_METHOD_SERVICE);
			    // Hides the keyboard before finishing so it does not stay up over the previous
			    // screen.
			    imm.hideSoftInputFromWindow(entry1.getWindowToken(), 0);
				this.finish();
				break;
			}
		
		case R.id.create_button: {
			String email = entry1.getText().toString();
			String password = entry2.getText().toString();
			String confirmPassword = entry3.getText().toString();
			String captcha_code = entry4.getText().toString();
			
			Pattern p = Pattern.compile(".+@.+\\.[a-zA-Z]+");
		    Matcher m = p.matcher(email);
		    boolean matchFound = m.matches();
		            
			// Checks run in a fixed order: empty fields first, then email format, then matching
			// passwords. Only the first failing check is reported.
			if (email.equals("") || password.equals("") || confirmPassword.equals("") || captcha_code.equals("")) {
				Context context = getApplicationContext();
				String text = getResources().getString(R.string.more_fields); 
				int duration = Toast.LENGTH_LONG;
				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
				break;
			} else if (matchFound == false) {
				Context context = getApplicationContext();
				String text = getResources().getString(R.string.wrong_email);  
				int duration = Toast.LENGTH_LONG;
				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
				break;
			} else if (!(confirmPassword.equals(password))) {
				Context context = getApplicationContext();
				String text = getResources().getString(R.string.wrong_passwords); 
				int duration = Toast.LENGTH_LONG;
				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
				break;
			} else {
				//we can try to create a account
				Hashtable<String, String> ht = new Hashtable<String, String>();
				// The server gets one parameter: a map with displayName set to the email, plus the
				// password and the captcha text, wrapped in a one-element vector.
				ht.put("displayName", email);
				ht.put("password", password);
				ht.put("captcha", captcha_code);
				Vector<Hashtable<String, String>> vec = new Vector<Hashtable<String, String>>();
				vec.add(ht);
				
				// Relies on the captcha load having stored the session. If that load has not
				// finished yet, the %s receives whatever porcupineSession holds at this moment.
				String FullUrl = String.format(ProtocolConstants._PORCUPINE_ADDRESS_WITH_SESSION, ProtocolConstants.porcupineSession );


				NetEngine	ne = NetEngine.getInstanceWithDelegate(this);
				
				try {
					ActivityIndicator.getInstanceWithDelegate(this).showProgressDialog(
							"Loading..", "Tagem", "Cancel");
       			    // Request id 1; responseArrived does not look at the id.
       			    ne.executeJSONRPC(FullUrl, "create_account", vec,1);
				} catch (Exception e) {
				}

				
				break;

			}
		}
		}
		
	}




	@Override
	public void responseArrived(Object result) {
		try {
			// Expects a reply whose "result" member has a boolean "error"; a true value is
			// reported as a wrong captcha.
			JSONObject job = (JSONObject) result;
			job = job.getJSONObject("result");
			Boolean error = job.getBoolean("error");
			if (error) {
				String text = getResources().getString(R.string.error_captcha);
				Context context = getApplicationContext();
				int duration = Toast.LENGTH_LONG;
				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
			} else {
				final AlertDialog alertDialog = new AlertDialog.Builder(Register.this).create();

				alertDialog.setTitle("Tagem");
				String text = getResources().getString(R.string.createaccount_message);
				alertDialog.setMessage(text);
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						alertDialog.dismiss();

					}
				});
				alertDialog.setIcon(R.drawable.symbol);
				alertDialog.show();
			}
		} catch (Exception e1) {
			String text = getResources().getString(R.string.no_internet);
			Context context = getApplicationContext();
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();		
			}
		// Runs after both the success and the failure path, so the progress dialog from onClick
		// closes.
		ActivityIndicator.getInstanceWithDelegate(this).cancel();
		}
	

	@Override
	public void activityIndicatorCanceled() {

	}

	@Override
	public void responseError(Exception error) {

	}
	
	  private Drawable  LoadImageFromWebOperations(String url) {
		  Drawable drawable=null;
	 try {
		 URL myUrl = new URL(url);
		 HttpURLConnection con = (HttpURLConnection)myUrl.openConnection();
		 InputStream is = (InputStream) con.getContent(); //Get InputStream
		 // The session header from the captcha reply is wrapped in %7B and %7D before it is
		 // stored. The template that onClick formats puts its %s into the path without adding
		 // those markers itself.
		 ProtocolConstants.porcupineSession = "%7B"+con.getHeaderField("Porcupine-Session")+"%7D";
		 drawable  = Drawable.createFromStream(is, "src name");
		 con.disconnect();
		 
	 }catch (Exception e) {
		 System.out.println("Exc="+e);
		 return null;
	 } 
	 return drawable;
	  }

	  

}
