package com.obdavo.netnegine.JSONRPC;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * A self-contained JSONObject request entity.
 * @hide
 */
class JSONEntity extends StringEntity {

	public JSONEntity(JSONObject jsonObject) throws UnsupportedEncodingException {
		// The request body is the JSON text of the object, in UTF-8, JSON's default encoding.
		super(jsonObject.toString(), HTTP.UTF_8);
	}

	/**
	 * This replaces StringEntity's plain-text content type with application/json. No charset is
	 * declared.
	 */
	@Override
	public Header getContentType() {
		// Override with proper JSON content type.
		return new BasicHeader(HTTP.CONTENT_TYPE, "application/json");
	}

}
