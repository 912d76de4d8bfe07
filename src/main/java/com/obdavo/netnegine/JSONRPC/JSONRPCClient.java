package com.obdavo.netnegine.JSONRPC;

import com.obdavo.netnegine.NetEngine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON-RPC client over HTTP POST, sending a JSONEntity through HttpURLConnection. A call sends {"id", "method", "params"} and returns the whole
 * reply object; the server's Porcupine-Session reply header becomes the NetEngine session.
 */
public class JSONRPCClient {

	public int JSONrequestID = 1;
	private String url = null;

	protected JSONRPCClient(String url) {
		this.url = url;
	}

	public static JSONRPCClient create(String url) {
		return new JSONRPCClient(url);
	}

	/**
	 * Calls method with params (a Collection whose Maps go as JSON objects, or null for none).
	 * @return the reply object, with its "id" and "result"
	 * @throws JSONRPCException on a failed call, a reply that is not JSON or a JSON-RPC error
	 */
	public JSONObject callJSONObject(String method, Object params) throws JSONRPCException {
		HttpURLConnection con = null;
		try {
			JSONObject request = new JSONObject();
			request.put("id", JSONrequestID);
			request.put("method", method);
			request.put("params", params == null ? new JSONArray() : new JSONArray((Collection<?>) params));

			JSONEntity entity = new JSONEntity(request);
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", entity.getContentType().getValue());
			OutputStream out = con.getOutputStream();
			entity.writeTo(out);
			out.close();

			String session = con.getHeaderField("Porcupine-Session");
			if (session != null)
				NetEngine.setPorcupineSession("%7B" + session + "%7D");

			InputStream in = con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				body.write(buffer, 0, n);
			in.close();

			JSONObject reply = new JSONObject(body.toString("UTF-8"));
			if (!reply.isNull("error"))
				throw new JSONRPCException(reply.get("error").toString());
			return reply;
		} catch (IOException e) {
			throw new JSONRPCException("JSON-RPC call failed: " + e.getMessage(), e);
		} catch (JSONException e) {
			throw new JSONRPCException("Invalid JSON-RPC reply: " + e.getMessage(), e);
		} finally {
			if (con != null)
				con.disconnect();
		}
	}
}
