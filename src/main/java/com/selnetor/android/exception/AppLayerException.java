package com.selnetor.android.exception;

/**
 * Checked exception that carries only a message; no cause is kept.
 */
public class AppLayerException extends Exception {

	/** Field serialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * constructor
	 * 
	 * @param msg
	 *            String
	 */
	public AppLayerException(String msg) {
		super(msg);
	}
}
