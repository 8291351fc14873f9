/*
 * Checked exception thrown by getTimestampCal for timestamps it cannot parse.
 */
package com.selnetor.android.base.cache;

public class IllegalCacheTimestampException extends Exception {
	
	private static final long serialVersionUID = 2L;
	
	public IllegalCacheTimestampException(String msg){
		super(msg);
	}
}
