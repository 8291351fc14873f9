/*
 * Declares the custom JPush message permission name as a string constant.
 */
package com.selnetor.android;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.selnetor.android.permission.JPUSH_MESSAGE";
	}
}
