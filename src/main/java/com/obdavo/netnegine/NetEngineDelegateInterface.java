package com.obdavo.netnegine;

/**
 * NetEngine Delegate Interface.
 * Receives the outcome of a <code>Network Engine</code> task (JsonRPC, Web Call, Image Download).
 * This interface can be used on an activity indicator checking procedure. Its contents depend only on delegate implementations.
 */
public interface NetEngineDelegateInterface {

	/**
	 * On error this delegate method executes.
	 * It provides information about the implementation error.
	 * @param (Exception) e An exception containing the error's description.
	 */
	public void responseError(Exception e);
	
	/**
	 * This delegate method executes on success.
	 * It provides access to the result object of the finished task.
	 * @param (Object) o the task's result.
	 */
	public void responseArrived(Object o);
	

}
