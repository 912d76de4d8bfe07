package com.obdavo.netnegine.tasks;

/**
 * The delegate interface of the Tasks.
 *
 */
public interface TaskDelegateInterface {
	/**
	 * this is called when the Task finished executing.
	 * @param result - the result of the tasks background processing
	 */
	void onTaskFinished(Object result);
	/**
	 * this is called when a progress update is reported from the Task while still running in the
	 * background.
	 * @param progress - the progress of the Task while running in the background
	 */
	void onTaskProgressUpdate(int progress);
	/**
	 * this is called in case the task was canceled
	 */
	void onTaskCanceled();
}
