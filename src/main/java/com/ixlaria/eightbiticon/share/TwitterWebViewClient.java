/*
 * Watches URL loads in the Twitter login WebView for the callback URL. From that URL it reads the
 * token and verifier.
 */
package com.ixlaria.eightbiticon.share;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlaria.eightbiticon.util.QueryParams;

/**
 * Catches the OAuth callback in the login WebView: an approval starts TwitterAccessTokenTask, a
 * denial closes the fragment.
 */
class TwitterWebViewClient extends WebViewClient {

	/**
	 * Sent as oauth_callback by RequestTokenTask; it is never loaded.
	 */
	static final String CALLBACK_URL = "eightbiticon-oauth://twitter";

	final TwitterLoginFragment fragment;

	TwitterWebViewClient(TwitterLoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Every other URL loads normally in the WebView.
		if (!url.startsWith(CALLBACK_URL)) {
			return false;
		}
		String token = QueryParams.getParamValue(url, "oauth_token");
		String verifier = QueryParams.getParamValue(url, "oauth_verifier");
		// An approval must carry both values; a missing one takes the closing path.
		if (token != null && verifier != null) {
			new TwitterAccessTokenTask(fragment).execute(token, verifier);
		} else {
			fragment.getFragmentManager().popBackStack();
		}
		// Returning true stops the WebView from trying to load the callback scheme.
		return true;
	}
}
