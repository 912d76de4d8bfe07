/*
 * Single shared network engine that keeps the session and cookie in static fields inherited from
 * NetEngineImplementation, and persists the cookie to the private app file "cookie.dat".
 * getInstanceWithDelegate must be called before the cookie methods, because they reach that file
 * through the delegate cast to Activity. JSON-RPC and image calls pass straight to the base class.
 */
package com.obdavo.netnegine;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.obdavo.netnegine.JSONRPC.JSONRPCException;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class NetEngine extends NetEngineImplementation {

	
	protected NetEngine() { }
	
	
	
	/**
	 * Each call replaces the delegate on the single instance, so only the latest caller gets
	 * callbacks. A non-null delegate makes the base calls return null and report through the
	 * callbacks instead.
	 */
	public static NetEngine getInstanceWithDelegate(NetEngineDelegateInterface del) {
		if(sharedInstance == null)
			sharedInstance = new NetEngine();
				
		sharedInstance.delegate = del;
		return sharedInstance;
	}
	

	public static void setPorcupineSession(String session) {
		porcupineSession = session;
	}
	
	
	public static String getPorcupineSession() {
		return porcupineSession;
	}

	
	public static void setPorcupineCookie(String cookie) {
		// The last match wins. For "a=010abcU9" the match is "010abc", and dropping the three
		// characters "010" leaves "abc" as the _sid value. With no match the cookie is kept as given.
		Pattern p = Pattern.compile("(010)[^U]+");
		Matcher m = p.matcher(cookie);
		String session = null;
		while (m.find()) {
			session = m.group();
		}
		porcupineCookie = session == null ? cookie : "_sid=" + session.substring(3) + "; " + cookie;
		
		try {
			// The cookie is stored as a serialized Java String. A write failure is only printed,
			// and the in-memory cookie stays set.
			FileOutputStream fos = ((Activity)sharedInstance.delegate).openFileOutput("cookie.dat", Context.MODE_PRIVATE);
	    	ObjectOutputStream out = new ObjectOutputStream(fos);
	    	out.writeObject(porcupineCookie);
		    out.close();
	    } catch (IOException ex) {
	    	ex.printStackTrace();
	    }
	}
	

	public static String getPorcupineCookie() {
		// The in-memory value wins; the file is read only while the static field is null, for
		// example in a new process.
		if (porcupineCookie != null)
			return porcupineCookie;

		try (FileInputStream fis = ((Activity)sharedInstance.delegate).openFileInput("cookie.dat");
	        ObjectInputStream in = new ObjectInputStream(fis)) {
		    // A missing or unreadable file is printed and leaves null as the result.
		    porcupineCookie = (String)in.readObject();
	    } catch (IOException ex) {
	    	ex.printStackTrace();
	    } catch (ClassNotFoundException ex) {
	    	ex.printStackTrace();
	    }
		return porcupineCookie;
	}
	
	@Override
	public JSONObject executeJSONRPC(String url, String method, Vector<?> params, int JSONid) throws JSONRPCException {
		return super.executeJSONRPC(url, method, params, JSONid);
	}
	
	
	@Override
	public Drawable loadImageFromWebOperations(String url) {
		return super.loadImageFromWebOperations(url);
	}


	/**
	 * Unlike the base version, a running JSON-RPC task is neither cancelled nor cleared here.
	 */
	@Override
	public void cancel() {
		// Disabled on NetEngine
	}
	
	
}
