package com.selnetor.android.exception;

/**
 * 远程访问异常
 */
public class RemoteAccessException extends Exception {
	/** Field serialVersionUID */
	private static final long serialVersionUID = 5401701L;

	/**
	 * constructor
	 * 
	 * @param msg
	 *            String
	 */
	public RemoteAccessException(String msg) {
		// CouponLoginCallBack shows this message to the user as is.
		super(msg);
	}
}
