package com.ibm.rcp.gettingstarted.browser;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class BrowserContentGenerator {

	private String DIR = BrowserConstant.DIR;

	private String TMPFILE = BrowserConstant.TMPFILE;
	

	/** This method provides html content, the parameter absPath is the url path include context root. 
	 *   Used for referencing css and javascript. The dataDir parameter is the path of cache file.
	 */
	public String generateHTML(String absPath, String dataDir,
			FontSize fontSize) {

		StringBuffer templateLocation = new StringBuffer();
		templateLocation.append(absPath).append(
				DIR).append("/").append(TMPFILE);

		URL url = null;
		try {
			url = new URL(templateLocation.toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		
		// The file is taken from the URL's path part.
		File startPageTemplate = new File(url.getPath());
		//If we are unable to load the template just return
		if (!startPageTemplate.exists())
			return null;

		StartedPageTemplateHandler handler = new StartedPageTemplateHandler(
				startPageTemplate, absPath, dataDir);

		handler.handle(fontSize);
		return handler.getHTMLContent();
	}

	/**
	 * setDIR and setTMPFILE must be called before generateHTML. The RTL case uses them.
	 */
	public String getDIR() {
		return DIR;
	}
	public void setDIR(String dir) {
		DIR = dir;
	}
	public String getTMPFILE() {
		return TMPFILE;
	}
	
	public void setTMPFILE(String tmpfile) {
		TMPFILE = tmpfile;
	}
	
	
}
