package com.ixlaria.eightbiticon.util;

public class QueryParams {
	/**
	 * The value runs from just past "name=" to the next "&" or to the end; null if the name is
	 * absent. Example: "a=1&b=2" with "b" gives start 4+1+1=6, so "2".
	 */
	public static String getParamValue(String query, String paramName) {
		String paramValue = null;
		if (query.contains(paramName)) {
			int paramStartIndex =
					query.indexOf(paramName) + paramName.length() + "=".length();
			int paramEndIndex = query.indexOf("&", paramStartIndex);
			if (paramEndIndex != -1) {
				paramValue = query.substring(paramStartIndex, paramEndIndex);
			} else {
				paramValue = query.substring(paramStartIndex);
			}
		}
		return paramValue;
	}
}
