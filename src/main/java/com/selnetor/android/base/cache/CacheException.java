/*
 * Checked exception carrying only a message; LocalCacheable.synCache declares it.
 */
package com.selnetor.android.base.cache;

public class CacheException extends Exception {
	
	private static final long serialVersionUID = 2L;
	
	public CacheException(String msg){
		super(msg);
	}
}
