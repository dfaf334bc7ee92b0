/*
 * Appends "?" and then "name=value&" pairs without encoding. build drops the last character, so
 * "u" with a=1 gives "u?a=1"; call it only once.
 */
package com.ixlaria.eightbiticon.url;

public class UrlBuilder {

	StringBuilder builder;

	public UrlBuilder(String url) {
		builder = new StringBuilder(url);
		builder.append("?");
	}

	public String build() {
		builder.deleteCharAt(builder.length() - 1);
		return builder.toString();
	}

	public void addParam(String name, String value) {
		builder.append(name).append("=").append(value).append("&");
	}
}
