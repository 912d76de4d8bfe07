/*
 * Shows the signed-in email and lets the user switch the sound/vibrate and copy options, clear the
 * scan history, or start choosing a default code. Every value on the screen is read from and
 * written to the shared Model instance returned by getInstanceWithDelegateActivity. The toggles
 * update the model as soon as they are clicked, but the model is only asked to save in onStop. The
 * default button changes nothing itself and only opens AllCodes once the user presses Continue.
 */
package com.obdavo.tagemreader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.zxing.client.android.history.HistoryManager;

public class Settings extends Activity implements View.OnClickListener {
	TextView email;
	ToggleButton sound_vibrate_toggle;
	ToggleButton copy_toggle;
    Vibrator vibrator;
    private WifiManager wifiManager;

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		
		email = (TextView)findViewById(R.id.email); 
		
		email.setText(Model.getInstanceWithDelegateActivity(this).getEmail());
		
		Button delete_button = (Button)findViewById(R.id.delete_button);
		delete_button.setOnClickListener(this);
		Button default_button = (Button)findViewById(R.id.default_button);
		default_button.setOnClickListener(this);
		
		sound_vibrate_toggle = (ToggleButton)findViewById(R.id.sound_vibrate_toggle);
		sound_vibrate_toggle.setOnClickListener(this);
		copy_toggle= (ToggleButton)findViewById(R.id.copy_toggle);
		copy_toggle.setOnClickListener(this);
		
		// Toggles are only ever set to checked here, so an option that is off keeps the state it
		// was given in the layout.
		if (Model.getInstanceWithDelegateActivity(this).isSound_vibrate()) { sound_vibrate_toggle.setChecked(true);	}
		if (Model.getInstanceWithDelegateActivity(this).isCopy()) { copy_toggle.setChecked(true);	}
		

	}
	
	
	@Override
	   protected void onResume() {
	      super.onResume();
	      email.setText(Model.getInstanceWithDelegateActivity(this).getEmail());

	   }

	@Override
	protected void onStop() {

		// Asks the model to save each time the screen stops, which covers every toggle clicked
		// since the last save.
		Model.getInstanceWithDelegateActivity(this).saveData();

		super.onStop();
	}
	
	
	
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.copy_toggle:{
    			// A 200 millisecond vibration confirms the tap, whatever the new state is.
    			vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
    			vibrator.vibrate(200);
				// The toggle has already flipped when this runs, so isChecked gives the new state,
				// which is then toasted and stored in the model.
				if(copy_toggle.isChecked()) {
					Context context = getApplicationContext();
					CharSequence text = getResources().getString(R.string.copy_on);
					int duration = Toast.LENGTH_SHORT; 
					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
					Model.getInstanceWithDelegateActivity(this).setCopy(true);
				} else {
					Context context = getApplicationContext();
					CharSequence text = getResources().getString(R.string.copy_off);
					int duration = Toast.LENGTH_SHORT;
	
					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
					Model.getInstanceWithDelegateActivity(this).setCopy(false);
				}	
				break;
			}
			case R.id.sound_vibrate_toggle:{
    			vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
    			vibrator.vibrate(200);
				if(sound_vibrate_toggle.isChecked()) {
					Context context = getApplicationContext();
					CharSequence text = getResources().getString(R.string.sound_vibrate_on);
					int duration = Toast.LENGTH_SHORT; 
					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
					Model.getInstanceWithDelegateActivity(this).setSound_vibrate(true);
				} else {
					Context context = getApplicationContext();
					CharSequence text = getResources().getString(R.string.sound_vibrate_off);
					int duration = Toast.LENGTH_SHORT;
	
					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
					Model.getInstanceWithDelegateActivity(this).setSound_vibrate(false);
				}	
				break;
			}
		
			case R.id.delete_button: {
				//clear the local scan history
				HistoryManager.clearHistory(this);
			
				// The history is already cleared before this dialog appears. The dialog only
				// informs the user, and its OK button just closes it.
				final AlertDialog alertDialog = new AlertDialog.Builder(Settings.this).create();
				alertDialog.setTitle("Tagem");
				String text = getResources().getString(R.string.delete_history_message);
				alertDialog.setMessage(text);
	            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                              
	                               dialog.dismiss();
	                        }
	          });
	           alertDialog.setIcon(R.drawable.symbol);
	           alertDialog.show();

			break;
			}
			case R.id.default_button: {
				final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle("Tagem");
				
				String text = getResources().getString(R.string.set_default_long);
				alertDialog.setMessage(text);
	            // Continue is the only button. It opens AllCodes with the generic type code,
	            // netVersion true and fromSettings 1.
	            alertDialog.setButton("Continue", new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                        	Intent i1 = new Intent(Settings.this,AllCodes.class);
	                    		i1.putExtra("type", ProtocolConstants._TYPE_GENERIC);
	                    		i1.putExtra("netVersion", true);
	                    		i1.putExtra("fromSettings", 1);
	                    		startActivity(i1);
	                        }
	          });
	           alertDialog.setIcon(R.drawable.symbol);
	           alertDialog.show();
	            
				break;
			}
		}

		
	}
	}
