/*
 * Holds one mutable URL string, and getURL and getContentURL both return whatever the constructor
 * or setURL stored last.
 */
package com.ibm.rcp.gettingstarted.content;

public class HTMLContent implements IContentProvider
{
    private String _url;
    
    public HTMLContent(String value)
    {
    	_url = value;
    }

    public void setURL(String value)
    {
    	_url = value;
    }

    public String getURL()
    {
    	return _url;
    }
    
	public String getContentURL() {
		return _url;
	}
}
