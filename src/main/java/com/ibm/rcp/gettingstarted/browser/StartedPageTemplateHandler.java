package com.ibm.rcp.gettingstarted.browser;

import com.ibm.rcp.gettingstarted.GettingstartPlugin;
import com.ibm.rcp.gettingstarted.nls.Messages;
import com.ibm.rcp.gettingstarted.preferences.Constants;
import com.ibm.workplace.noteswc.LauncherItemProvider;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.preference.IPreferenceStore;

public class StartedPageTemplateHandler {

	private File templateFile;
	private String tmpContent = null;
	private String htmlContent;
	private String _absolutePath;
	private String _absPath;

	private String _dataPath;
	
	/**
	 * These are static, so every instance shares them. Each handle call rebuilds both before using
	 * them.
	 */
	private static String discover_config_fixed = null; // symphony, social, hideWiki, hideVideo, videoPath, for javascript var.
	private static String body_class = null; // global setter for css

	private static final String DOLLARSYM="\\$\\$";
	
	private static final String PATH_MARK="@PATH_INDEX@";
	private static final String PATH_MARK_2="@PATH_INDEX_2@";

	private static final String BODY_CLASS_MARK="@BODY_CLASS@";
	private static final String BODY_CLASS_HEADER="class=\"claro";
	private static final String BODY_CLASS_SOCIAL=" social updates";
	private static final String BODY_CLASS_SYMPHONY=" symphony";
	private static final String BODY_CLASS_TRAILER="\"";
	
	private static final String INI_SYMPHONY_INSTALLED="SYMPHONY_INSTALLED";
	private static final String DISCOVER_CONFIG_MARK="@DISCOVER_CONFIG@";
	private static final String DISCOVER_CONFIG_HEADER="<script> var DiscoverConfig = {isSymphony:";
	private static final String DISCOVER_CONFIG_SOCIAL=",isSocialEdition:";
	private static final String DISCOVER_CONFIG_HIDE_WIKI=",hideWiki:";
	private static final String DISCOVER_CONFIG_HIDE_VIDEO=",hideVideo:";
	private static final String DISCOVER_CONFIG_VIDEO_PATH=",videoPath:";
	private static final String DISCOVER_CONFIG_VIDEO_PATH_DEFAULT="";
	private static final String DBL_QUOTE="\"";
	private static final String DISCOVER_CONFIG_INITIAL_TAB=",initialTab:";
	private static final String DISCOVER_CONFIG_TRAILER="} </script>";
	private static final String INI_HIDE_WIKI="DISCOVER_HIDE";
	private static final String VALUE_INI_HIDE_WIKI_FALSE="0";
	private static final String VALUE_INI_HIDE_WIKI_TRUE="1";
	
	private static final String INI_HIDE_VIDEO="DISCOVER_VIDEO";
	private static final String VALUE_INI_HIDE_VIDEO_SHOW="1";
	private static final String VALUE_INI_HIDE_VIDEO_HIDE="2";
	private static final String VALUE_INI_HIDE_VIDEO_ALTERNATE_PATH="3";

	private static final String INI_HIDE_VIDEO_PATH="DISCOVER_PATH";
	private static final String URL_DELIMITER="/";

	private static final String RECENT_APPS_MARK="@RECENT_APPS@";
	private static final String RECENT_APPS_HEADER="<ul class=\"gsList\">";
	private static final String RECENT_APPS_TRAILER="</ul>";
	private static final String RECENT_APP_ITEM_HEADER="<li><a href=\"";
	private static final String RECENT_APP_ITEM_MEDIUM="\">";
	private static final String RECENT_APP_ITEM_TRAILER="</a></li>";
	private static final String RECENT_APP_INI_BASE="$Recent_App";
	private static final String RECENT_APP_INI_FIXED_MARKER="##";
	private static final int RECENT_APPS_MAX=6;
	private static final String KEY_NO_RECENT_APP_TEXT="QLNoApps";

	private static final String JAVASCRIPT_TRUE="true";   // this is what javascript wants
	private static final String JAVASCRIPT_FALSE="false";

	// read from property file...
	private static Properties urlProperties=null; 
	
	//get en xlation map
	private HashMap propertyMap; 
	
	private static IEclipsePreferences desktopNode=null;

	private int initialTab; 
	private String recentAppsList;
	
	static {
		// Looked up once when the class is loaded. A null node means every INI-driven value falls
		// back to its default.
		desktopNode=BrowserContent.getDesktopNode(); 
	}

	
	public StartedPageTemplateHandler(File templateFile,
			String absPath,
			String dataPath) {
		
		this.templateFile = templateFile;
		_absPath = absPath;
		setAbsolutePath(absPath);
		this._dataPath = dataPath;
	}
	
	/**
	 * A missing cache file is normal on the first run. tmpContent then stays null, which makes
	 * handle build the template from scratch.
	 */
	private void getStaticCache() {
		StringBuffer staticTemplate = new StringBuffer();
		staticTemplate.append(_dataPath)
				.append(BrowserConstant.POPULATED_TEMPLATE);
		String templatePath = staticTemplate.toString();
		
		StringBuffer buf=null;
		try {
			buf = loadFileIntoStringBuffer(new File(templatePath));
			if( buf!=null )
				tmpContent = buf.toString();
		} catch (FileNotFoundException e) {
			// no issues, probably just a first timer
		}
	}

	/**
	 * If the template file is missing, the translation pass runs on an empty string and an empty
	 * cache is written.
	 */
	private void getTemplateInfo() {

		// read in the template file
		StringBuffer buf=null;
		try {
			buf = loadFileIntoStringBuffer(templateFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (buf != null) {
			tmpContent = buf.toString();
		} else {
			tmpContent = "";
		}
		
		// Convert property file variables into values
		Pattern p = null;
		Matcher m = null;
		StringBuffer sb = null;
		String key = null;
		String value = null;
		
		// key set for translation enumeration
		HashMap xlationMap = getXlationMap();
 
		// Construct regex alternation of all $$key$$ markers
		Iterator it = xlationMap.keySet().iterator();
		sb = new StringBuffer();
		while (it.hasNext()) {
			key = (String) (it.next());

			//This should not happen, but maybe it does!
			if(key==null)
				continue;
	
			sb.append(DOLLARSYM);			   
			sb.append(key);
			sb.append(DOLLARSYM);
			sb.append("|"); //| is or
		}
		
		// Strip off last |
		sb.deleteCharAt(sb.length() - 1);
		
		// match all occurrance of translation key...$$...$$		
		p = Pattern.compile(sb.toString());
		m = p.matcher(tmpContent);
		StringBuffer sbRes = new StringBuffer();
		int startIdx = 0;
		int endIdx = 0;

		// Find matching key in html file and replace with value
		while (m.find()) {
			startIdx = m.start();
			endIdx = m.end();
			
			// Drop the two-character $$ on each side. "$$title$$" gives the map key "title".
			key = tmpContent.substring(startIdx + 2, endIdx - 2);		
						
			// get translation value				
			value = (String) xlationMap.get(key);
			
			// replace key with translation value		

			m.appendReplacement(sbRes, Matcher.quoteReplacement(value));
		}

		m.appendTail(sbRes);
		
		tmpContent = sbRes.toString();

		
		//replace paths for CSS Image	

		p = Pattern.compile(PATH_MARK);
		m = p.matcher(tmpContent);
		tmpContent = m.replaceAll(getAbsolutePath() + BrowserConstant.DIR + URL_DELIMITER);
			
		p = Pattern.compile(PATH_MARK_2);
		m = p.matcher(tmpContent);
		tmpContent = m.replaceAll(getAbsolutePath() + BrowserConstant.DIR_RTL + URL_DELIMITER);
		
		StringBuffer sbDir = new StringBuffer();
		sbDir.append(_dataPath).append(BrowserConstant.POPULATED_TEMPLATE);
		String filePath = sbDir.toString();
		
		FileOutputStream fos=null;

		try {
			// Written as UTF-8 to match loadFileIntoStringBuffer, so the cache reads back the same
			// text on the next call.
			fos = new FileOutputStream(filePath);
			OutputStreamWriter osw = new OutputStreamWriter(fos, BrowserConstant.CACHE_FILE_CHARSET);
			BufferedWriter bw = new BufferedWriter(osw);
			bw.write(tmpContent);
			bw.close();
			// Stores the raw, unescaped absolute path used for this cache.
			GettingstartPlugin.getDefault().getPreferenceStore().setValue(BrowserConstant.PROP_BUILDUPDATE, _absPath);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	private void getNotesInis() {
		boolean symphony;

		boolean widgetInstalled = LauncherItemProvider.UpdatesWidgetInstalled();

		// With no desktop node, the config only gets isSymphony:false and isSocialEdition. The
		// body class can gain only the social part.
		if (desktopNode==null) {
			initialTab=BrowserConstant.INITIAL_TAB_NONE;
			recentAppsList = RECENT_APPS_HEADER;
			recentAppsList += Matcher.quoteReplacement((String) getXlationMap().get(KEY_NO_RECENT_APP_TEXT));
			recentAppsList += RECENT_APPS_TRAILER;		
			discover_config_fixed = DISCOVER_CONFIG_HEADER;
			symphony = false;
			discover_config_fixed += symphony ? JAVASCRIPT_TRUE : JAVASCRIPT_FALSE;
			discover_config_fixed += DISCOVER_CONFIG_SOCIAL;
			discover_config_fixed += widgetInstalled ? JAVASCRIPT_TRUE : JAVASCRIPT_FALSE;
			body_class = BODY_CLASS_HEADER;
			if (widgetInstalled) {
				body_class += BODY_CLASS_SOCIAL;
			}
			body_class += BODY_CLASS_TRAILER;
			return;      	
		}

		initialTab = desktopNode.getInt(
				BrowserConstant.INI_INITIAL_TAB_BY_POLICY, BrowserConstant.INITIAL_TAB_NONE);	

		// Get Recent Apps List

		int idx;
		int actualRecentApps=0;
		String recentApp;
		String recentAppKey;

		recentAppsList = RECENT_APPS_HEADER;

		// INI keys $Recent_App1 through $Recent_App6 are read. Empty entries are skipped, so the
		// list can hold between 0 and 6 links.
		for (idx=1; idx <= RECENT_APPS_MAX; idx++) {
			recentAppKey = RECENT_APP_INI_BASE;
			recentAppKey += idx;

			recentApp = desktopNode.get(recentAppKey, "");

			if ("".equals(recentApp))
				continue;
			
			//make sure we handle swat value with $b, $S etc
			recentApp = Matcher.quoteReplacement(recentApp);  
			// Before this split, each $ and \ in the entry has been escaped with a \ because the list
			// later becomes replaceAll replacement text, where a bare $ would be read as a group
			// reference. The entry must split into exactly "name,target", so a name or target
			// holding a comma drops the entry.
			String[] tokens = recentApp.split(",");

			// 0: name 
			// 1: URL or file path
			if (tokens.length!=2)
				continue;
			
			/*
			 * Entries that are current Notes objects are suffixed with ## in the INI sections.
			 * We strip this off, but if the URL results in a null string, we ignore the entry.
			 */

			if (tokens[1].length() >= 2 &&
				tokens[1].substring(tokens[1].length() - 2).equals(RECENT_APP_INI_FIXED_MARKER)) {
				// Strip the trailing ## marker. For "Mail,x##" the link becomes href "x" with text
				// "Mail". A target of just "##" ends up empty and is skipped below.
				tokens[1] = tokens[1].substring(0, tokens[1].length() - 2);
			}	   	

			// If we don't have a null line, count it and add an entry
			if (tokens[1].length() != 0) {
				actualRecentApps++;
		   		
				recentAppsList += RECENT_APP_ITEM_HEADER;
				recentAppsList += tokens[1];
				recentAppsList += RECENT_APP_ITEM_MEDIUM;
				recentAppsList += tokens[0];
				recentAppsList += RECENT_APP_ITEM_TRAILER;
			}
		}
		/*
		 * Make sure we show something in the UI, even if there are no recent apps.
		 */
		if (actualRecentApps==0) {
			// The fallback text is added only when the bundle defines QLNoApps, so the list is
			// never left without a placeholder if that key exists.
			Object noAppsText =  getXlationMap().get(KEY_NO_RECENT_APP_TEXT);
			if (noAppsText!=null)
				recentAppsList += Matcher.quoteReplacement((String) noAppsText);
		}		
		recentAppsList += RECENT_APPS_TRAILER;
		
		// Get Symphony Indicator from INI
		
		symphony = "1".equals(desktopNode.get(INI_SYMPHONY_INSTALLED, "0"));
		
		// The result resembles
		// {isSymphony:false,isSocialEdition:true,hideWiki:false,hideVideo:false,videoPath:"".
		// handle adds ,initialTab:N and the closing part.
		discover_config_fixed = DISCOVER_CONFIG_HEADER;
		
		discover_config_fixed += symphony ? JAVASCRIPT_TRUE : JAVASCRIPT_FALSE;
		
		discover_config_fixed += DISCOVER_CONFIG_SOCIAL;
		
		discover_config_fixed += widgetInstalled ? JAVASCRIPT_TRUE : JAVASCRIPT_FALSE;
		
		// Get Discovery INIs for hide wiki & video
		
		boolean hideWiki = VALUE_INI_HIDE_WIKI_TRUE.equals(
							 desktopNode.get(INI_HIDE_WIKI, VALUE_INI_HIDE_WIKI_FALSE));
		
		discover_config_fixed += DISCOVER_CONFIG_HIDE_WIKI;
		
		discover_config_fixed += hideWiki ? JAVASCRIPT_TRUE : JAVASCRIPT_FALSE;
		
		// Video INI is actually double duty, the "alternate path" value being simply a clarification
		// so causes two tests to succeed (and avoids an inconsistency where a hidden video might still
		// reference a valid path.
		
		String videoSetting = desktopNode.get(INI_HIDE_VIDEO, VALUE_INI_HIDE_VIDEO_SHOW);
		
		boolean hideVideo = VALUE_INI_HIDE_VIDEO_HIDE.equals(videoSetting);
		
		discover_config_fixed += DISCOVER_CONFIG_HIDE_VIDEO;
		
		discover_config_fixed += hideVideo ? JAVASCRIPT_TRUE : JAVASCRIPT_FALSE;		
		
		/*
		 * If the user wants to override the path to the video files, retrieve the path and make sure
		 * that we can append file names to it.
		 */
		String videoPath;
		
		// Only "3" reads a custom path. "2" is the only value that hides the video, so "3" always
		// leaves it shown. A non-empty path gets a trailing "/" so file names can be appended:
		// "videos" becomes "videos/".
		if (VALUE_INI_HIDE_VIDEO_ALTERNATE_PATH.equals(videoSetting)) {
			videoPath=desktopNode.get(INI_HIDE_VIDEO_PATH,DISCOVER_CONFIG_VIDEO_PATH_DEFAULT);
			
			if (!"".equals(videoPath)) {
				if (!videoPath.endsWith(URL_DELIMITER)) { 
					videoPath += URL_DELIMITER;
				}
			}
		}
		else {
			videoPath=DISCOVER_CONFIG_VIDEO_PATH_DEFAULT;
		}
		
		discover_config_fixed += DISCOVER_CONFIG_VIDEO_PATH;
		discover_config_fixed += DBL_QUOTE;
		discover_config_fixed += videoPath;
		discover_config_fixed += DBL_QUOTE;
		
		// Gives, for example, class="claro symphony social updates" when both flags are set.
		body_class = BODY_CLASS_HEADER;
		
		if (symphony) {
			body_class+=BODY_CLASS_SYMPHONY;
		}
		
		if (widgetInstalled) {
			body_class+=BODY_CLASS_SOCIAL;
		}
		
		body_class+=BODY_CLASS_TRAILER;
	}
	
	/**
	 * 0 means "not set". The INI value is used first, then the LastForegroundTab preference, then
	 * tab 1.
	 */
	private int getInitialTab() {
		if (initialTab==BrowserConstant.INITIAL_TAB_NONE) {
			IPreferenceStore prefs=GettingstartPlugin.getDefault().getPreferenceStore();
		
			if (prefs!=null) {
				initialTab = prefs.getInt(Constants.PREF_INITIAL_TAB_LAST_SESSION);
			}
		}
		
		if (initialTab == BrowserConstant.INITIAL_TAB_NONE) {
			initialTab = BrowserConstant.INITIAL_TAB_MIN;
		}
		
		return initialTab;
	}

	private String getRecentApps() {
		return recentAppsList;
	}

	/**
	 * Built lazily, once per instance, from every key in the message bundle.
	 */
	private HashMap getXlationMap(){
		if (propertyMap == null){
			getG11N_PropertyInfo();
		}
		return propertyMap;
	}
	
	/**
	 * get G11N properties info
	 */
	private void getG11N_PropertyInfo(){
	
		// property map
        propertyMap = new HashMap();
        
		// enumeration of key values
		Enumeration keys = Messages.RESOURCE_BUNDLE.getKeys();
		
		while (keys.hasMoreElements()) {
			
			String key = (String) keys.nextElement();
			
			String value = Messages.getString(key);
			
			propertyMap.put(key, value);			
        }
	}
	
	/**
	 * Order matters. The cached populatedTemplate.txt holds only the translated text and resource
	 * paths. The config, body class and recent-apps markers stay in it and are filled on every
	 * call, because they depend on INI values and the plugin state at that time.
	 */
	public void handle(FontSize fontSizeSetting) {

		// reuse existing content if it exists
		getStaticCache();

		// Populate Template
		
		if (tmpContent == null) {
			urlProperties = new Properties();
			try {
				InputStream urlStream = StartedPageTemplateHandler.class.getResourceAsStream("url.properties"); //$NON-NLS-1$
				try {
					urlProperties.load(urlStream);
				} finally {
					urlStream.close();
				}

				getTemplateInfo();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Reached only when there is no cache and the template pass did not run, for example when
		// loading url.properties failed. htmlContent is left unchanged in that case.
		if (tmpContent == null) {
			tmpContent = "";
			return;
		}
		
		getNotesInis();
		
		// Update tmpContent with discover config, body class and recent apps
		
		String cfg = discover_config_fixed + DISCOVER_CONFIG_INITIAL_TAB + getInitialTab() + DISCOVER_CONFIG_TRAILER;
		
		Pattern p = Pattern.compile(DISCOVER_CONFIG_MARK);
		Matcher m = p.matcher(tmpContent);
		tmpContent = m.replaceAll(cfg);

		p = Pattern.compile(BODY_CLASS_MARK);
		m = p.matcher(tmpContent);
		tmpContent = m.replaceAll(body_class);
		
		p = Pattern.compile(RECENT_APPS_MARK);
		m = p.matcher(tmpContent);
		tmpContent = m.replaceAll(getRecentApps());
		
		setHTMLContent(tmpContent);
	}
	
	public String getHTMLContent() {
		return htmlContent;
	}

	public void setHTMLContent(String s) {
		htmlContent = s;
	}

    // set absolute path by replacing '$' to prevent exceptions  
    public String getAbsolutePath() {
        return _absolutePath;
    }

    private void setAbsolutePath(String path) { 
       transDollar(path);
    }

   /**
    * Each $ becomes \$ so the path can be passed as replaceAll replacement text (see
    * getTemplateInfo), which turns it back into a literal $. For "C:/a$b/" the stored value is
    * "C:/a\$b/", and the page gets "C:/a$b/content/". _absPath keeps the raw form.
    */
   private void transDollar(String inputStr){ 
       Pattern p = Pattern.compile("\\$");
       Matcher m = p.matcher(inputStr);
       _absolutePath = m.replaceAll("\\\\\\$");
   }
	
	/**
	 * Reads the file as UTF-8 in chunks of up to 65535 chars. A missing file throws
	 * FileNotFoundException. An encoding or read error returns null. The reader is closed even
	 * after a read error.
	 */
	private static StringBuffer loadFileIntoStringBuffer(File f) throws FileNotFoundException {
		StringBuffer sreturn = new StringBuffer();
		char[] cbuf = new char[65535];
		int ireadlen;
		FileInputStream fis = null;
		InputStreamReader isr = null;
		
		try {
			fis = new FileInputStream(f);
			isr = new InputStreamReader(fis, BrowserConstant.CACHE_FILE_CHARSET);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}	

		try {
		while (true) {
				ireadlen = isr.read(cbuf);
				if (ireadlen == -1) {
					break;
				}
				sreturn.append(cbuf, 0, ireadlen);
			}

		} catch (IOException e) {
			e.printStackTrace();
			sreturn = null;
		}

		try {
			isr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return sreturn;
	}
}
