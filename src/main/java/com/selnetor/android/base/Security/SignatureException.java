/*
 * A checked exception that carries only a message string.
 */
package com.selnetor.android.base.Security;

public class SignatureException extends Exception {

	private static final long serialVersionUID = 1L;

	public SignatureException(String msg) {
		super(msg);
	}
}
