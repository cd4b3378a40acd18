package com.cyvotia.app284982.error;

/**
 * Base class for app specific exceptions.
 */
public class AppException extends Exception{

	public AppException(){
		super();
	}
	
	/**
	 * When a cause is given, the message becomes the cause's toString.
	 */
	public AppException(Throwable cause) {
		super(cause);
	}
}
