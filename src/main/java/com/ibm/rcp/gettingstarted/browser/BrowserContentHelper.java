package com.ibm.rcp.gettingstarted.browser;

import org.eclipse.ui.PlatformUI;

public class BrowserContentHelper {

	private static final int SMALL_FONT = 9;// pt

	private static final int MIDDLE_FONT = 11;// pt

	private static final int LARGE_FONT = 13;// pt

	private static final String LARGE_FONT_VALUE = "1";

	private static final String EXTRA_LARGE_FONT_VALUE = "2";

	/**
	 * The scaling factor for font size to be large.
	 */
	public static final float FONT_SIZE_SCALING_FACTOR_LARGE = 1.25f;

	/**
	 * The scaling factor for font size to be extra large.
	 */
	public static final float FONT_SIZE_SCALING_FACTOR_EXTRA_LARGE = 1.5f;

	

	private int getSystemFontSize() {
		return PlatformUI.getWorkbench().getDisplay().getSystemFont()
				.getFontData()[0].getHeight();
	}

	/*
	 * Get the font size for use in display of content.
	 * 
	 * @return A constant that user can compare with.
	 */
	public FontSize getFontSize(String fontSize) {
		// The base size is the height of the first FontData of the system font. The values "1" and
		// "2" (trimmed) scale it by 1.25 or 1.5.
		int size = getSystemFontSize();
		float ratio = 1.0f;
		if(LARGE_FONT_VALUE.equals(fontSize.trim()))
			ratio = FONT_SIZE_SCALING_FACTOR_LARGE;
		else if(EXTRA_LARGE_FONT_VALUE.equals(fontSize.trim()))
			ratio = FONT_SIZE_SCALING_FACTOR_EXTRA_LARGE;
		
		// The product is truncated, not rounded. For example, 9pt × 1.25 = 11.25 gives 11, which
		// is MIDDLE, and 9pt × 1.5 = 13.5 gives 13, which is LARGE.
		int realFontSize = (int) (size * ratio);
		
		if (realFontSize <= SMALL_FONT)
			return FontSize.NORMAL;
		else if (realFontSize <= MIDDLE_FONT)
			return FontSize.MIDDLE;
		else if (realFontSize <= LARGE_FONT)
			return FontSize.LARGE;
		else
			return FontSize.XLARGE;
	}
}
