package com.ibm.rcp.gettingstarted.content;

/**
 * Provides the URL of the HTML page content.
 */
public interface IContentProvider
{
	/**
	 * The value may be null, since HTMLContent keeps whatever it was given.
	 */
	public String getContentURL();
}
