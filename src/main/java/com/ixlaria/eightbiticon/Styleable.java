package com.ixlaria.eightbiticon;

/**
 * The attribute sets of the app's custom views, as declared in res/values/attrs.xml.
 */
public final class Styleable {
	public static final int[] EightbitButton = R.styleable.EightbitButton;
}
