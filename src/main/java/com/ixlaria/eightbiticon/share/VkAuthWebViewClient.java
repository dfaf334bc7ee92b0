/*
 * Watches the VK login web view for the OAuth redirect page and hands the outcome to the owning
 * fragment, then closes that fragment.
 */
package com.ixlaria.eightbiticon.share;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlaria.eightbiticon.util.QueryParams;

class VkAuthWebViewClient extends WebViewClient {

	final VkontakteLoginFragment owner;

	VkAuthWebViewClient(VkontakteLoginFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean result = false;

		// redirect url
		String preRedirectUrl = "https://oauth.vk.com/blank.html";
		if (url.startsWith(preRedirectUrl)) {
			// Any redirect containing "error" counts as a failure, even if a token is present;
			// error "e" with description "d" is sent with 121 as "e: d".
			if (url.contains("error")) {
				String errorCode = QueryParams.getParamValue(url, "error");
				String errorText = QueryParams.getParamValue(url,
						"error_description");
				String error = errorCode + ": " + errorText;
				owner.handler.obtainMessage(121, error)
						.sendToTarget();
			} else if (url.contains("access_token")) {
				String token = QueryParams.getParamValue(url, "access_token");
				String expiresIn = QueryParams.getParamValue(url, "expires_in");
				String userId = QueryParams.getParamValue(url, "user_id");
				owner.saveToken(token, expiresIn, userId);
				owner.handler.obtainMessage(120).sendToTarget();
			}

			// Runs even when neither branch matched; returning true stops the web view from
			// loading the redirect page.
			owner.getFragmentManager().popBackStack();
			result = true;
		}

		return result;
	}

}
