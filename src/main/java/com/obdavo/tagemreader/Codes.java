/*
 * Hosts a flipper with two pages, switched by a "my codes" button and a "saved" button, and a list
 * of rows, one per code type, each of which opens AllCodes for its type. The flags var_codes and
 * var_saved record which page is showing, so pressing the button of the page already shown does
 * nothing. In onCreate each row's view id is replaced by its code type, so onClick can pass the id
 * itself as the "type" extra. The dialog handler sends the positive button to registration.
 */
package com.obdavo.tagemreader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.ViewFlipper;

public class Codes extends Activity implements View.OnClickListener, DialogInterface.OnClickListener
	{
		AlertDialog.Builder alertDialog;
		/**
		 * The two flags are never 1 at the same time. var_codes = 1 is the start state, with the
		 * my-codes page showing.
		 */
		int var_codes = 1;
		int var_saved =0;
		ViewFlipper flipper;
		Button mycodes_Button;
		Button saved_Button;
		Button back_Button;
		TableRow row1;
		TableRow row2;
		TableRow row3;	
		TableRow row4;
		TableRow row5;
		TableRow row6;
		TableRow row7;
		TableRow row8;
		TableRow row9;
		TableRow row10;
		TableRow row11;
		/**
		 * Enters from one parent width to the right. It is paired with outToLeftAnimation so both
		 * views slide left together over 300 ms with deceleration.
		 */
		private Animation inFromRightAnimation() {
			Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
				Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
			);
			inFromRight.setDuration(300);
			inFromRight.setInterpolator(new DecelerateInterpolator());
			return inFromRight;
		}
		
		private Animation outToLeftAnimation() {
			Animation outtoLeft = new TranslateAnimation(
			Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
			Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f
			);
			outtoLeft.setDuration(300);
			outtoLeft.setInterpolator(new DecelerateInterpolator());
			return outtoLeft;
		}
		
		/**
		 * Mirror of inFromRightAnimation. It is paired with outToRightAnimation so that the change
		 * to the saved page slides the other way.
		 */
		private Animation inFromLeftAnimation() {
			Animation inFromLeft = new TranslateAnimation(
				
			Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
			Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f
			);
			inFromLeft.setDuration(300);
			inFromLeft.setInterpolator(new DecelerateInterpolator());
			return inFromLeft;
		}
		
		private Animation outToRightAnimation() {
			Animation outtoRight = new TranslateAnimation(
			Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, +1.0f,
			Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f
			);
			outtoRight.setDuration(300);
			outtoRight.setInterpolator(new DecelerateInterpolator());
			return outtoRight;
		}
		
		
		  @Override
		    public void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);
		        setContentView(R.layout.second_tab);
		        
				flipper = (ViewFlipper)findViewById(R.id.flipper);
							
				mycodes_Button = (Button) findViewById(R.id.mycodes);
				// The pressed background matches the start state var_codes = 1.
				mycodes_Button.setBackgroundResource(R.drawable.mycodes_pressed);
				mycodes_Button.setOnClickListener(this);
				
				saved_Button = (Button) findViewById(R.id.saved);
				saved_Button.setOnClickListener(this);	
				
				// each row's id is the code type passed on to AllCodes
				row1 = (TableRow) findViewById(R.id.row1);
				// The ids are code types, not row order: _TYPE_GENERIC means all types, and e.g. row8
				// is _TYPE_WEBPAGE.
				// These small ids must not equal the generated ids of the mycodes and saved
				// buttons, or the switch below would take the wrong branch.
				row1.setId(ProtocolConstants._TYPE_GENERIC);
				row1.setOnClickListener(this);	
				
				row2 = (TableRow) findViewById(R.id.row2);
				row2.setId(ProtocolConstants._TYPE_CONTACT);
				row2.setOnClickListener(this);
				
				row3 = (TableRow) findViewById(R.id.row3);
				row3.setId(ProtocolConstants._TYPE_EVENT);
				row3.setOnClickListener(this);
				
				row4 = (TableRow) findViewById(R.id.row4);
				row4.setId(ProtocolConstants._TYPE_SOCIAL);
				row4.setOnClickListener(this);
				
				row5 = (TableRow) findViewById(R.id.row5);
				row5.setId(ProtocolConstants._TYPE_TEXT);
				row5.setOnClickListener(this);
				
				row6 = (TableRow) findViewById(R.id.row6);
				row6.setId(ProtocolConstants._TYPE_SMS);
				row6.setOnClickListener(this);
				
				row7 = (TableRow) findViewById(R.id.row7);
				row7.setId(ProtocolConstants._TYPE_EMAIL);
				row7.setOnClickListener(this);
				
				row8 = (TableRow) findViewById(R.id.row8);
				row8.setId(ProtocolConstants._TYPE_WEBPAGE);
				row8.setOnClickListener(this);
				
				row9 = (TableRow) findViewById(R.id.row9);
				row9.setId(ProtocolConstants._TYPE_PHONECALL);
				row9.setOnClickListener(this);	
				
				row10 = (TableRow) findViewById(R.id.row10);
				row10.setId(ProtocolConstants._TYPE_GEOCODE);
				row10.setOnClickListener(this);		

				row11 = (TableRow) findViewById(R.id.row11);
				row11.setId(ProtocolConstants._TYPE_POI);
				row11.setOnClickListener(this);
				
		   }
		  
			public void onClick(View v) 
			{
				
				// For a type row this id is its code type, set in onCreate.
				int _type = v.getId(); 
				
			   switch(v.getId()) {
				
					case R.id.mycodes: 
					// Flips only when the saved page is showing. Then it swaps the pressed
					// backgrounds and flags so a second press does nothing.
					if (var_codes == 0) {
						
						flipper.setInAnimation(inFromRightAnimation());
						flipper.setOutAnimation(outToLeftAnimation());
						flipper.showNext();
						
						mycodes_Button.setBackgroundResource(R.drawable.mycodes_pressed);
						saved_Button.setBackgroundResource(R.drawable.mysaved);
						
					   var_saved = 0;
					   var_codes = 1; 
						}
						break;
						  
					   case R.id.saved: 
						// Flips only when the my-codes page is showing, using the left-to-right
						// animations and showPrevious.
						if (var_saved == 0) {
							
						flipper.setInAnimation(inFromLeftAnimation());
						flipper.setOutAnimation(outToRightAnimation());
						flipper.showPrevious();
						
						saved_Button.setBackgroundResource(R.drawable.mysaved_pressed);
						mycodes_Button.setBackgroundResource(R.drawable.mycodes);
						
						var_codes = 0;
						var_saved = 1;
						}
						   break;
						
					default: 
						// Opens AllCodes in network mode for the tapped type. No fromSettings
						// extra is sent, so AllCodes reads it as 0 and row taps open details.
						Intent i = new Intent(Codes.this, AllCodes.class);
						
						i.putExtra("type",_type);
						i.putExtra("netVersion", true);
						startActivity(i);		
							
							break;	
				}
			}
			
			
			public void onClick(DialogInterface dialog, int which)
			{
				switch(which)
				{
					// The positive button starts registration and leaves this screen open
					// underneath.
					case AlertDialog.BUTTON1:
								Intent i = new Intent(this, Register.class);
								startActivity(i);
								break;

					case AlertDialog.BUTTON2:
								// The negative button only closes the dialog.
								dialog.dismiss();
								break;
					
				}
			}
		
}
