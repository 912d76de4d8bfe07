/*
 * Shows a scanned location code and opens it on a map. onCreate takes the title and coordinates
 * from the result's attributes, or just the raw text when there are none, and wires three targets
 * to onClick. The back button closes the screen and the first row opens ViewCode with the same
 * result. The map button checks the coordinates only at click time and shows a short message
 * instead when either of them is missing or empty.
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
import java.util.Objects;

public class Geo extends TagemResultActivity implements View.OnClickListener {
	
	Button backButton;
	Button viewmap_button;
	TableRow viewcode_row;
	/**
	 * The coordinates stay null when the code carries no attributes, and the map button then
	 * treats them as unavailable.
	 */
	String caption = null, longtitude_new = null, latitude_new = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.geo);

        HashMap content_of_barcode = result.getAttributes();
        if(content_of_barcode != null) {
        	caption = result.getTitle();
        	// Objects.toString returns null for a missing key and the text form of any other
        	// value, so numeric coordinates are accepted as well as strings.
        	longtitude_new = Objects.toString(content_of_barcode.get("longtitude"), null);	// get longtitude
            latitude_new = Objects.toString(content_of_barcode.get("latitude"), null);		// get latitude
        }
        else {
        	caption = result.getText();
        }
        TextView name_textview = (TextView) findViewById(R.id.name_label);
        name_textview.setText(caption);
        
        backButton = (Button) this.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);        
        this.viewmap_button = (Button) this.findViewById(R.id.viewmap_button);
        this.viewmap_button.setOnClickListener(this);
        this.viewcode_row = (TableRow) this.findViewById(R.id.row1);
        this.viewcode_row.setOnClickListener(this);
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
	        	viewCodeIntent.putExtra("Result", result);
	            startActivity(viewCodeIntent);            
	            break;
	        // start google maps
	        case R.id.viewmap_button:
	        	if(longtitude_new != null && latitude_new != null && !longtitude_new.equals("") && !latitude_new.equals("")) {
	                // Latitude comes first, then longitude, then the percent-encoded title in
	                // parentheses as the label on the map.
	                String uri = "http://maps.google.com/?q=" + latitude_new + "," + longtitude_new + "+(" + Uri.encode(caption) + ")";
	                startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
	        	}
	        	else {
        			Context context = getApplicationContext();
        			CharSequence text = "No coordinates available.";
        			int duration = Toast.LENGTH_SHORT;
        		    Toast toast = Toast.makeText(context, text, duration);
        		    toast.show();
        		}	        
        		break;
        }
	}
}
