/*
 * Runs one JSON-RPC call on a background thread and hands the outcome to the delegate given to the
 * constructor. doInBackground builds a client for the stored url, tags the request with the stored
 * id and sends the first execute argument as the call's parameters. The AsyncTask callbacks pass
 * the result, cancellation or progress on to the delegate.
 */
package com.obdavo.netnegine.tasks;

import com.obdavo.netnegine.JSONRPC.JSONRPCClient;
import com.obdavo.netnegine.JSONRPC.JSONRPCException;

public class JSONRPCTask extends Task {

	// variables
	private String url = null;
	private String method = null;
	/**
	 * Copied into the client's JSONrequestID before each call, so the id passed to the constructor
	 * is the id the request carries.
	 */
	private int JSONid = 1;

	public JSONRPCTask(TaskDelegateInterface del, String url, String method, int JSONid) {
		delegate = del;
		this.url = url;
		this.method = method;
		this.JSONid = JSONid; 
	}

	@Override
	protected void onPreExecute() {}

	@Override
	protected Object doInBackground(Object... params) {
		Object response = null;
		if(url != null && method != null) {			
			JSONRPCClient client = JSONRPCClient.create(url); 
			client.JSONrequestID = JSONid;

			try {
				response = client.callJSONObject(method,params[0]);
			} catch (JSONRPCException e) {
				e.printStackTrace();
				// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so a
				// failed call reaches the delegate as onTaskCanceled with no result.
				cancel(true);
			}
		}
		return response;
	}

	/**
	 * progress is not published; this overload does nothing
	 */
	protected final void publishProgress(Integer progress) {}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		delegate.onTaskProgressUpdate(progress[0]);		
	}

	@Override
	protected void onCancelled() {
		delegate.onTaskCanceled();
	}

	@Override
	protected void onPostExecute(Object result) {
		delegate.onTaskFinished(result);
	}
}
