package com.obdavo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

import flexjson.JSONDeserializer;

import java.util.Vector;

public class Utilities {

	/**
	 * Shows a pop-up dialog with an "OK" button and supplied 
	 * information.
	 * 
	 * @param (View) delegate An instance of a class which implements the
	 * OnClickListener interface. (Usually the owner Activity or View of the dialog)
	 * @param (String) txt An array of string parameters. 
	 * 
	 * @return void
	 */
	public static void showDialog(Drawable icon, View.OnClickListener delegate, String... txt) {
		// The delegate must also be a Context and an Activity, because it is cast to both.
		AlertDialog alertDialog = new AlertDialog.Builder((Context)delegate).create();
		alertDialog.setOwnerActivity((Activity)delegate);
		alertDialog.setIcon(icon);
		// txt[0] is required. txt[1] sets the title and txt[2] replaces the "OK" label.
		alertDialog.setMessage(txt[0]);
		if(txt.length > 1)
			alertDialog.setTitle(txt[1]);
		String cancelButtonString = "OK";
		if(txt.length > 2)
			cancelButtonString = txt[2];

		DialogInterface.OnClickListener del = null;
		try {
			// A delegate that is not a DialogInterface.OnClickListener makes this cast throw. The
			// button then gets no listener and only closes the dialog.
			del = (DialogInterface.OnClickListener)delegate;
		}
		catch(Exception e) {
			// delegate doesnt implement OnClickListener
			del = null;
		}
		alertDialog.setButton(cancelButtonString, del);
		alertDialog.setCancelable(true);
		alertDialog.show();
	}


	/**
	 * Constructs a Java Object from a JSON String.
	 * @param (String) jobj The JSON String that represents a Java Object
	 * @return (Object) The Java Object representation of the JSON String
	 */
	public static Object getJavaObjectFromJSONString(String jobj) {
		// The Vector type argument is not checked at run time. Callers get whatever flexjson
		// builds for the top-level JSON value.
		JSONDeserializer<Vector<?>> des = new JSONDeserializer<Vector<?>>();			
		return des.deserialize(jobj);
	}
	
}
