/*
 * Final subtype of AppException, built either bare or wrapping a cause.
 */
package com.cyvotia.app284982.error;

public final class DetailedException extends AppException{
	
	public DetailedException(){
		super();
	}
	public DetailedException(Throwable cause) {
		super(cause);
	}
}
