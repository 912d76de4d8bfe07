/*
 * Shows a scanned phone code and lets the user call it. onCreate builds a tel: string, either by
 * prefixing the data value from the attribute map or by lowercasing the raw text, and shows it
 * beside the title. It wires three targets to onClick, which closes the screen, opens ViewCode
 * with the same result, or places the call.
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

public class Phone extends TagemResultActivity implements View.OnClickListener {

	Button backButton;
	Button call_button;
	TableRow viewcode_row;
	String caption = null, telephone = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone);
        HashMap content_of_barcode = result.getAttributes();
        if(content_of_barcode != null)
        {
        	caption = result.getTitle();
        	// The attribute path always yields at least tel:, so the empty check in onClick never
        	// rejects it.
        	telephone = "tel:" + (String) content_of_barcode.get("data");
        }
        else
        {
        	caption = result.getText();
        	// The raw text is used whole and only lowercased, so TEL:+123 becomes tel:+123 and
        	// parses as a tel URI.
        	telephone = caption.toLowerCase();
        }
        TextView name_textview = (TextView) findViewById(R.id.name_label);
        TextView telephone_textview = (TextView) findViewById(R.id.telephone_label);
        name_textview.setText(caption);
        telephone_textview.setText(telephone);
        
        backButton = (Button) this.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);        
        this.call_button = (Button) this.findViewById(R.id.call_button);
        this.call_button.setOnClickListener(this);        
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
	        // start phone call
	        case R.id.call_button:
	        	// Only an empty raw text reaches this message.
	        	if(telephone.equals("")) {
	        		Context context = getApplicationContext();
	        		CharSequence text = "No telephone available.";
	        		int duration = Toast.LENGTH_SHORT;
	        		Toast toast = Toast.makeText(context, text, duration);
	        		toast.show();
	        	}
	        	else {
	        		Intent callIntent = new Intent(Intent.ACTION_CALL);
	        		// ACTION_CALL places the call directly rather than only opening the dialer.
	        		callIntent.setData(Uri.parse(telephone));
	        		startActivity(callIntent);
	        	}
	        	break;
	    }
	}
}
