/*
 * Builds the parts of an OAuth 1.0 request: a nonce, a timestamp, an Authorization header value
 * and an HMAC-SHA1 signature over the method, URL and parameters. Every name and value goes
 * through percentEncode(), which turns Java's form encoding into RFC 3986 encoding.
 */
package com.ixlaria.eightbiticon.util;

import android.util.Base64;

import com.ixlaria.eightbiticon.url.OAuthParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OAuthSigner {

	/**
	 * randomString() gives 32 ASCII bytes, which Base64 encodes to 44 characters plus a line break
	 * under DEFAULT; the first 41 are kept.
	 */
	public static String generateNonce() {
		return Base64.encodeToString(randomString().getBytes(), Base64.DEFAULT)
				.substring(0, 41);
	}

	/**
	 * null becomes an empty string. After URLEncoder runs, a space sent as "+" becomes "%20", "*"
	 * becomes "%2A" and "%7E" turns back into "~". Example: "a b*~" becomes "a%20b%2A~".
	 */
	private static String percentEncode(String string) {
		try {
			return string == null ? "" : URLEncoder.encode(string, "UTF-8")
					.replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Each parameter becomes name="value" followed by ", ", and the last separator is cut off.
	 * Example: params (a,1) and (b,2) give OAuth a="1", b="2".
	 */
	public static String buildAuthHeader(ArrayList<OAuthParam> oauthParams) {
		StringBuilder authHeader = new StringBuilder();

		authHeader.append("OAuth").append(" ");

		for (OAuthParam p : oauthParams) {
			authHeader
					.append(percentEncode(p.getName()))
					.append("=")
					.append("\"")
					.append(percentEncode(p.getValue()))
					.append("\"")
					.append(",")
					.append(" ");
		}
		int length = authHeader.length();
		authHeader.delete(length - 2, length);
		return authHeader.toString();
	}

	/**
	 * Parameters are joined in list order without sorting, so the caller must pass them in the
	 * order the signature requires. The key is enc(consumerSecret)&enc(accessSecret) and ends with
	 * a bare "&" when accessSecret is null. The 20-byte HMAC-SHA1 result is Base64 encoded into 28
	 * characters with no line break.
	 */
	public static String sign(ArrayList<OAuthParam> oauthParams, String httpMethod,
			String baseUrl, String consumerSecret, String accessSecret) throws InvalidKeyException,
			NoSuchAlgorithmException {
		StringBuilder paramString = new StringBuilder();

		for (OAuthParam p : oauthParams) {
			paramString
					.append(percentEncode(p.getName()))
					.append("=")
					.append(percentEncode(p.getValue()))
					.append("&");
		}
		// Drops the trailing "&"; for example, (a,1) and (b,2) give "a=1&b=2".
		int length = paramString.length();
		paramString.delete(length - 1, length);

		StringBuilder signatureBaseString = new StringBuilder();

		// The method is appended unencoded, while the URL and the joined parameter string are
		// encoded, so "&" and "=" inside the parameter string become %26 and %3D.
		signatureBaseString
				.append(httpMethod)
				.append("&")
				.append(percentEncode(baseUrl))
				.append("&")
				.append(percentEncode(paramString.toString()));

		String signingKey = percentEncode(consumerSecret) + "&";

		if (accessSecret != null) {
			signingKey = signingKey.concat(percentEncode(accessSecret));
		}

		String signatureData = signatureBaseString.toString();

		Mac hmacHasher = Mac.getInstance("HmacSHA1");
		SecretKeySpec key = new SecretKeySpec(signingKey.getBytes(), hmacHasher.getAlgorithm());
		hmacHasher.init(key);
		byte signature[] = hmacHasher.doFinal(signatureData.getBytes());

		return Base64.encodeToString(signature, Base64.NO_WRAP);
	}

	/**
	 * Whole seconds since the Unix epoch, truncated by integer division.
	 */
	public static String getTimestamp() {
		long secondsFromEpoch = System.currentTimeMillis() / 1000;

		return String.valueOf(secondsFromEpoch);
	}

	/**
	 * Fills the 32 characters from the end, each drawn from the 62 alphanumerics by a new Random.
	 */
	private static String randomString() {
		int len = 32;
		char[] chars = alphanumericChars();
		char[] result = new char[len];
		Random r = new Random();
		int cCount = chars.length;
		while (len > 0) {
			result[--len] = chars[r.nextInt(cCount)];
		}
		return new String(result);
	}

	/**
	 * The three ranges are the ASCII digits, upper-case letters and lower-case letters: 10 + 26 +
	 * 26 = 62 characters.
	 */
	private static char[] alphanumericChars() {
		StringBuilder chars = new StringBuilder();
		for (char ch = 0x30; ch <= 0x39; ++ch) {
			chars.append(ch);
		}
		for (char ch = 0x41; ch <= 0x5A; ++ch) {
			chars.append(ch);
		}
		for (char ch = 0x61; ch <= 0x7A; ++ch) {
			chars.append(ch);
		}
		return chars.toString().toCharArray();
	}
}
