/*
 * Shows a scanned event code and offers actions on it. onCreate reads the title, the event details
 * and the venue from nested maps in the result's attributes, or only the raw text when there are
 * none, and shows the title and location. It wires nine click targets to onClick and enables the
 * call, SMS, email, website and map buttons only for values that are present. onClick then builds
 * the matching intent from those fields: the details or ViewCode screen with the same result, a
 * calendar entry, a call, an SMS, mail, a browser or a map.
 */
package com.obdavo.tagemreader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.Format;
import java.util.HashMap;

public class Events extends TagemResultActivity implements View.OnClickListener {
	
	TableRow viewcode_row, addtocalendar_row, details_row;
	Button backButton, call_button, sendemail_button, sendsms_button, website_button, viewmap_button;
	String caption = null, location = null, telephone = null, email = null, url = null;
	String longtitude = null, latitude = null, description = null, price = null;
	String time_from = null, time_to = null, date_to = null, date_from= null;
	Format formatter = null;
	String final_day_from = null, final_day_to = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events);

        HashMap content_of_barcode = result.getAttributes();
        if(content_of_barcode != null) {
        	// Event fields live under details and contact fields under venue, while the
        	// coordinates sit one level deeper, under details and then google_location.
        	HashMap content_venue = (HashMap)content_of_barcode.get("details");
        	caption = result.getTitle();
        	location = (String)content_venue.get("location");
        	description = (String)content_venue.get("description");
        	price = (String)content_venue.get("price");
        	time_from = (String)content_venue.get("time_from");
        	time_to = (String)content_venue.get("time_to");
        	// The dates go through toString rather than a String cast, so a value of another type,
        	// such as a number, is still accepted.
        	date_from = content_venue.get("date_from").toString();
        	date_to = content_venue.get("date_to").toString();
        	HashMap google_location = (HashMap)content_venue.get("google_location");
        	longtitude = (String)google_location.get("longtitude");	// get longtitude
        	latitude = (String)google_location.get("latitude");		// get latitude
        	// The attribute variable is reused for the venue map, which may be absent; in that
        	// case telephone, email and url stay null.
        	content_of_barcode = (HashMap)content_of_barcode.get("venue");
        	if(content_of_barcode != null) {
	        	telephone = (String)content_of_barcode.get("telephone");
	        	email = (String)content_of_barcode.get("email");
	        	url = (String)content_of_barcode.get("website");
	        	if(!url.equals("") && !url.startsWith("http://") && !url.startsWith("https://"))
	    			url = "http://" + url;
        	}
        }
        else {
        	caption = result.getText();
        }
        TextView name_textview = (TextView) findViewById(R.id.name_label);
        TextView event_textview = (TextView) findViewById(R.id.event_label);
        name_textview.setText(caption);
        event_textview.setText(location);
        
        backButton = (Button) this.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        this.call_button = (Button) this.findViewById(R.id.call_button);
        this.call_button.setOnClickListener(this);
        this.sendemail_button = (Button) this.findViewById(R.id.sendemail_button);
        this.sendemail_button.setOnClickListener(this);        
        this.sendsms_button = (Button) this.findViewById(R.id.sendsms_button);
        this.sendsms_button.setOnClickListener(this);        
        this.website_button = (Button) this.findViewById(R.id.website_button);
        this.website_button.setOnClickListener(this);        
        this.viewmap_button = (Button) this.findViewById(R.id.viewmap_button);
        this.viewmap_button.setOnClickListener(this);
        this.details_row = (TableRow) this.findViewById(R.id.row1);
        this.details_row.setOnClickListener(this);
        this.viewcode_row = (TableRow) this.findViewById(R.id.row2);
        this.viewcode_row.setOnClickListener(this);
        this.addtocalendar_row = (TableRow) this.findViewById(R.id.row3);
        this.addtocalendar_row.setOnClickListener(this);
        
        // fields stay null when the code carries no attributes or no venue
        if(longtitude != null && latitude != null && !longtitude.equals("") && !latitude.equals(""))
        	viewmap_button.setEnabled(true);
        // Call and SMS both use the same telephone, so one check enables both buttons; these
        // checks only ever enable, never disable.
        if(telephone != null && !telephone.equals("")) {
        	call_button.setEnabled(true);
        	sendsms_button.setEnabled(true);
        }
        if(email != null && !email.equals(""))
        	sendemail_button.setEnabled(true);
        if(url != null && !url.equals(""))
        	website_button.setEnabled(true);
	}
	
	public void onClick(View view) {
        switch(view.getId()) {
        	// back button
	        case R.id.back_button:
	        	finish();
	        	break;
	        // go to event details screen
	        case R.id.row1:
	        	Intent detailsIntent = new Intent(this, DetailsEvents.class);
	        	detailsIntent.putExtra("Result", result);
	            startActivity(detailsIntent);
	            break;
	        // start viewcode screen
	        case R.id.row2:
	        	Intent viewCodeIntent = new Intent(this, ViewCode.class);
	        	viewCodeIntent.putExtra("Result", result);
	            startActivity(viewCodeIntent);            
	            break;
	       // add event to calendar
	        case R.id.row3:
	        	// ACTION_EDIT with the calendar event item type asks for a new event editor, and
	        	// the title, description and eventLocation extras prefill it from the scan.
	        	Intent intent = new Intent(Intent.ACTION_EDIT);
	        	intent.setType("vnd.android.cursor.item/event");
	            intent.putExtra("title", caption);
	            intent.putExtra("description", description);
	            intent.putExtra("eventLocation", location);
	            startActivity(intent);
	            break;
	        // start phone call
	        case R.id.call_button:
	        	Intent callIntent = new Intent(Intent.ACTION_CALL);
	            // ACTION_CALL places the call directly rather than only opening the dialer.
	            callIntent.setData(Uri.parse("tel:" + telephone));
	            startActivity(callIntent);
	        	break;
	        // start SMS
	        case R.id.sendsms_button:
	        	Intent sendIntent = new Intent(Intent.ACTION_VIEW);         
                sendIntent.setType("vnd.android-dir/mms-sms");
                sendIntent.setData(Uri.parse("sms:"+telephone));
                startActivity(sendIntent);
	        	break;
	        // start email app
	        case R.id.sendemail_button:
	            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	            emailIntent.setType("plain/text");
	            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email}); 
	
	            // The chooser lets the user pick among the installed apps that accept the send
	            // intent, instead of using a default.
	            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	            break;
	        // start browser
	        case R.id.website_button:
	        	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        	startActivity(browserIntent);
	        	break;
	        // start map
	        case R.id.viewmap_button:
	            // The query holds the latitude first, then the longitude, then the encoded title
	            // in parentheses as a label; for 48.2, 16.37 and Big Hall it reads
	            // q=48.2,16.37+(Big%20Hall).
	            String uri = "http://maps.google.com/?q=" + latitude + "," + longtitude + "+(" + Uri.encode(caption) + ")";
	            startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri))); 
	        	break;
        }
	}
}
