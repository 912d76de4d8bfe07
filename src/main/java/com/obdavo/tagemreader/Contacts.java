/*
 * Shows one contact result, taken from the inherited result, and turns its fields into phone, SMS,
 * email, browser and add-to-contacts actions. onCreate starts a worker thread that downloads the
 * photo and posts it to the photo view, then fills the contact fields from either the attribute
 * map or the plain result text. It writes the name and company line and enables each action button
 * whose field has a value. onClick later reads those same fields to build the intent for the
 * button or row that was tapped.
 */
package com.obdavo.tagemreader;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

public class Contacts extends TagemResultActivity implements View.OnClickListener {
	
	/**
	 * The rows open further screens: row1 opens Details, row2 opens ViewCode, and row3 starts
	 * inserting a new phone contact.
	 */
	TableRow addtocontacts_row, details_row, viewcode_row;
	Button backButton, call_button, sendemail_button, sendsms_button, linkedin_button, website_button, facebook_button, twitter_button;
	
	String caption = null;
	String company = null;
	String job_title = null;
	
	/**
	 * Contact fields read again by onClick. When the result has no attributes, the telephone and
	 * email fields are never assigned and stay null, so the call, SMS and email buttons are not
	 * enabled.
	 */
	String mobile = null;
	String workemail = null;
	String facebook = null;
	String twitter = null;
	String homeemail = null;
	String url = null;
	String image_url = null;
	String worktelephone = null;
	String hometelephone = null;	
	String linkedin = null;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts);
    
        HashMap attributes = result.getAttributes();
        
        // The thread reads the photo's address from this final copy, since image_url changes below.
        final String social_image = attributes != null ? (String) attributes.get("social_image") : null;
        final ImageView imgView = (ImageView)findViewById(R.id.contact_photo);
        // The photo is fetched off the main thread because LoadImageFromWebOperations blocks on
        // the network; the rest of onCreate goes on without waiting for it.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                //Do some Network Request
            	final Drawable drawable = LoadImageFromWebOperations(social_image);
            	// Views may only be touched on the UI thread, so the finished drawable is handed
            	// back through post. A null drawable from a failed download leaves the view with
            	// no image.
            	imgView.post(new Runnable() {
                    public void run() {
                          imgView.setImageDrawable(drawable);
                    }
                });
            }            
        });
        thread.start();
        
        // A result with attributes is read as a full contact record; without attributes only the
        // raw text is shown as the name.
        if (attributes != null){
        	caption = result.getTitle();
        	image_url=result.getImageUrl();
        	company = (String) attributes.get("company");
        	job_title = (String) attributes.get("job_title");
        	
        	url = (String) attributes.get("url");
        	facebook = (String) attributes.get("facebook");
        	twitter = (String) attributes.get("twitter");
        	linkedin = (String) attributes.get("linkedin");       	
        	
        	
        	if (!url.equals("")){        		
        		if (!url.startsWith("http://") && !url.startsWith("https://"))
        			  url = "http://" + url;        	
        		
        	}
        	
        	// Telephone and email are nested maps keyed by kind. A key that is absent gives null
        	// for that field, which later keeps its button disabled.
        	HashMap tel = (HashMap) attributes.get("telephone");
        	mobile = (String) tel.get("Mobile");
        	worktelephone = (String) tel.get("WorkTelephone");
        	hometelephone = (String) tel.get("HomeTelephone");
        	
        	HashMap email = (HashMap) attributes.get("email");
        	workemail = (String) email.get("WorkEmail");
        	homeemail = (String) email.get("HomeEmail");
        	
        	
        }
        else {        
        	
        	caption = result.getText();
        	// A scanned contact has none of the server's fields, so they stay empty.
        	company = job_title = url = facebook = twitter = linkedin = "";
        }


        TextView caption_textview = (TextView)findViewById(R.id.name_label);
        TextView company_textview = (TextView)findViewById(R.id.company_label);
        
  
        caption_textview.setText(caption);
        // Joins what is present. For example "Acme" and "Engineer" give "Acme, Engineer", an empty
        // company shows only the job title, and when both are empty the second branch sets an
        // empty label.
        if (!company.equals("") && !job_title.equals("")){
        	company_textview.setText(company + ", " + job_title);
        }else if (company.equals(""))
        {
        	company_textview.setText(job_title);
        }else if (job_title.equals(""))
        {
        	company_textview.setText(company);
        }
               
 
        
        backButton = (Button)findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        
        call_button = (Button)findViewById(R.id.call_button);
        call_button.setOnClickListener(this);
        
        sendemail_button = (Button)findViewById(R.id.sendemail_button);
        sendemail_button.setOnClickListener(this); 
        
        sendsms_button = (Button)findViewById(R.id.sendsms_button);
        sendsms_button.setOnClickListener(this); 
        
        website_button = (Button)findViewById(R.id.website_button);
        website_button.setOnClickListener(this); 
        
        facebook_button = (Button)findViewById(R.id.facebook_button);
        facebook_button.setOnClickListener(this);         
  
        twitter_button = (Button)findViewById(R.id.twitter_button);
        twitter_button.setOnClickListener(this);
        
        linkedin_button = (Button)findViewById(R.id.linkedin_button);
        linkedin_button.setOnClickListener(this);        
        
        details_row = (TableRow)findViewById(R.id.row1);
        details_row.setOnClickListener(this);
        
        viewcode_row = (TableRow)findViewById(R.id.row2);
        viewcode_row.setOnClickListener(this);
        
        addtocontacts_row = (TableRow)findViewById(R.id.row3);
        addtocontacts_row.setOnClickListener(this);
        
        // setEnabled(true) is only called here, so a button whose field is missing keeps the state
        // it had when the layout was inflated.
        if (mobile != null){
        	call_button.setEnabled(true);
        	sendsms_button.setEnabled(true);     	
        }
        
        if (workemail != null){
        	sendemail_button.setEnabled(true);
        }
        
       // The website button enables only for a non-empty url, which onCreate has already prefixed
       // with a scheme.
       if (!url.equals("")){
    	   website_button.setEnabled(true);
        }	

        if (!facebook.equals("")){
     	   facebook_button.setEnabled(true);
        }
        
        if (!twitter.equals("")){
     	   twitter_button.setEnabled(true);
        }      
	
        if (!linkedin.equals("")){
        	linkedin_button.setEnabled(true);
        }	
        
	
    }
    
    /**
     * Downloads and decodes an image from the given address. It returns null rather than throwing
     * when anything fails.
     */
    private Drawable LoadImageFromWebOperations(String url){
    	Drawable d=null;
    	// URL.getContent returns the stream for an image address; try-with-resources closes that
    	// stream once decoding ends.
    	try (InputStream imgname = (InputStream)new URL(url).getContent()) {

    		d = Drawable.createFromStream(imgname, "src name");
        
        }catch (Exception e ) {
        	// Any failure, such as a null or malformed address or a network error, is only
        	// printed, and d stays null.
        	System.out.println("Exc=" + e);
        }
    return d ;
    }

		/**
		 * Dispatches on the id of the tapped view; each case either finishes this screen or starts
		 * another activity built from the fields set in onCreate.
		 */
		@Override
		public void onClick(View v) {
			Intent myIntent;
	        switch (v.getId()) {	         
		         case R.id.back_button:
		             finish();
		             break;		             
		             
		         case R.id.row1: 
		        	 myIntent = new Intent(this, Details.class);
		        	 // The same result is passed on under the key "Result", so the next screen
		        	 // shows the same record.
		        	 myIntent.putExtra("Result", result);
		        	 startActivity(myIntent);
		             break;
		             
		         case R.id.row2: 
		        	 myIntent = new Intent(this, ViewCode.class);
		        	 myIntent.putExtra("Result", result);
		        	 startActivity(myIntent);
		             break;		     

		         case R.id.row3:
		        	 // Pre-fills the system new-contact form with the name, three phones, company,
		        	 // job title and two emails; fields that were never set are passed as null.
		        	 Intent intent = new Intent(Intent.ACTION_INSERT);
		        	 intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		        	 intent.putExtra(ContactsContract.Intents.Insert.NAME, caption);
		        	 intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobile);
		        	 intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, hometelephone);
		        	 intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, worktelephone);
		        	 intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
		        	 intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, job_title);
		        	 intent.putExtra(ContactsContract.Intents.Insert.EMAIL, workemail);
		        	 intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_EMAIL, homeemail);

		        	 startActivity(intent);
		             break;
		             
		         case R.id.call_button:
        		     // Dials the mobile number straight away through a tel: URI.
        		     Intent callIntent = new Intent(Intent.ACTION_CALL);
        		     callIntent.setData(Uri.parse("tel:" + mobile));
        		     startActivity(callIntent);
		             break;

		         case R.id.sendsms_button:
        		     // Opens messaging with the mobile number as the recipient through an sms:
        		     // URI.
        		     Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        		     sendIntent.setType("vnd.android-dir/mms-sms");
        		     sendIntent.setData(Uri.parse("sms:" + mobile));
        		     startActivity(sendIntent);
		             break;
		             
		         case R.id.sendemail_button:
        		     // EXTRA_EMAIL takes an array of recipients, here just the work address, and
        		     // the chooser lets the user pick which mail app sends it.
        		     Intent emailIntent = new Intent(Intent.ACTION_SEND);
        		     emailIntent.setType("plain/text");
        		     emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {workemail});

			         startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			         break;
			         
		         case R.id.website_button:
        			  // url already carries a scheme from onCreate, so it parses as a web address.
        			  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        			  startActivity(browserIntent);
        		      break;		         
        		     
	        }			
		}
    
}
