/*
 * Shows an event result on three pages held in a ViewFlipper: general, venue and organizer, picked
 * by tab buttons. onCreate reads the "details", "venue" and "organizer" maps from the result's
 * attributes and fills every page at once, so switching tabs only changes which page is visible.
 * The var_ flags record the current tab and fromright records whether organizer was last left,
 * which sets the slide direction for venue. The four factory methods build the slide animations
 * used for each switch.
 */
package com.obdavo.tagemreader;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.HashMap;

public class DetailsEvents extends TagemResultActivity implements View.OnClickListener {
	
	Button general_button, venue_button, organizer_button, back_button;
	ViewFlipper flipper;
	/**
	 * Exactly one of the three flags is 1, marking the current tab. General starts as current to
	 * match the flipper's first child and the pressed general button set in onCreate.
	 */
	int var_general = 1;
	int var_venue = 0;
	int var_organizer = 0;
	/**
	 * Set true when organizer is shown and false when general is; venue leaves it unchanged. For
	 * example, going organizer to venue to general gives true, then true, then false.
	 */
	Boolean fromright = false;
	
	String description = null;
	String time_from = null;
	String time_to = null;
	String price = null;
	String caption = null;
	String location= null;
	
	String venue_name = null;
	String venue_tel = null;
	String venue_web = null;
	String venue_mail = null;
	String venue_address_road = null;		
	String venue_address_city = null;
	String venue_address_zip = null;
	String venue_address_country = null;	
	
	String organizer_web = null;
	String organizer_mail = null;
	String organizer_address_road = null;		
	String organizer_address_city = null;
	String organizer_address_zip = null;
	String organizer_address_country = null;
	String organizer_name = null;
	String organizer_tel = null;


	/**
	 * Slides a page in from the right: x starts one parent width to the right (+1.0) and ends at
	 * 0. The move lasts 300 ms and speeds up as it goes, and y stays still.
	 */
	private Animation inFromRightAnimation() {
		Animation inFromRight = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		);
		inFromRight.setDuration(300);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
		}
		/**
		 * Pushes the old page out from x 0 to one parent width to the left (-1.0), so it pairs
		 * with inFromRightAnimation for a leftward move.
		 */
		private Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  -1.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		);
		outtoLeft.setDuration(300);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
		}
		/**
		 * Brings a page in from one parent width to the left; it pairs with outToRightAnimation
		 * for a rightward move.
		 */
		private Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		);
		inFromLeft.setDuration(300);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
		}
		/**
		 * Pushes the old page out to the right by one parent width.
		 */
		private Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  +1.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		);
		outtoRight.setDuration(300);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
		}
  

	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_event);
        
        caption = result.getTitle();
 	      
        HashMap attributes = result.getAttributes();
        // Each section is a nested map; its values are strings keyed by field name.
        HashMap details = (HashMap) attributes.get("details");
        
        location = (String) details.get("location");
        description = (String) details.get("description");
        time_from = (String) details.get("time_from");
        time_to = (String) details.get("time_to");
        price = (String) details.get("price");
        
        HashMap venue = (HashMap) attributes.get("venue");
        venue_name = (String) venue.get("name");
        venue_tel = (String) venue.get("telephone");
        venue_web = (String) venue.get("website");
        venue_mail = (String) venue.get("email");
        venue_address_road = (String) venue.get("address");
        venue_address_city = (String) venue.get("city");
        venue_address_zip = (String) venue.get("zip");
        venue_address_country = (String) venue.get("country");
        
        HashMap organizer = (HashMap) attributes.get("organizer");
        organizer_name = (String) organizer.get("name");
        organizer_tel = (String) organizer.get("telephone");
        organizer_web = (String) organizer.get("website");
        organizer_mail = (String) organizer.get("email");
        organizer_address_road = (String) organizer.get("address");
        organizer_address_city = (String) organizer.get("city");
        organizer_address_zip = (String) organizer.get("zip");
        organizer_address_country = (String) organizer.get("country");
        
        TextView name_textview = (TextView)findViewById(R.id.name_label);
        TextView location_textview = (TextView)findViewById(R.id.location_label);
        		
		flipper = (ViewFlipper) findViewById(R.id.flipper);
              
        back_button = (Button)findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        
        general_button = (Button)findViewById(R.id.general_button);
        // Marks general as the current tab at start, in line with var_general being 1.
        general_button.setBackgroundResource(R.drawable.general_pressed);  
        general_button.setOnClickListener(this);  

        venue_button = (Button)findViewById(R.id.venue_button);
        venue_button.setOnClickListener(this);        
          
        organizer_button = (Button)findViewById(R.id.organizer_button);
        organizer_button.setOnClickListener(this);         
        
        TextView gen_description = (TextView)findViewById(R.id.gen_description);
        TextView gen_start = (TextView)findViewById(R.id.gen_start);
        TextView gen_end = (TextView)findViewById(R.id.gen_end);
        TextView gen_price = (TextView)findViewById(R.id.gen_price);
        
        TextView ven_name = (TextView)findViewById(R.id.ven_name);
        TextView ven_tel = (TextView)findViewById(R.id.ven_tel);
        TextView ven_web = (TextView)findViewById(R.id.ven_web);
        TextView ven_mail = (TextView)findViewById(R.id.ven_mail);
        TextView ven_address = (TextView)findViewById(R.id.ven_address);
        
        TextView org_name = (TextView)findViewById(R.id.org_name);
        TextView org_tel = (TextView)findViewById(R.id.org_tel);
        TextView org_web = (TextView)findViewById(R.id.org_web);
        TextView org_mail = (TextView)findViewById(R.id.org_mail);
        TextView org_address = (TextView)findViewById(R.id.org_address);    
        
        name_textview.setText(caption);
        location_textview.setText(location);
        gen_description.setText(description);
        gen_start.setText(time_from);
        gen_end.setText(time_to);
        gen_price.setText(price);
        
        ven_name.setText(venue_name);
        ven_tel.setText(venue_tel);
        ven_web.setText(venue_web);
        ven_mail.setText(venue_mail);
        // The venue address is shown as four lines: road, city, zip and country.
        ven_address.setText(venue_address_road + "\n" + venue_address_city + "\n" + venue_address_zip+"\n" +venue_address_country);
           
        
        org_name.setText(organizer_name);
        org_tel.setText(organizer_tel);
        org_web.setText(organizer_web);
        org_mail.setText(organizer_mail);
        // The organizer address uses the same four-line layout as the venue.
        org_address.setText(organizer_address_road + "\n" + organizer_address_city + "\n" + organizer_address_zip+"\n" +organizer_address_country);
        
        
        

    }

		/**
		 * Each tab case runs only when its tab is not already current, so tapping the open tab
		 * does nothing. Otherwise it sets the slide animations, shows the page, swaps the button
		 * images and updates the flags.
		 */
		@Override
		public void onClick(View v) {
	        switch (v.getId()) {	         
		         case R.id.back_button:
		             finish();
		             break;
		         
		         case R.id.general_button:
		        	 // General sits leftmost, so it always slides in from the left.
		        	 if (var_general == 0) {
		        		 flipper.setInAnimation(inFromLeftAnimation());
		        		 flipper.setOutAnimation(outToRightAnimation());
		        		 // Each tab shows its own page: general, venue and organizer are the
		        		 // flipper's children 0, 1 and 2.
		        		 flipper.setDisplayedChild(0);
		        		 general_button.setBackgroundResource(R.drawable.general_pressed); 
		        		 venue_button.setBackgroundResource(R.drawable.venue);
		        		 organizer_button.setBackgroundResource(R.drawable.organizer);
		        		 var_general = 1;
		        		 var_venue = 0;
		        		 var_organizer = 0;
		        		 // Once back on general, a later move to venue should slide in from the
		        		 // right again.
		        		 fromright = false;
		        	 }		        	 
		        	 break;
		        	
		         case R.id.venue_button:
		        	 // Coming from general, the venue page slides in from the right. After
		        	 // organizer it slides in from the left instead.
		        	 if (!fromright){
		        		 // The venue page slides the same way in both branches; only the direction
		        		 // differs.
		        		 if (var_venue == 0) {
		        			 flipper.setInAnimation(inFromRightAnimation());
		        			 flipper.setOutAnimation(outToLeftAnimation());
		        			 flipper.setDisplayedChild(1);
		        			 venue_button.setBackgroundResource(R.drawable.venue_pressed);
		        			 general_button.setBackgroundResource(R.drawable.general);
		        			 organizer_button.setBackgroundResource(R.drawable.organizer);
		        			 var_venue = 1;
		        			 var_general = 0;
		        			 var_organizer = 0;        			 
		        		 }
		        	 }else{
		        		 if (var_venue == 0) {		        		 
		        			 flipper.setInAnimation(inFromLeftAnimation());
		        			 flipper.setOutAnimation(outToRightAnimation());
		        			 flipper.setDisplayedChild(1);
		        			 venue_button.setBackgroundResource(R.drawable.venue_pressed);
		        			 general_button.setBackgroundResource(R.drawable.general);
		        			 organizer_button.setBackgroundResource(R.drawable.organizer);
		        			 var_venue = 1;
		        			 var_general = 0;
		        			 var_organizer = 0;        			 
		        		 }
		        	 }
		             break;
		             
		         case R.id.organizer_button:
		        	 if (var_organizer == 0) {		        		 
		        		 flipper.setInAnimation(inFromRightAnimation());        	  
             			 flipper.setOutAnimation(outToLeftAnimation());
		        		 // Organizer always slides in from the right.
		        		 flipper.setDisplayedChild(2);
		        		 organizer_button.setBackgroundResource(R.drawable.organizer_pressed); 
		        		 general_button.setBackgroundResource(R.drawable.general);
		        		 venue_button.setBackgroundResource(R.drawable.venue);
		        		 var_organizer = 1;
		        		 var_general = 0;
		        		 var_venue = 0;
		        		 // Lets a later tap on venue slide in from the left, as it lies left of
		        		 // organizer.
		        		 fromright = true;
		        	 }
	        		 
		        	 break;
	        }			
		}    
}
