// Stand-in for the Facebook SDK's HttpMethod (sign-in service stand-in, see Session).
package com.facebook;

public enum HttpMethod {
	POST
}
