package com.obdavo.netnegine.JSONRPC;

import com.obdavo.netnegine.NetEngine;

import java.io.IOException;
import java.util.Collection;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON-RPC client over HTTP POST. A call sends {"id", "method", "params"} and returns the whole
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
		CloseableHttpClient client = HttpClients.createDefault();
		try {
			JSONObject request = new JSONObject();
			request.put("id", JSONrequestID);
			request.put("method", method);
			request.put("params", params == null ? new JSONArray() : new JSONArray((Collection<?>) params));

			HttpPost post = new HttpPost(url);
			post.setEntity(new JSONEntity(request));
			HttpResponse response = client.execute(post);

			Header session = response.getFirstHeader("Porcupine-Session");
			if (session != null)
				NetEngine.setPorcupineSession("%7B" + session.getValue() + "%7D");

			JSONObject reply = new JSONObject(EntityUtils.toString(response.getEntity()));
			if (!reply.isNull("error"))
				throw new JSONRPCException(reply.get("error").toString());
			return reply;
		} catch (IOException e) {
			throw new JSONRPCException("JSON-RPC call failed: " + e.getMessage(), e);
		} catch (JSONException e) {
			throw new JSONRPCException("Invalid JSON-RPC reply: " + e.getMessage(), e);
		} finally {
			try {
				client.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
