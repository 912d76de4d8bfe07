package com.obdavo.netnegine.tasks;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URL;

/**
 * AsyncTask that downloads the image at url to a Drawable and reports it to the delegate.
 */
public class DownloadImageTask extends Task {

	// variables
	private String url = null;

	public DownloadImageTask(TaskDelegateInterface del, String url) {
		delegate = del;
		this.url = url;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Drawable drawable = null;
		try {
			InputStream is = (InputStream) new URL(url).getContent();
			drawable = Drawable.createFromStream(is, "src name");
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// No image: the delegate gets onTaskCanceled rather than a null result, as in JSONRPCTask.
		if (drawable == null)
			cancel(true);
		return drawable;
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
