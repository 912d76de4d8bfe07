package com.obdavo.netnegine.tasks;

import android.os.AsyncTask;

/**
 * Base AsyncTask for the network tasks, reporting to a TaskDelegateInterface
 */
public abstract class Task extends AsyncTask<Object, Integer, Object> {
	/**
	 * Subclasses assign this in their constructor. The callbacks use it without a null check.
	 */
	protected TaskDelegateInterface delegate;

	@Override
	/**
	 * do in background process, must override and implement at the derived class!
	 */
	protected abstract Object doInBackground(Object... params);
}
