package com.selnetor.android.exception;

/**
 * 参数格式异常
 */
public class InvalidArgumentException extends Exception {
	/** Field serialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * constructor
	 * 
	 * @param msg
	 *            String
	 */
	public InvalidArgumentException(String msg) {
		// Only the message is stored; no cause is chained.
		super(msg);
	}
}
