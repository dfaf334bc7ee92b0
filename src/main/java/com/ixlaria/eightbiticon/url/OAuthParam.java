/*
 * Holds a name and a string value. An int given to the constructor is stored as its decimal
 * string.
 */
package com.ixlaria.eightbiticon.url;

/**
 * A name and its value: an OAuth parameter for OAuthSigner, or an action-bar button key and its
 * slot number.
 */
public class OAuthParam {

	private String name;
	private String value;

	public OAuthParam(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public OAuthParam(String key, int value) {
		// Example: 3 is stored as "3".
		this(key, String.valueOf(value));
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		// Returns the same field as getName.
		return name;
	}

	public String getValue() {
		return value;
	}
}
