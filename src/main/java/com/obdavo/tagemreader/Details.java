/*
 * Shows the full record of a contact result on one read-only screen. onCreate reads the company,
 * job title, web address and photo address from the result's attribute map, and the phones, emails
 * and home address from nested maps inside it. The photo is downloaded on a worker thread and
 * posted back to its view. The back button closes the screen.
 */
package com.obdavo.tagemreader;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

public class Details extends TagemResultActivity implements View.OnClickListener {
	
	String caption = null;
	String company = null;
	String job_title = null;
	String url = null;
	String image_url = null;
	
	String mobile = null;
	String worktelephone = null;
	String pager = null;
	String hometelephone = null;
	String fax = null;
	String workemail = null;
	String homeemail = null;
	String zip = null;
	String address1 = null;
	String city = null;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details);
        
        caption = result.getTitle();
        
        // The attribute map holds plain strings plus nested maps under "telephone", "email" and
        // "address".
        HashMap attributes = result.getAttributes();
        company = (String) attributes.get("company");
        job_title = (String) attributes.get("job_title");
        url = (String) attributes.get("url");
        image_url=(String) attributes.get("social_image");
        
        
        
       final ImageView imgView = (ImageView)findViewById(R.id.contact_photo);
        // The worker thread reads the image_url field; it is assigned before thread.start, and
        // starting the thread makes that value visible to it.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                //Do some Network Request
            	final Drawable drawable = LoadImageFromWebOperations(image_url);
            	imgView.post(new Runnable() {
                    public void run() {
                          imgView.setImageDrawable(drawable);
                    }
                });
            }            
        });
        thread.start();
	   
		// Phone numbers are looked up by kind; an absent key leaves that label empty.
		HashMap tel = (HashMap) attributes.get("telephone");
        mobile = (String) tel.get("Mobile");
		worktelephone = (String) tel.get("WorkTelephone");
        pager = (String) tel.get("Pager");
		hometelephone = (String) tel.get("HomeTelephone");
		fax = (String) tel.get("Fax");
		
	    HashMap email = (HashMap) attributes.get("email");
        workemail = (String) email.get("WorkEmail");
        homeemail = (String) email.get("HomeEmail");
        
        // Addresses are grouped by kind, and only the "HomeAddress" map is shown.
        HashMap address = (HashMap) attributes.get("address");
        HashMap homeaddress = (HashMap) address.get("HomeAddress");
        
        
        // Without a home address each part becomes a single space, so the label shows three blank
        // lines, " \n \n ", rather than the word null.
        if (homeaddress != null){
            zip = (String)homeaddress.get("zip");
            address1 = (String)homeaddress.get("address");
            city = (String)homeaddress.get("city");
        }else{
        	zip = " ";
        	address1 = " ";
        	city = " ";
        }
        
        TextView name_textview = (TextView)findViewById(R.id.name_label);
        TextView text_textview = (TextView)findViewById(R.id.company_label);
        TextView mobile_textview = (TextView)findViewById(R.id.mobile_label);
        TextView home_textview = (TextView)findViewById(R.id.home_label);
        TextView work_textview = (TextView)findViewById(R.id.work_label);
        TextView fax_textview = (TextView)findViewById(R.id.fax_label);
        TextView pager_textview = (TextView)findViewById(R.id.pager_label);
        TextView personalemail_textview = (TextView)findViewById(R.id.personalemail_label);
        TextView homeemail_textview = (TextView)findViewById(R.id.homeemail_label);
        TextView url_textview = (TextView)findViewById(R.id.url_label);
        TextView address_textview = (TextView)findViewById(R.id.address1_label);
        
        name_textview.setText(caption);
        mobile_textview.setText(mobile);
        home_textview.setText(hometelephone);
        work_textview.setText(worktelephone);
        fax_textview.setText(fax);
        pager_textview.setText(pager);
        personalemail_textview.setText(workemail);
        homeemail_textview.setText(homeemail);
        url_textview.setText(url);
        // Street, city and zip go on three separate lines.
        address_textview.setText(address1 + "\n" +city+ "\n" + zip);
        
        
        // Same joining as in Contacts: "Acme" and "Engineer" give "Acme, Engineer", and an empty
        // part leaves only the other.
        if (!company.equals("") && !job_title.equals("")){
        	text_textview.setText(company + ", " + job_title);
        }else if (company.equals(""))
        {
        	text_textview.setText(job_title);
        }else if (job_title.equals(""))
        {
        	text_textview.setText(company);
        }
        Button backButton = (Button)findViewById(R.id.back_button);
        backButton.setOnClickListener(this);       
    }
    
    /**
     * Fetches and decodes the photo; any error is printed and gives null, so the view is left with
     * no image.
     */
    private Drawable LoadImageFromWebOperations(String url){
    	Drawable d=null;
    	try (InputStream imgname = (InputStream)new URL(url).getContent()) {

    		d = Drawable.createFromStream(imgname, "src name");
        
        }catch (Exception e ) {
        	System.out.println("Exc=" + e);
        }
    return d ;
    }

		@Override
		public void onClick(View v) {
	        switch (v.getId()) {	         
		         case R.id.back_button:
		             finish();
		             break;
	        }			
		}    
}
