/*
 * Checked exception that carries only a caller-supplied message string.
 */
package com.selnetor.android.base.cache;

public class ResourceIntegrityException extends Exception {

	private static final long serialVersionUID = 5401702L;

	public ResourceIntegrityException(String msg){
		super(msg);
	}
}
