/*
 * Shows a code's image full screen, in one of two modes. With the "type" extra true it loads a
 * default tag image stored in the app's private files, and prompts the user to go to Settings when
 * none can be read. Otherwise it downloads the Result's image URL on a worker thread and sets the
 * image on the UI thread. If the Result has no URL, it shows a message and closes. Button clicks
 * go to onClick(View) and dialog choices to onClick(DialogInterface, int).
 */
package com.obdavo.tagemreader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class ViewCode extends TagemResultActivity  implements OnClickListener, DialogInterface.OnClickListener{
			
	Button backButton;
	String image_url = null;
	/**
	 * Builder for the prompt shown when no default tag is stored; its buttons report to
	 * onClick(DialogInterface, int).
	 */
	AlertDialog.Builder alertDialog;

	 @Override
     public void onResume() {
        super.onResume();
		
		setContentView(R.layout.viewcode);
		
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		
		Bundle b = getIntent().getExtras();
		// Sms, Text and Url pass only the Result, so "type" reads false for them; the widget sets
		// it true and passes no Result, so result is null on this branch and is not read.
		boolean showDefaultTag = b.getBoolean("type");
		
		if (showDefaultTag == true) {
			
			TextView page_title = (TextView) findViewById(R.id.page_title);
			page_title.setText(R.string.page_title);
			
			// Load default image from internal storage          
			final ImageView imgView = (ImageView) findViewById(R.id.imageurl);
			Bitmap bitImage = null;
			try{
				String path = "defaultTag.png";
		        // openFileInput reads from the app's private files directory. Any failure,
		        // including a missing file, is swallowed and leaves bitImage null.
		        FileInputStream fis =  openFileInput(path);
		        bitImage = BitmapFactory.decodeStream(fis);
		        fis.close();
			}catch(Exception e){}		
			
			if (bitImage == null) {
				String message = getResources().getString(R.string.no_default_tag_set);
				alertDialog = new AlertDialog.Builder(this);
		        alertDialog.setIcon(R.drawable.symbol);
		        alertDialog.setTitle("Tagem");
		        alertDialog.setMessage(message);
		        // The prompt cannot be cancelled, so the user must pick Settings or Cancel.
		        alertDialog.setCancelable(false);
		        alertDialog.setPositiveButton("Go to Settings", this);
		        alertDialog.setNegativeButton("Cancel", this);
		        alertDialog.show();
				
			}
			
			Drawable d = new BitmapDrawable(bitImage);		
			Display display = getWindowManager().getDefaultDisplay(); 
	        int width = display.getWidth();
	        int height = display.getHeight();
	        // The minimum size is set to the display size so the image fills the screen.
	        imgView.setMinimumHeight(height);
	        imgView.setMinimumWidth(width);
	        imgView.setImageDrawable(d);
		
		} else {

			image_url = result.getImageUrl();
			if (image_url == null) {
				final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		    	alertDialog.setTitle("Tagem");
		    	String noQr_Message = getResources().getString(R.string.noqr_codes_message);
		    	alertDialog.setMessage(noQr_Message);
		    	alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int which) {
			    	  alertDialog.dismiss();
			    	  // Finishing after OK closes the screen, since there is no image to show.
			    	  finish();
			      }
			    });
		    	alertDialog.setIcon(R.drawable.symbol);
		    	alertDialog.show();
			} else {
				// Run the following in a background thread to keep the app UI
				// thread responsive
				final ImageView imgView = (ImageView) findViewById(R.id.imageurl);
				new Thread(new Runnable() {
					public void run() {
						final Drawable d = LoadImageFromWebOperations(image_url);
						// post hands the drawable back to the UI thread, the only thread allowed
						// to touch views; d is null when the download failed.
						imgView.post(new Runnable() {
							public void run() {
						        Display display = getWindowManager().getDefaultDisplay(); 
						        int width = display.getWidth();
						        int height = display.getHeight();
						        imgView.setMinimumHeight(height);
						        imgView.setMinimumWidth(width);
						        imgView.setImageDrawable(d);
							}
						});
					}
				}).start();
			}
		}
     }
	
	  private Drawable LoadImageFromWebOperations(String url)
	  {
	      // try-with-resources closes the stream on both the success and the exception path.
	      try (InputStream is = (InputStream) new URL(url).getContent())
	      {
	          Drawable d = Drawable.createFromStream(is, "src name");
	          return d;
	      }catch (Exception e) {
	    	  System.out.println("Exc="+e);
	          // Any failure prints the exception and returns null, and the caller then sets that
	          // null drawable on the view.
	          return null;
	      }
	  }

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		}
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which){
        // BUTTON1 is the positive "Go to Settings" button and BUTTON2 the negative "Cancel".
        case DialogInterface.BUTTON1:
            Intent i = new Intent(ViewCode.this, Settings.class);
            // This activity stays underneath Settings, so returning runs onResume again.
            startActivity(i);
            break;
    
        case DialogInterface.BUTTON2:
            dialog.dismiss();
            finish();
            break;
		}
	  }
 }
