/*
 * Shows a URL code and opens it in a browser. With attributes, onCreate takes the "url" attribute,
 * adds a default scheme and sets mode to 1. Without attributes it keeps only the raw text as
 * caption, and url stays null. onClick reads mode to choose which string to open, and shows a
 * toast instead when that string is empty.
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

import java.util.HashMap;

public class Url extends TagemResultActivity implements OnClickListener{
	
	Button backButton;
	Button url_button;
	TableRow viewcode_row;
	String caption = null;
	String url = null;
	/**
	 * 0 means the raw text is the address, 1 means the attribute URL is; onClick branches on this.
	 */
	Integer mode = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.url);
        
        HashMap<String,String> attributes = result.getAttributes();
        
        if (attributes != null) {
        	caption = result.getTitle();
        	url = attributes.get("url");
        	if (!url.equals("")) {
        		if (!(url.startsWith("http://") || url.startsWith("https://"))) {
        			// Default to http
        			url = "http://" + url;
        		}
        	}
        	mode = 1;
        } else {
        	caption = result.getText();
        }
		
		TextView name_textview = (TextView) findViewById(R.id.name_label);
		TextView url_textview = (TextView) findViewById(R.id.url_label);
		name_textview.setText(caption);
		// On the raw path url is still null here, so this label shows nothing and the caption
		// carries the address.
		url_textview.setText(url);
		
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		
		url_button = (Button) findViewById(R.id.url_button);
		url_button.setOnClickListener(this);
		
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
        case R.id.url_button:
	            // Check we have a URL first, then open it in a browser
	            if (mode == 1) {
		            if (!url.equals("")) {
						Intent browserIntent = new Intent("android.intent.action.VIEW",
										                  Uri.parse(url));
						startActivity(browserIntent);
		            } else {
			            Context context = getApplicationContext();
			            CharSequence text = "No Url available.";
			            int duration = Toast.LENGTH_SHORT;
	
			            Toast toast = Toast.makeText(context, text, duration);
			            toast.show();
		            }
	            } else {
		            // A caption without a scheme defaults to http, as on the attribute path.
		            if (!caption.equals("")) {
						Intent browserIntent = new Intent("android.intent.action.VIEW",
										                  Uri.parse(Uri.parse(caption).getScheme() != null ? caption : "http://" + caption));
						startActivity(browserIntent);
		            } else {
			            Context context = getApplicationContext();
			            CharSequence text = "No Url available.";
			            int duration = Toast.LENGTH_SHORT;
	
			            Toast toast = Toast.makeText(context, text, duration);
			            toast.show();
		            }
	            }
            break;
        }
    }
}
