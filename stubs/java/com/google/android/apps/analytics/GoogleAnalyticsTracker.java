package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics service's tracker, which cannot be had here. It sends nothing: it
 * queues the page views and events it is given and logs them when they would be dispatched.
 */
public class GoogleAnalyticsTracker {

	private static final String TAG = "AnalyticsStandIn";
	private static GoogleAnalyticsTracker instance;

	private String accountId;
	private final List<String> queued = new ArrayList<String>();

	public static GoogleAnalyticsTracker getInstance() {
		if (instance == null)
			instance = new GoogleAnalyticsTracker();
		return instance;
	}

	public void start(String accountId, Context context) {
		this.accountId = accountId;
		Log.i(TAG, "start " + accountId);
	}

	public void trackPageView(String page) {
		queued.add("pageview " + page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		queued.add("event " + category + "/" + action + "/" + label + "/" + value);
	}

	/**
	 * Logs the queued hits as they would be sent, then empties the queue.
	 */
	public boolean dispatch() {
		for (String hit : queued)
			Log.i(TAG, "dispatch for " + accountId + ": " + hit);
		queued.clear();
		return true;
	}

	public void stop() {
		Log.i(TAG, "stop " + accountId);
		accountId = null;
	}
}
