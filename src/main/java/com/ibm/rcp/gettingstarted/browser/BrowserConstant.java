package com.ibm.rcp.gettingstarted.browser;

/**
 * Holds only constants. DISCOVER_LANGUAGE is package-private and the rest are public.
 */
public class BrowserConstant {
	/**
	 * Templates come in four names: plain, RTL, Mac and Mac RTL. DIR_RTL is the right-to-left
	 * counterpart of DIR.
	 */
	public static final String	DIR					= "content";						// name
																				// of
																				// the
																				// folder
																				// containing
																				// text
																				// and
																				// HTML
																				// templates
	public static final String	TMPFILE				= "startedpageTemplate.tmp";		// file
																				// for
																				// HTML
																				// template
	public static final String	DIR_RTL				= "content_rtl";					// rtl
																				// folder
	public static final String	TMPFILE_RTL			= "startedpageRTLTemplate.tmp";		// rtl
																				// file
	public static final String	TMPFILE_MAC			= "startedpageTemplate_mac.tmp";	// Mac
																				// specific
																				// file
	public static final String	TMPFILE_RTL_MAC		= "startedpageRTLTemplate_mac.tmp";	// Mac RTL file
	public static final String	RESOURCE_DIR		= "resource";						// name
																				// of
																				// the
																				// resource
																				// folder
																				// for
																				// HTML
																				// templates
	public static final String	NORMAL_FONT_CSS		= "font-normal.css";				// font
																				// sizes
	public static final String	MIDDLE_FONT_CSS		= "font-middle.css";
	public static final String	LARGE_FONT_CSS		= "font-large.css";
	public static final String	EXTRA_LARGE_FONT_CSS	= "font-extra-large.css";
	/**
	 * The content stylesheets stop at large, so EXTRA_LARGE_FONT_CSS has no content counterpart.
	 */
	public static final String	NORMAL_FONT_CONTENT_CSS	= "normal_font_content.css";
	public static final String	MIDDLE_FONT_CONTENT_CSS	= "middle_font_content.css";
	public static final String	LARGE_FONT_CONTENT_CSS	= "large_font_content.css";
	public static final String	POPULATED_TEMPLATE	= "populatedTemplate.txt";			// temporary
																				// populated
																				// template
	public static final String	CONTENT_CACHE		= "populatedHTML.htm";				// populated
																				// content
																				// after
																				// view
																				// close
	public static final String	PROP_LAST_RECENT_APPS_UPDATE	= "LastUpdateDynamic";		// last
																				// Dynamic
																				// .ini
																				// update
																				// time
	public static final String	PROP_LAST_POLICY_UPDATE	= "LastUpdatePolicy";				// last
																				// policy
																				// update
																				// time
	public static final String	PROP_BUILDUPDATE	= "LastUpdateStatic";				// last
																				// build
																				// update
																				// time
	public static final String	INI_INITIAL_TAB_BY_POLICY = "DISCOVER_INITIAL_TAB";		// Policy
																				// tab
																				// ID
	public static final int		INITIAL_TAB_MIN		= 1;								// first
																				// tab
																				// ID
	public static final int		INITIAL_TAB_NONE	= 0;								// no
																				// tab
																				// selected
	public static final String PROP_UPDATES_WIDGET_INSTALLED = "UpdatesWidgetInstalled";// pref
																						// to
																						// know
																						// if
																						// updates
																						// widget
																						// was
																						// previously
																						// installed
	public final static String CACHE_FILE_CHARSET = "UTF-8";							// charset
		// to be used to store cache file data
	public final static String INI_USERINTERFACE = "UserInterface";						// class
																						// interface
																						// property
	final static String DISCOVER_LANGUAGE = "DISCOVER_LANGUAGE";
																						// override
																						// key
																						// for
																						// language
}
