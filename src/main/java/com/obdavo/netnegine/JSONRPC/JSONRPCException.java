package com.obdavo.netnegine.JSONRPC;

/**
 * Thrown when a JSON-RPC call fails: no connection, a reply that is not JSON, or a reply that
 * carries a JSON-RPC error.
 */
public class JSONRPCException extends Exception {

	private static final long serialVersionUID = 4657697652848090922L;

	public JSONRPCException(String message) {
		super(message);
	}

	public JSONRPCException(String message, Throwable innerException) {
		super(message, innerException);
	}
}
