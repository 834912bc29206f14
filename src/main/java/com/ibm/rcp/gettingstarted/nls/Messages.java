package com.ibm.rcp.gettingstarted.nls;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Getting started message bundle accessor
 */
public class Messages 
{
	/**
	 * Messages bundle name
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.gettingstarted.nls.startedpageContent"; //$NON-NLS-1$

	/**
	 * Messages bundle
	 */
	public static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	/**
	 * Do not instantiate Messages
	 */
	private Messages() 
	{
	}

	/**
	 * Return the message associated with the specified key
	 * 
	 * @param key the message key 
	 * @return String return the message associated with the specified key
	 */
	public static String getString(String key) 
	{
		try 
		{
			// A null key is not caught here, because ResourceBundle throws NullPointerException
			// for it.
			return RESOURCE_BUNDLE.getString(key);
		} 
		catch (MissingResourceException e) 
		{
			// A missing key never throws. It comes back wrapped in exclamation marks, so "title"
			// gives "!title!".
			return '!' + key + '!';
		}
	}
}
