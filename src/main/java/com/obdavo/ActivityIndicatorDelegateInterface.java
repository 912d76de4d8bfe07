package com.obdavo;

/**
 * Activity Indicator Delegate Interface.
 */
public interface ActivityIndicatorDelegateInterface {
	
	/**
	 * Called after the cancel button has dismissed the indicator.
	 */
	public void activityIndicatorCanceled();
	
}
