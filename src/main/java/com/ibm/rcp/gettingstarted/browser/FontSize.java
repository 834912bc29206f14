/*
 * Four ordered start-page font sizes, each with a lowercase name returned by getName.
 */
package com.ibm.rcp.gettingstarted.browser;

public enum FontSize {
	NORMAL ("normal"),
	MIDDLE ("middle"),
	LARGE  ("large"),
	XLARGE ("xlarge");
	
	private String _name;
	
	private FontSize(String name){
		_name = name;
	}
	
	public String getName(){
		return _name;
	}
	
}
