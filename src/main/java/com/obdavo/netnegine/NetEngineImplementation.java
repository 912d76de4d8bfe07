package com.obdavo.netnegine;

import android.graphics.drawable.Drawable;

import com.obdavo.netnegine.JSONRPC.JSONRPCException;
import com.obdavo.netnegine.tasks.DownloadImageTask;
import com.obdavo.netnegine.tasks.JSONRPCTask;
import com.obdavo.netnegine.tasks.TaskDelegateInterface;
import com.obdavo.netnegine.tasks.TaskException;

import java.util.Vector;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class NetEngineImplementation implements TaskDelegateInterface {

	protected static NetEngine sharedInstance = null;
	
	protected static String porcupineSession = null;
	protected static String porcupineCookie = null;
	
	protected NetEngineDelegateInterface delegate = null;

	protected JSONRPCTask task = null;
	
	
	
	/**
	 * Executes a JSON - RPC with following params
	 * @param url
	 * @param method
	 * @param params
	 * @param JSONid
	 * @return the response, or null when a delegate is set
	 * @throws JSONRPCException
	 */
	public JSONObject executeJSONRPC(String url, String method, Vector<?> params, int JSONid) throws JSONRPCException {
		// Each call replaces the stored task, so cancel() reaches only the latest JSON-RPC task.
		task = new JSONRPCTask(this, url, method, JSONid);
		task.execute(params);
		
		JSONObject result = null;
		// Without a delegate, this blocks until the task ends, and a failure yields null. With a
		// delegate, it returns null at once and the result arrives through onTaskFinished.
		if (delegate == null) {
			try {
				result = (JSONObject) task.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (CancellationException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	
	/**
	 * Cancels or stops the current background procedure
	 */
	public void cancel(){
		if (task != null)
			task.cancel(true);
		task = null;
	}
	

	/**
	 * Performs downloading of remote image locally
	 * @param imageUrl
	 * @return the image, or null when a delegate is set
	 */
	public Drawable loadImageFromWebOperations(String imageUrl) {
		// The download task is local and never stored, so cancel() cannot stop it.
		DownloadImageTask task = new DownloadImageTask(this, imageUrl);
		task.execute();
		
		Drawable result = null;
		if (delegate == null) {
			try {
				result = (Drawable) task.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (CancellationException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	
	public void onTaskProgressUpdate(int perc) {
	}

	
	/**
	 * Without a delegate, results reach callers only through the blocking get() calls.
	 */
	public void onTaskFinished(Object result) {
		if (delegate != null) {
		    delegate.responseArrived(result);
		}
	}

	
	public void onTaskCanceled() {
		if (delegate != null) {
		    // A cancellation reaches the delegate as an error carrying a TaskException.
		    delegate.responseError(new TaskException("Task has been canceled.", null));
		}
	}

}
