/*
 * Shows one point-of-interest scan result, taken from the inherited result object, and turns its
 * attributes into actions. onCreate reads the title, address, coordinates, email, telephone and
 * url out of the attribute map into fields. It fills the two labels and enables only the buttons
 * whose field holds a non-empty value. onClick then reads those same fields to dial, compose mail,
 * open the browser or open a map query. It passes the whole result object on to the details and
 * code screens.
 */
package com.obdavo.tagemreader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class Poi extends TagemResultActivity implements View.OnClickListener{
	Button backButton;
	Button url_button;
    Button sendemail_button;
    Button call_button;
    Button showonmap_button;
    TableRow viewcode_row;
    TableRow details_row;
	
	
    
	/**
	 * Text for the name label: the result title when attributes exist, otherwise the raw result
	 * text. It is also used as the label of the map marker.
	 */
	String caption = null;
	String address = null;
	
    String email = null;
    String telephone = null;
    String url = null;
    /**
     * Coordinate strings read from the nested google_location map; the map button needs both to be
     * non-empty.
     */
    String longtitude = null;
    String latitude = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poi);

       
        // A null attribute map means the result carries only text, so only the caption is set and
        // the address label receives null.
        HashMap attr_hash = result.getAttributes();
        if (attr_hash != null) {
        	caption=result.getTitle();
        	address = (String)(attr_hash.get("address")); 
        	HashMap google_location = (HashMap)attr_hash.get("google_location");
        	longtitude = (String)(google_location.get("longtitude"));
        	latitude = (String)(google_location.get("latitude"));
        	
        	email = (String)(attr_hash.get("email"));
        	telephone = (String)(attr_hash.get("telephone"));
        	url = (String)(attr_hash.get("url"));
        	
        	if (  url != null && !(url.equals("")) && !(url.startsWith("http://")) && !(url.startsWith("https://"))) {
        		url = "http://"+url;
        	}
        	
        }else {
        	caption=result.getText();
        }
        TextView name_textview = (TextView)findViewById(R.id.name_label); 
        TextView poi_textview = (TextView)findViewById(R.id.poi_label);        
        
        name_textview.setText(caption);         
       
        poi_textview.setText(address);    
        

        //add click handlers for the buttons and rows
        backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        call_button = (Button) findViewById(R.id.call_button);
        call_button.setOnClickListener(this);
        sendemail_button = (Button) findViewById(R.id.sendemail_button);
        sendemail_button.setOnClickListener(this);
        url_button = (Button) findViewById(R.id.url_button);
        url_button.setOnClickListener(this);
        showonmap_button = (Button) findViewById(R.id.showonmap_button);
        showonmap_button.setOnClickListener(this);
        
        details_row = (TableRow) findViewById(R.id.row1);
        // Both rows share this activity as their listener; onClick tells them apart by view id.
        details_row.setOnClickListener(this);
        viewcode_row = (TableRow) findViewById(R.id.row2);
        viewcode_row.setOnClickListener(this);

        
        
       
     //enable the buttons for which we have data
        if ( longtitude != null && latitude != null && !(longtitude.equals("")) && !(latitude.equals(""))) {
        	showonmap_button.setEnabled(true);
        }
        if ( email != null && !(email.equals("")) ) {
        	sendemail_button.setEnabled(true);
        }
        if ( telephone != null && !(telephone.equals("")) ) {
        	call_button.setEnabled(true);
        }
        if ( url != null && !(url.equals("")) ) {
        	url_button.setEnabled(true);
        }

    }

    
    
    /**
     * Dispatches on the clicked view's id. Each action reads the fields filled in onCreate, so it
     * depends on onCreate having run first.
     */
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back_button:{
            	this.finish();
            	break;
            }
            // The details and code screens get the same result object under the "Result" key, not
            // the extracted fields.
            case R.id.row1: {
                Intent in = new Intent (this, DetailsPoi.class);
                in.putExtra("Result", result);
                startActivity(in);
            	break;
            }
            case R.id.row2: {
                Intent in = new Intent (this, ViewCode.class);
                in.putExtra("Result", result);
                startActivity(in);
            	break;
            }
            
            case R.id.call_button:{
            	// An empty number shows a short toast instead of starting a call.
            	if (telephone.equals("")) {
            		Context context = getApplicationContext();
            		CharSequence text = "No telephone available.";
            		int duration = Toast.LENGTH_SHORT;

            		Toast toast = Toast.makeText(context, text, duration);
            		toast.show();
            	 } else {
            	    Intent callIntent = new Intent(Intent.ACTION_CALL);
            	    // Builds the tel: URI straight from the attribute text, e.g. "+4312345"
            	    // becomes "tel:+4312345".
            	    callIntent.setData(Uri.parse("tel:"+telephone));
             	    startActivity(callIntent);
            	 }
            	break;
            }
        
            case R.id.sendemail_button:{
            	if (email.equals("")) {
            		Context context = getApplicationContext();
            		CharSequence text = "No email available.";
            		int duration = Toast.LENGTH_SHORT;

            		Toast toast = Toast.makeText(context, text, duration);
            		toast.show();
            	 } else {
                 	Intent intent = new Intent(Intent.ACTION_SEND);
                 	// Only the recipient is filled in; the chooser lets the user pick which app
                 	// sends the mail.
                 	intent.setType("plain/text");
                 	intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {email});
                 	startActivity(Intent.createChooser(intent, "Send mail..."));
           	 }
           	break;
            }
            
            case R.id.url_button:{
            	if (url.equals("")) {
            		Context context = getApplicationContext();
            		CharSequence text = "No Url available.";
            		int duration = Toast.LENGTH_SHORT;

            		Toast toast = Toast.makeText(context, text, duration);
            		toast.show();
            	 } else {
               	 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
               	 startActivity(browserIntent);
           	 }
            	break;
            }
            
            case R.id.showonmap_button: {
            	// Either coordinate being empty is enough to refuse the map.
            	if ( (longtitude.equals("")) || (latitude.equals("")) ) {
                	Context context = getApplicationContext();
            		CharSequence text = "No coordinates available.";
            		int duration = Toast.LENGTH_SHORT;

            		Toast toast = Toast.makeText(context, text, duration);
            		toast.show();
            	 } else {
                 	String mapurl = 
                 			"http://maps.google.com/?q="+latitude+","+longtitude+"+("+Uri.encode(caption)+")";
                 	startActivity(new Intent("android.intent.action.VIEW", Uri.parse(mapurl)));               	             	 }

            	break;
            }
        }
    }
    
    
    
    
}
