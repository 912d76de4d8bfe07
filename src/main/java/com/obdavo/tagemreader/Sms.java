/*
 * Shows an SMS code. When the Result has attributes, the number and message come from them;
 * otherwise they are split out of the raw scanned text. onCreate fills the fields and labels, and
 * onClick reads those fields later. The send button passes the number and body to an SMS app
 * through an ACTION_SENDTO intent, or shows a toast when there is no body.
 */
package com.obdavo.tagemreader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLDecoder;
import java.util.HashMap;

public class Sms extends TagemResultActivity  implements OnClickListener{

	Button backButton;
	Button sms_button;
	TableRow viewcode_row;
	String caption = null;
	String data = null;
	/**
	 * Stays null when no body is found, and onClick treats that as nothing to send.
	 */
	String message = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms);
        
        HashMap<String,String> attributes = result.getAttributes();
        
        if (attributes != null) {
        	caption = result.getTitle();
        	// "sms:" prefix required for URI.parse to work
        	data = "sms:" + attributes.get("data");
        	message = attributes.get("message");
        } else {
        	caption = result.getText();
        	// For "SMSTO:555?body=Hi%20there" the index is 9, so data becomes "smsto:555", and the
        	// text after the six characters of "?body=" decodes to "Hi there".
        	int index = caption.indexOf("?body=");
        	if (index != -1) {
	        	data = caption.substring(0, index).toLowerCase();
	        	try {
	        		message = URLDecoder.decode(caption.substring(index + 6));
	        	} catch (IllegalArgumentException e) {
	        		// A body that is not validly %-escaped is shown as written.
	        		message = caption.substring(index + 6);
	        	}
        	} else {
        		// Without "?body=" the whole text, not lowercased, becomes the address and message
        		// stays null.
        		data = caption;
        	}
		}
 
		TextView caption_textview = (TextView) findViewById(R.id.name_label);
		TextView sms_textview = (TextView) findViewById(R.id.sms_label);
		TextView info_textview = (TextView) findViewById(R.id.info_label);
		caption_textview.setText(caption);
		sms_textview.setText(data);
		info_textview.setText(message);
		
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		
		sms_button = (Button) findViewById(R.id.sms_button);
		sms_button.setOnClickListener(this);
		
		viewcode_row = (TableRow)findViewById(R.id.row1);
    	viewcode_row.setOnClickListener(this);
    }
    
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_button:
        	finish();
        	break;
        case R.id.row1:
			Intent i1= new Intent(this, ViewCode.class);
			i1.putExtra("Result", result);
			startActivity(i1);
			break;
        case R.id.sms_button:
        	// A null message means neither the attributes nor the raw text supplied a body, so the
        	// button only shows the error toast.
        	if (message == null) {
	            Context context = getApplicationContext();
	            CharSequence text = getResources().getString(R.string.sms_error);
	            int duration = Toast.LENGTH_SHORT;
	
	            Toast toast = Toast.makeText(context, text, duration);
	            toast.show();
        	} else {
		    	Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO);
		    	// The body goes in the "sms_body" extra, while the number travels in the intent's
		    	// data URI.
		    	smsIntent.putExtra("sms_body", message);
		    	smsIntent.setData(Uri.parse(data));
		    	startActivity(smsIntent);
        	}
        }
    }
}
