/*
 * Shows a table of codes of the type given in the launching intent, taken either from a JSON-RPC
 * service for a logged-in user or from the local scan history. onResume picks the source from the
 * intent extras. On the network path it shows a progress dialog and waits for responseArrived,
 * which parses the reply into Result objects in scans and then calls populateList. populateList
 * inflates one row per scan and uses the list index as the row's view id, so onClick can map a
 * tapped row back to scans. A tap either opens a detail activity for that type or, when opened
 * from settings, saves the code's image as the default tag and closes.
 */
package com.obdavo.tagemreader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.client.android.history.HistoryManager;
import com.obdavo.ActivityIndicator;
import com.obdavo.ActivityIndicatorDelegateInterface;
import com.obdavo.Utilities;
import com.obdavo.netnegine.NetEngine;
import com.obdavo.netnegine.NetEngineDelegateInterface;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.sql.Date;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllCodes extends Activity implements View.OnClickListener, NetEngineDelegateInterface, ActivityIndicatorDelegateInterface, DialogInterface.OnClickListener{
    
	//Variables
	Integer code_type = 0; 
	/**
	 * Codes in display order. A row's view id is its index here, so the rows and this list must
	 * stay in step.
	 */
	ArrayList<Result> scans = null;
	/**
	 * Taken from the "fromSettings" extra. When it is 1, tapping a row saves the code image
	 * instead of opening details.
	 */
	int fromSettings ;
	Button backButton;
	/**
	 * Holds the last inflated row; populateList assigns it again for each scan.
	 */
	View genericView;
	/**
	 * Builds the sign-in prompt. Both of its buttons go to onClick(DialogInterface, int).
	 */
	AlertDialog.Builder alertDialog;	
	
	@Override
	public void onResume() {
	    super.onResume();
	    // The layout is set and the extras are read on every resume rather than once, so returning
	    // from sign-in or a detail screen runs the whole source choice again.
	    setContentView(R.layout.allcodes);
	    
	    //get Bundle	    
	    Bundle b = getIntent().getExtras();
	    
	    //get type of code
	    code_type  = b.getInt("type");
	    
	    // True selects the remote list of the user's codes; false selects local history filtered
	    // by whereClause.
	    boolean netVersion  = b.getBoolean("netVersion");
	    
	    // Bundle.getInt gives 0 when the extra is missing, which means a normal row tap.
	    fromSettings = b.getInt("fromSettings");
	    	
		//"back" button
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	AllCodes.this.finish();
	        }
	    });
		
		//internet version off, hide back button!!!
		if (!netVersion) {
			// INVISIBLE keeps the button's space in the layout, unlike GONE.
			backButton.setVisibility(View.INVISIBLE);
		}

	    
	    //in case it is the internet version
		if (netVersion) {
		    
		    //check if user is loged in
			if (Model.getInstanceWithDelegateActivity(this).isLoggedIn()) {
				
			    //no scans yet, download them
			    if (scans == null || scans.size() == 0) {
			    	String url = String.format("https://www.codereader.example/%s/api/", ProtocolConstants.porcupineSession);
			    	NetEngine ne = NetEngine.getInstanceWithDelegate(this);
						    
					try {
						// The dialog stays up until responseArrived cancels it. Its Cancel button
						// leads to activityIndicatorCanceled.
						ActivityIndicator.getInstanceWithDelegate(this).showProgressDialog("Loading..", "Tagem", "Cancel");
						// Sends no parameters. The request id 1 is the one the JSON-RPC client
						// attaches to this call.
						ne.executeJSONRPC(url, "get_my_codes", null, 1);
					} catch(Exception e) {
						// If the request cannot be started, the exception message is shown as a
						// long toast.
						Context context = getApplicationContext();
						CharSequence text = e.getLocalizedMessage();
						int duration = Toast.LENGTH_LONG;
						Toast toast = Toast.makeText(context, text, duration);
						toast.show();
					} 
	
			    //show the scans
			    } else {
		            // Scans kept on this instance from an earlier resume are shown without
		            // downloading them again.
		            populateList();
			    }
		    
				//user is not logged in
			} else {
				String message = getResources().getString(R.string.signin_first_message);
				alertDialog = new AlertDialog.Builder(this);
				alertDialog.setIcon(R.drawable.symbol);
				alertDialog.setTitle("Tagem");
				alertDialog.setMessage(message);
				// The prompt cannot be cancelled, so the user has to choose Sign In or Cancel.
				alertDialog.setCancelable(false);
				alertDialog.setPositiveButton("Sign In", this);
				alertDialog.setNegativeButton("Cancel", this);
				alertDialog.show();
			}
			
			//otherwise show local items (History)
			} else {
				
				String whereClause = b.getString("whereClause");				
				// Replaces scans with the history rows that match whereClause.
				scans = HistoryManager.getHistoryItems(this, whereClause);
				
				// With empty history, OK only closes the dialog and the activity stays on its
				// empty table.
				if (scans.size() == 0) {
					final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle("Tagem");
					String message = getResources().getString(R.string.no_history_codes);
					alertDialog.setMessage(message);
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						  public void onClick(DialogInterface dialog, int which) {
							  alertDialog.dismiss();
							 }
						});
					alertDialog.setIcon(R.drawable.symbol);
					alertDialog.show();
				}else{
		         populateList();
				}
			}
	}
	
	//NetEngine delegate
	@SuppressWarnings("unchecked")
	public void responseArrived(Object response) {
		
		// Expects a JSONObject with a "result" array. Each item needs "attributes" (with an int
		// "code_type"), "caption", "data", "timestamp" and "image_url". A missing key or wrong
		// type jumps to the catch, so items parsed before the failure are kept.
		try{
			
			JSONObject json = (JSONObject) response;
			JSONObject JResult;
			JSONArray array = json.getJSONArray("result");			
			
			ArrayList Resultset = (ArrayList)Utilities.getJavaObjectFromJSONString(array.toString());
			
			//Retrieve values from Json Array of Objects
			for (int k = 0; k < array.length(); k++) { 
				
				JResult = array.getJSONObject(k); 
					    		   
				JSONObject attributes = JResult.getJSONObject("attributes");
				
				int server_code_type = attributes.getInt("code_type");
					
					   // Keeps an item when its server type equals the requested type, or when the
					   // requested type is _TYPE_GENERIC, which accepts all types. For example, a
					   // request for type 5 keeps only items whose code_type is 5.
					   if (code_type == server_code_type || code_type == ProtocolConstants._TYPE_GENERIC) {
					    		   
				        String name = JResult.getString("caption"); 
				        String text = JResult.getString("data"); 
				        String timestamp = JResult.getString("timestamp");
				        String imageurl = JResult.getString("image_url");
					
				        // The timestamp arrives in seconds, possibly fractional, and is turned
				        // into milliseconds for Date. For example, "1300000000.5" times 1000
				        // rounds to 1300000000500.
				        Long newtime_long = Math.round(Double.parseDouble(timestamp) *1000);    			

				    	Result rslt = new Result();  
					    // The attributes object is converted to a HashMap so that populateList can
					    // look up keys such as "company", "url" or "details".
					    rslt.setAttributes((HashMap<String, Object> )Utilities.getJavaObjectFromJSONString(attributes.toString()));
					    
					    // If there is no caption, the title falls back to the code's data.
					    if (name != null) {
					    	rslt.setTitle(name);
					    	
					    }else{
						    rslt.setTitle(text);
					    }
					    
			    		rslt.setText(text);
						rslt.setTimeStamp(newtime_long);
						rslt.setKind(server_code_type);
						rslt.setImageUrl(imageurl);
						
						// The list is created only when the first match is added, so scans stays
						// null when nothing matched. The check below relies on that.
						if (scans == null) {
							scans = new ArrayList<Result>();
						}
						
						scans.add(rslt);	
				}
			}
		
		} catch(Exception e) {	
			String message = getResources().getString(R.string.no_internet);
			Context context = getApplicationContext();
			CharSequence text = message;
			int duration = Toast.LENGTH_LONG;
			Toast.makeText(context, text, duration).show();
		}
		
		// no codes downloaded
		if (scans == null) {
			// Reached when no item matched or parsing failed before the first match. OK closes the
			// activity as well as the dialog.
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Tagem");
			String message = getResources().getString(R.string.no_download_codes);
			alertDialog.setMessage(message);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
					finish();
				}
			});
			alertDialog.setIcon(R.drawable.symbol);
			alertDialog.show();
			
			//show the scans
		} else {
			populateList();
		}	
		// The progress dialog is closed only after the rows or the empty-result dialog have been
		// built.
		ActivityIndicator.getInstanceWithDelegate(this).cancel();  
	}
	
	
	//when the user cancels the ActivityIndicator
	public void activityIndicatorCanceled() {
		// Stops the pending request so responseArrived does not fill a screen that is closing.
		NetEngine.getInstanceWithDelegate(this).cancel();
		finish();
	}

	public void responseError(Exception e) {
	}
	
	/**
	 * Appends one row per scan to R.id.table in list order. It does not remove existing rows, so
	 * it depends on onResume having just set a fresh content view.
	 */
	public void populateList(){
		
		//Retrieve Items from Scans array List
		
		int scansSize = scans.size();
		for (int i=0; i < scansSize; i++) {
			Result result = scans.get(i);
			
			//get values
			HashMap<String, Object> attributes = result.getAttributes();
			String row_name = result.getTitle();
			if (row_name == null) {
			    row_name = result.getText();
		    }
			Integer row_kind = result.getKind();
			// java.sql.Date takes milliseconds, and its toString gives the yyyy-mm-dd form shown
			// in the stamp.
			Date date = new Date( result.getTimestamp());
			String string_date = String.valueOf(date);
		
			// get the day of week
			Format formatter = new SimpleDateFormat("EEEE"); 
		    // "EEEE" gives the full weekday name in the default locale, for example "Monday".
		    String final_day = formatter.format(date);
			
			//initialize dynamic table layout
			TableLayout table = (TableLayout) findViewById(R.id.table);
			 
			TableRow tr = new TableRow(this);
			tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
							 TableRow.LayoutParams.WRAP_CONTENT));
			
			LayoutInflater inflater = LayoutInflater.from(this);
			// Inflated without a parent and attached later by table.addView.
			genericView =  inflater.inflate(R.layout.allcodes1, null); 
		    
		    // The index becomes the view id, so onClick can call scans.get(v.getId()), e.g. the
		    // third row gets id 2.
		    genericView.setId(i);
			
			TextView title = (TextView) genericView.findViewById(R.id.title);
			TextView text = (TextView) genericView.findViewById(R.id.text);
			TextView stamp = (TextView) genericView.findViewById(R.id.stamp);
			TextView stamp_day = (TextView) genericView.findViewById(R.id.stamp_day);

		    title.setText(row_name);
		    stamp.setText(string_date);
		    stamp_day.setText(final_day);

		    //CONTACT
		  
                        	if (row_kind == ProtocolConstants._TYPE_CONTACT) {
				// A contact's subtitle comes from the company and job_title attributes; without
				// attributes the title is repeated.
				ImageView image = (ImageView) genericView.findViewById(R.id.icon);
				image.setBackgroundResource(R.drawable.icon_code_contact);
				
				if (attributes != null){
			 
			         String company= (String) attributes.get("company");
			         String title2 = (String) attributes.get("job_title");
			
			         // Shows "company, job title" when both are non-empty, otherwise the one that
			         // is non-empty. For example, company "" and title "Engineer" shows
			         // "Engineer"; if both are empty, the second branch sets an empty subtitle.
			         if (!company.equals("") && !title2.equals("")) {
				         text.setText(company + ", " + title2);
				         
			         } else if (company.equals("")) {
				         text.setText(title2);
				         
			         } else if (title2.equals("")) {
				         text.setText(company);
			         }
		         
		         } else {
		        	 text.setText(row_name); 
		         }	
			
           	} else if (row_kind == ProtocolConstants._TYPE_EVENT) {
			
			//EVENT
			ImageView image = (ImageView) genericView.findViewById(R.id.icon);
			image.setBackgroundResource(R.drawable.icon_code_events);
			
			if (attributes != null){		
				
	               // For events, the location is inside the nested "details" map, not at the top
	               // level of attributes.
	               HashMap<String, Object> details= (HashMap<String, Object>) attributes.get("details");
	               String location= (String) details.get("location");
	               text.setText(location);	       
		     } else {
		    	 text.setText(row_name);
		     }
		         
           	} else if (row_kind == ProtocolConstants._TYPE_SOCIAL) {
			
            		//SOCIAL
			ImageView image = (ImageView) genericView.findViewById(R.id.icon);
			// Social rows and geo rows set only their icon, so their text view keeps what the
			// layout gives it.
			image.setBackgroundResource(R.drawable.icon_code_social);
		
		
           	} else if (row_kind == ProtocolConstants._TYPE_WEBPAGE) {
			
            		//URL
			ImageView image = (ImageView) genericView.findViewById(R.id.icon);
			image.setBackgroundResource(R.drawable.icon_code_url);
			if (attributes != null){
				// Each type reads its subtitle from its own attribute key: "url" here, "info" for
				// text, "data" for phone, SMS and email, and "address" for POI.
				String info= (String) attributes.get("url");
		        text.setText(info);
			} else {
		    	text.setText(row_name);
		    }
            	} else if (row_kind == ProtocolConstants._TYPE_TEXT) {
			
            		//TEXT
			ImageView image = (ImageView) genericView.findViewById(R.id.icon);
			image.setBackgroundResource(R.drawable.icon_code_text);
			if (attributes != null){
				String info= (String) attributes.get("info");
				text.setText(info);
			} else {
		    	text.setText(row_name);
		    }
            	} else if (row_kind == ProtocolConstants._TYPE_PHONECALL) {
			
			//PHONE
			ImageView image = (ImageView) genericView.findViewById(R.id.icon);
			image.setBackgroundResource(R.drawable.icon_code_phonecall);
			if (attributes != null){
				String telephone= (String) attributes.get("data");
				text.setText(telephone);
			} else {
		    	text.setText(row_name);
		    }	
            
		} else if (row_kind == ProtocolConstants._TYPE_SMS) {
			
			//SMS
			ImageView image = (ImageView) genericView.findViewById(R.id.icon);
			image.setBackgroundResource(R.drawable.icon_code_sms);
			if (attributes != null){
				String telephone= (String) attributes.get("data");
				text.setText(telephone);
			} else {
		    	text.setText(row_name);
		    }	

	    } else if (row_kind == ProtocolConstants._TYPE_EMAIL) {
			
			//EMAIL
			ImageView image = (ImageView) genericView.findViewById(R.id.icon);
			image.setBackgroundResource(R.drawable.icon_code_email);
			if (attributes != null){
				String email= (String) attributes.get("data");
				text.setText(email);
			} else {
		    	text.setText(row_name);
		    }
		} else if (row_kind == ProtocolConstants._TYPE_GEOCODE) {
			        
            		//GEO
            		ImageView image = (ImageView) genericView.findViewById(R.id.icon);
                     	image.setBackgroundResource(R.drawable.icon_code_geo);
		
                } else if (row_kind == ProtocolConstants._TYPE_POI) {
			        
			//POI
			ImageView image = (ImageView) genericView.findViewById(R.id.icon);
			image.setBackgroundResource(R.drawable.icon_code_poi);
			if (attributes != null){
				String address= (String) attributes.get("address");
				text.setText(address);
			} else {
		    	text.setText(row_name);
		    }	
		}
		
			//background changes according to number of rows in the result list		   
			if (scansSize == 1) {
				genericView.setBackgroundResource(R.drawable.tab_one_button);
			
			} else if (i == 0) {
				genericView.setBackgroundResource(R.drawable.tab2_1row_button);
			
			} else if (i == (scansSize-1)) {
				genericView.setBackgroundResource(R.drawable.tab2_lastrow_button);
			
			} else {
				genericView.setBackgroundResource(R.drawable.tab2_rows_button);
		   }

			table.addView(genericView);
			// Every row reports to onClick(View) on this activity.
			genericView.setOnClickListener(this);
		}  
	}
	
	public void onClick(View v) {
        
        int id = v.getId();
        // The row id is the scan's index, as set in populateList.
        Result selectedItem = scans.get(id);
        int codeType = selectedItem.getKind();
		// Despite its name, this holds the code's image URL, which is what gets downloaded below.
		final String default_code_id = selectedItem.getImageUrl();
        
        if (fromSettings == 1) {
        	
        	//download the code image and store it as the default tag
        	Thread thread = new Thread(new Runnable() {
			    
			     // The image is downloaded on a worker thread, keeping network I/O off the UI
			     // thread. Saving the bitmap and finishing run back on the UI thread.
			     public void run() {  
			     
							 	final Drawable drawable = LoadImageFromWebOperations(default_code_id);
							 	
									runOnUiThread(new Runnable() {		 	
										 public void run() {

											// A null drawable means the download or decoding
											// failed. Nothing is saved, but the activity still
											// finishes.
											if (drawable != null) {
											Bitmap bitImage  = ((BitmapDrawable) drawable).getBitmap();	
	                                         
                                             try {
                                            	 	String filename = "defaultTag.png";
                                            	 	// MODE_PRIVATE keeps the file in the app's private
                                            	 	// storage and replaces any earlier defaultTag.png.
                                            	 	FileOutputStream out = openFileOutput(filename, Context.MODE_PRIVATE);

                                            	 	// PNG is lossless, so the quality value of 100 has
                                            	 	// no effect on the output.
                                            	 	bitImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                                            	 	out.close();
                                             	
									        } catch (Exception e) {
									            e.printStackTrace();
									        }
											}
										 	
                                             // Runs whether or not saving succeeded, which returns
                                             // the user to settings.
                                             finish();
										 	
										}
									});
							 }
						});
			    	thread.start(); 	   
        } else {
			        
					        // Each type opens its detail activity with the whole Result in the
					        // "Result" extra. Social codes have no branch, so tapping one opens
					        // nothing.
					        if (codeType == ProtocolConstants._TYPE_CONTACT) {
					            //START CONTACT 
					        	Intent i = new Intent(AllCodes.this, Contacts.class);		        	
					        	i.putExtra("Result", selectedItem);
					        	startActivity(i);
					        	
			        	
			        } else if (codeType == ProtocolConstants._TYPE_EVENT) {
			            //START EVENT
			        	Intent i = new Intent(AllCodes.this, Events.class);
			        	i.putExtra("Result", selectedItem);
			        	startActivity(i);
			        	
			        	
			        } else if (codeType == ProtocolConstants._TYPE_WEBPAGE)  {
			            //START URL
			        	Intent i = new Intent(AllCodes.this, Url.class);
			        	i.putExtra("Result", selectedItem);
			        	startActivity(i);
			        	
			        	
			        } else if (codeType == ProtocolConstants._TYPE_TEXT) {
			            //START TEXT  
			        	Intent i = new Intent(AllCodes.this, Text.class);
			        	i.putExtra("Result", selectedItem);
			        	startActivity(i);
			        	
			        	
			        } else if (codeType == ProtocolConstants._TYPE_PHONECALL) {
			            //START PHONECALL 
			        	Intent i = new Intent(AllCodes.this, Phone.class);
			        	i.putExtra("Result", selectedItem);
			        	startActivity(i);
			        	
			        	
			        } else if (codeType == ProtocolConstants._TYPE_SMS) {
			            //START SMS 
			        	Intent i = new Intent(AllCodes.this, Sms.class);
			        	i.putExtra("Result", selectedItem);
			        	startActivity(i);
			        	
			        	
			        } else if (codeType == ProtocolConstants._TYPE_EMAIL) {
			            //START EMAIL 
			        	Intent i = new Intent(AllCodes.this, Email.class);
			        	i.putExtra("Result", selectedItem);
			        	startActivity(i);
			        	
			        	
		            } else if (codeType == ProtocolConstants._TYPE_GEOCODE) {
		            	//START GEO
		            	Intent i = new Intent(AllCodes.this, Geo.class);
		            	i.putExtra("Result", selectedItem);
		        	  	startActivity(i);
		        	
		        	
			        } else if (codeType == ProtocolConstants._TYPE_POI)  {
			            //START POI 
			        	Intent i = new Intent(AllCodes.this, Poi.class);
			        	i.putExtra("Result", selectedItem);
			        	startActivity(i);
			        }  
	              }
	           } 
	
	/**
	 * BUTTON1 and BUTTON2 are the positive and negative buttons of the sign-in prompt built in
	 * onResume.
	 */
	public void onClick(DialogInterface dialog, int which) {
		switch(which){
			case DialogInterface.BUTTON1:
				//yes
				Intent i = new Intent(this, Signin.class);
				// The activity stays open, so when sign-in returns, onResume checks the login
				// again and downloads the codes.
				startActivity(i);
				break;
			
			case DialogInterface.BUTTON2:
				//no
				dialog.dismiss();
				// Cancelling sign-in leaves the screen, since there is nothing to show without a
				// login.
				finish();
				break;
		}
	}
	
	 private Drawable LoadImageFromWebOperations(String url) {  
		    // try-with-resources closes the stream whether decoding succeeds or not.
		    try (InputStream is = (InputStream) new URL(url).getContent()) {  
		        Drawable d = Drawable.createFromStream(is, "src name");  
		        return d;  
		    } catch (Exception e) {  
		        // Any failure (bad URL, I/O or decoding) is printed and turned into a null result,
		        // which the caller checks.
		        System.out.println("Exc="+e);
		        return null;  
		    }  
	}
}
