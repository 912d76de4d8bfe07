/*
 * Builds the app's main screen as four tabs, each hosting its own activity started from an intent:
 * Home, Codes, History and Settings. It also adds an options menu. onCreate adds the tabs,
 * onCreateOptionsMenu inflates the menu from resources, and onOptionsItemSelected acts on the
 * chosen item. The items open Settings, an about box, a help dialog, or close the screen.
 */
package com.obdavo.tagemreader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

public class Tagem extends TabActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // TabActivity supplies the host; the order of the addTab calls below fixes the order of
	    // the tabs.
	    TabHost tabHost = getTabHost();
	    
	    // Tab for Home
	    TabSpec scanspec = tabHost.newTabSpec("Home");
	    scanspec.setIndicator("Home", getResources().getDrawable(R.drawable.icon_home1));
	    Intent scanintent = new Intent(this, Home.class);
	    scanspec.setContent(scanintent);
	    tabHost.addTab(scanspec);
	    // Tab for Codes
	    TabSpec localspec = tabHost.newTabSpec("Codes");
	    localspec.setIndicator("Codes", getResources().getDrawable(R.drawable.icon_codes1));
	    Intent localintent = new Intent(this, Codes.class);
	    localspec.setContent(localintent);
	    tabHost.addTab(localspec);
	    // Tab for History
	    TabSpec histspec = tabHost.newTabSpec("History");
	    histspec.setIndicator("History", getResources().getDrawable(R.drawable.icon_history1));
	    Intent histintent = new Intent(this, AllCodes.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    // The History tab opens AllCodes with netVersion false, while the home-screen widget opens
	    // the same activity with true.
	    histintent.putExtra("netVersion", false);
	    histspec.setContent(histintent);
	    tabHost.addTab(histspec);
	    // Tab for Settings
	    TabSpec settingspec = tabHost.newTabSpec("Settings");
	    settingspec.setIndicator("Settings", getResources().getDrawable(R.drawable.icon_settings1));
	    Intent settingintent = new Intent(this, Settings.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    settingspec.setContent(settingintent);
	    tabHost.addTab(settingspec);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.settings:
	        // make new intent - start new activity
	        Intent settings_page = new Intent(this, Settings.class);
	        this.startActivity(settings_page);
	        // Only this case reports the item as handled; the about, help and exit cases all end
	        // by returning false.
	        return true;
	    case R.id.about:
	        // show about dialog
	    	final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	    	alertDialog.setTitle("Tagem");
	    	String about_Message = getResources().getString(R.string.about_message);
	    	alertDialog.setMessage(about_Message);
	    	// The listener dismisses the dialog through the final local it captures, since the
	    	// dialog is created before its buttons are set.
	    	alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		    	  alertDialog.dismiss();
		      }
		    });
	    	alertDialog.setIcon(R.drawable.symbol);
	    	alertDialog.show();
	        return false;
	    case R.id.help:
	        // show help dialog - create custom dialog
	        final Dialog dialog = new Dialog(this);
		    // The custom layout must be set before its views are looked up with findViewById
		    // below.
		    dialog.setContentView(R.layout.custom_dialog);
		    dialog.setTitle("Tagem Reader Help");
		    // The back key closes the help dialog as well as its OK button.
		    dialog.setCancelable(true);
		     
		    TextView header_text = (TextView) dialog.findViewById(R.id.TextView01);
		    header_text.setText(R.string.help_message1);
		    TextView option_text = (TextView) dialog.findViewById(R.id.TextView02);
		    option_text.setText(R.string.help_message2);
		    ImageView option_image = (ImageView) dialog.findViewById(R.id.ImageView01);
		    option_image.setImageResource(R.drawable.help_image);
		    
		    Button okButton = (Button) dialog.findViewById(R.id.Button01);
		    	  okButton.setOnClickListener(new View.OnClickListener() {
		          public void onClick(View v) {
		        	  dialog.dismiss();
		          }
		     });
		    dialog.show();
	        return false;
	    case R.id.exit:
	        // Closes this tab host; the method then falls out of the switch and returns false.
	        finish(); // close down itself
	        break;
	    }
	    return false;
	}
}
