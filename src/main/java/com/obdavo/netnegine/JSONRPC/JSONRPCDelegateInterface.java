/*
 * Callbacks that receive either a JSON-RPC response object or the call's exception.
 */
package com.obdavo.netnegine.JSONRPC;

import org.json.JSONObject;

public interface JSONRPCDelegateInterface {
    
	public void JSONResponseArrived(JSONObject obj);
    public void error(JSONRPCException e);
    
}
