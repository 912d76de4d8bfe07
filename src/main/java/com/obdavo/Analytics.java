/*
 * Wraps one GoogleAnalyticsTracker that all callers share. getInstanceWithActivity must run first:
 * it creates the shared instance and starts the tracker, and until then getInstance returns null
 * and the tracking methods have no tracker to use.
 */
package com.obdavo;

import android.app.Activity;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class Analytics {
	
	protected Activity baseActivity;
	protected String googleAnalyticsAccountId;
	
	protected static Analytics sharedInstance = null;
	protected static GoogleAnalyticsTracker tracker;
	
	/**
	 * Only the first call uses its arguments; later calls ignore act and accountId and return the
	 * existing instance.
	 */
	public static Analytics getInstanceWithActivity(Activity act, String accountId) {
		if (sharedInstance == null) {
			sharedInstance = new Analytics();
			tracker = GoogleAnalyticsTracker.getInstance();
			// Start the tracker in manual dispatch mode...
			tracker.start(accountId, act);
			
			sharedInstance.googleAnalyticsAccountId = accountId;
			sharedInstance.baseActivity = act;
		}
		
		return sharedInstance;
	}
	
	public static Analytics getInstance() { 		
		return sharedInstance;
	}

	
	public void trackPageView(String string) {
		tracker.trackPageView(string);
	}
	
	public void trackEvent(String category, String action, String label, int value) {
		tracker.trackEvent(category, action, label, value);
	}
	
	/*
	 * Convenience method for tracking WARP API calls.
	 */
	public void trackWARPEvent(String label) {
		tracker.trackEvent("WARP", "API Call", label, 0);
	}
	
	/**
	 * Tracked views and events are sent only when this is called, because the tracker was started
	 * in manual dispatch mode.
	 */
	public void dispatch() {
		tracker.dispatch();
	}
	
	public void stop() {
		tracker.stop();
	}
}
