package com.selnetor.android.exception;

public class XMLParseException extends Exception {

	/** Field serialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * XML解析异常
	 * 
	 * @param msg
	 *            String
	 */
	public XMLParseException(String msg) {
		// Only the message is stored; no cause is chained.
		super(msg);
	}

}
