package com.obdavo.netnegine.tasks;

/**
 * The TaskException class extends the Exception class. It is up to the delegate
 * to handle exceptions.
 */
public class TaskException extends Exception {
	/**
	 * Fixed serial id, so serialized instances stay compatible while the class is unchanged.
	 */
	private static final long serialVersionUID = 5657697652848090922L;
	
	/**
	 * This constructor accepts any object and uses its toString() as the message.
	 * @param error - an object that has a toString method that can describe the exception.
	 */
	public TaskException(Object error) {
		// error must not be null, since its toString() becomes the message.
		super(error.toString());
	}
	
	public TaskException(String message, Throwable innerException) {
		super(message,innerException);
	}
}
