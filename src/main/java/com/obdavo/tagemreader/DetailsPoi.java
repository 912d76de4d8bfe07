/*
 * Shows a point-of-interest result: the name from the result title and the web address, address,
 * email, description and phone from its flat attribute map. The back button closes the screen.
 */
package com.obdavo.tagemreader;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

public class DetailsPoi extends TagemResultActivity implements View.OnClickListener {
	
	Button back_button;
	String caption = null;
	String url = null;
	String address = null;
	String email = null;
	String description = null;
	String telephone = null;

	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_poi);
        
        caption = result.getTitle();
        
        // Unlike the contact and event screens, these values are read directly from the top-level
        // map with no nested maps.
        HashMap attributes = result.getAttributes();
       
        url = (String) attributes.get("url");       
        address = (String) attributes.get("address");
        email = (String) attributes.get("email");
        description = (String) attributes.get("description");
        telephone = (String) attributes.get("telephone");

        
        TextView name_textview = (TextView)findViewById(R.id.name_label);
        TextView location_textview = (TextView)findViewById(R.id.company_label);
        TextView url_textview = (TextView)findViewById(R.id.url_label);
        TextView phone_textview = (TextView)findViewById(R.id.phone_label);
        TextView email_textview = (TextView)findViewById(R.id.email_label);
        TextView address_textview = (TextView)findViewById(R.id.address_label);
        TextView description_textview = (TextView)findViewById(R.id.description_label);
        
        back_button = (Button)findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        
        
        name_textview.setText(caption);
        // The address fills both the line under the name and its own address label, so it appears
        // twice.
        location_textview.setText(address);
        url_textview.setText(url);
        phone_textview.setText(telephone);
        email_textview.setText(email);
        address_textview.setText(address);
        description_textview.setText(description);
        
    }


		@Override
		public void onClick(View v) {
	        // The back button is the only view registered for clicks.
	        switch (v.getId()) {	         
		         case R.id.back_button:
		             finish();
		             break;
	        }			
		}    
}
