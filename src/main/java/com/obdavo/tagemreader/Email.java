/*
 * Shows a scanned email code and hands it to the device's mail app. onCreate fills the recipient,
 * subject and body from the result's attribute map, or else by parsing the raw text as a mail
 * link, and puts them on the labels. It then wires three click targets to onClick, which reads the
 * same fields: the back button closes the screen and the first table row opens ViewCode with the
 * same result. The email button sends a plain-text ACTION_SEND only when a recipient, a subject
 * and a body are all present.
 */
package com.obdavo.tagemreader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLDecoder;
import java.util.HashMap;

public class Email extends TagemResultActivity implements View.OnClickListener {
	
	Button backButton;
	Button email_button;
	TableRow viewcode_row;
	/**
	 * Filled once in onCreate and read by onClick; subject and email stay null when the code
	 * carries no such part.
	 */
	String caption = null, data = null, subject = null, email = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email);
        // A non-null attribute map means the code is already structured; otherwise the raw text is
        // parsed as a mail link.
        HashMap content_of_barcode = result.getAttributes();
        if(content_of_barcode != null)
        {
        	caption = result.getTitle();
        	data = (String)content_of_barcode.get("data");
        	subject = (String)content_of_barcode.get("subject");
        	email = (String)content_of_barcode.get("message");
        }
        else
        {
        	caption = result.getText();
        	// The keys are searched in a lowercased copy, but the positions are applied to the
        	// original caption, so subject and body keep their case.
        	int contains_subject = caption.toLowerCase().indexOf("subject=");
        	int contains_body = caption.toLowerCase().indexOf("body=");
        	if(contains_subject != -1 && contains_body != -1)
        	{
        		// Subject and body may come in either order; each runs to the other or to the end.
        		data = caption.substring(7, Math.min(contains_subject, contains_body) - 1).toLowerCase();
        		subject = decode(caption.substring(contains_subject + 8, contains_body > contains_subject ? contains_body - 1 : caption.length()));
        		email = decode(caption.substring(contains_body + 5, contains_subject > contains_body ? contains_subject - 1 : caption.length()));
        	}
        	else if(contains_subject == -1 && contains_body != -1)
        	{
        		// Only a body: the recipient ends just before body=, and the body runs to the end
        		// of the text.
        		data = caption.substring(7, contains_body - 1).toLowerCase();
        		email = decode(caption.substring(contains_body + 5));
        	}
        	else if(contains_subject != -1)
        	{
        		// Only a subject: the recipient ends just before subject=, and the subject runs to
        		// the end of the text.
        		data = caption.substring(7, contains_subject - 1).toLowerCase();
        		subject = decode(caption.substring(contains_subject + 8));
        	}
        	else
        	{
        		// No query part: a text starting with smtp, in any case, loses a five-character
        		// prefix and any other text loses seven, leaving just the address.
        		String pref = caption.substring(0,4);
        		if(pref.equalsIgnoreCase("smtp"))
        			data = caption.substring(5).toLowerCase();
        		else
        			data = caption.substring(7).toLowerCase();
        	}
        }

        TextView name_textview = (TextView) findViewById(R.id.name_label);
        TextView subject_textview = (TextView) findViewById(R.id.subject_label);
        TextView email_textview = (TextView) findViewById(R.id.email_label);
        TextView emailto_textview = (TextView) findViewById(R.id.emailto_label);
        name_textview.setText(caption);
        subject_textview.setText(subject);
        email_textview.setText(email);
        emailto_textview.setText(data);
        
        backButton = (Button) this.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        email_button = (Button) this.findViewById(R.id.email_button);
        email_button.setOnClickListener(this);        
        viewcode_row = (TableRow) this.findViewById(R.id.row1);
        viewcode_row.setOnClickListener(this);
        
	}
	
	/**
	 * Decodes a %-escaped part of a mail link; a part that is not validly escaped is kept as written.
	 */
	private static String decode(String part) {
		try {
			// The one-argument decoder uses the platform's default charset and turns + into a
			// space and %XX escapes into characters; it throws IllegalArgumentException on a
			// malformed escape such as %zz.
			return URLDecoder.decode(part);
		} catch (IllegalArgumentException e) {
			return part;
		}
	}
	
	public void onClick(View view) {
        switch(view.getId()) {
        	// back button
	        case R.id.back_button:
	        	finish();
	        	break;
	        // go to viewcode screen
	        case R.id.row1:
	        	Intent viewCodeIntent = new Intent(this, ViewCode.class);
	        	// The scan is passed on under the key Result, so ViewCode receives the same result
	        	// object.
	        	viewCodeIntent.putExtra("Result", result);
	            startActivity(viewCodeIntent);            
	            break;
	        // start native email app
	        case R.id.email_button:
	        	// An empty recipient gets a fixed message; a recipient without both a subject and
	        	// a body gets the email_error string instead of opening the mail app.
	        	if(!data.equals("")) {
	        		if(subject != null && email != null) {
	        			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	        			String breakup[] = new String[1];
	        			// EXTRA_EMAIL takes an array of addresses, so the single recipient is
	        			// wrapped in a one-element array.
	        			breakup[0] = data;
	        			emailIntent.setType("plain/text");
	        			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, breakup);
	        			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
	        			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, email);
	        			startActivity(emailIntent);
	        		}
	        		else {
	        			Context context = getApplicationContext();
	        			CharSequence text = getResources().getString(R.string.email_error);
	        			int duration = Toast.LENGTH_SHORT;
	        		    Toast toast = Toast.makeText(context, text, duration);
	        		    toast.show();
	        		}        			
	        	}
	        	else {
        			Context context = getApplicationContext();
        			CharSequence text = "No email recipient available.";
        			int duration = Toast.LENGTH_SHORT;
        		    Toast toast = Toast.makeText(context, text, duration);
        		    toast.show();
	        	}
	        	break;
        }
	}
}
