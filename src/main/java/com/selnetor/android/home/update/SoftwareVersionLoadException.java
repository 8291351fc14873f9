/*
 * Checked exception that carries nothing beyond its message text.
 */
package com.selnetor.android.home.update;

public class SoftwareVersionLoadException extends Exception
{
	private static final long serialVersionUID = 1L;
	
	public SoftwareVersionLoadException(String msg) 
	{
		super(msg);
	}
}
