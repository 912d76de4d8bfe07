package com.obdavo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Activity indicator main class. It handles the main architecture framework of the Activity Indicator.
 */
public class ActivityIndicator extends ProgressDialog {

	private static ActivityIndicator sharedInstance;
	private ActivityIndicatorDelegateInterface delegate = null;
	
	
	public ActivityIndicator(Context context) {
		super(context);
	}
	
	
	/**
	 * Retrieves a shared instance of the activity indicator with a UI delegate to show Dialog windows.
	 */
	public static ActivityIndicator getInstanceWithDelegate(ActivityIndicatorDelegateInterface del) {
		// The first delegate becomes the dialog's context and must be an Activity. Later calls
		// only swap the delegate, so the context stays that first Activity until cancel() clears
		// the shared instance.
		if(sharedInstance == null)
			sharedInstance = new ActivityIndicator((Activity)del);	
		
		sharedInstance.delegate = del;
		
		return sharedInstance;
	}
	
	
    /** Shows the progress dialog with the appropriate parameters.
    *   @param txt Different arguments which can be included. The position indicates different properties.
    *   @param (String) txt[0] = message
    *   @param (String) txt[1] = title
    *   @param (String) txt[2] = cancel button text
    */ 
	public void showProgressDialog(String... txt) {
		// The delegate must be an Activity; it is cast here and again before show().
		setOwnerActivity((Activity) delegate);
		// txt[0] is required. If no title is given, the title from an earlier call stays.
		setMessage(txt[0]);
		if(txt.length > 1)
			setTitle(txt[1]);
		String cancelButtonString = "Cancel";
		if(txt.length > 2)
			cancelButtonString = txt[2];
		setButton(cancelButtonString, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is canceled, which dismisses it and clears the shared instance, before
				// the delegate is told, so the delegate sees it already closed.
				cancel();
				delegate.activityIndicatorCanceled();
			}
		});
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		// show only if the indicator's parent activity is still alive 
		if (!((Activity)delegate).isFinishing())
			show();
	}
	
    /** Set the progress dialog's text.
    *   @param txt Different arguments which can be included. The position indicates different properties.
    *   @param (String) txt[0] = message
    *   @param (String) txt[1] = title
    */ 	
	public void progressDialogSetText(String... txt) {
		setMessage(txt[0]);
		if(txt.length > 1)
			setTitle(txt[1]);
	}
	
	
	/** Cancel the progress dialog.
	 */
	@Override
	public void cancel() {
		dismiss();
		// With the shared instance cleared, the next getInstanceWithDelegate builds a new dialog
		// for the current Activity.
		sharedInstance = null;
		super.cancel();
	}
}
