/*
 * Builds a WebView that opens VK's OAuth authorize page using the implicit token flow with photos
 * scope. It also persists the token that the web view client returns.
 */
package com.ixlaria.eightbiticon.share;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixlaria.eightbiticon.url.UrlBuilder;

/**
 * WebView screen for VK OAuth login. VkAuthWebViewClient catches the redirect, saves its token
 * here and reports 120 or 121 through handler.
 */
public class VkontakteLoginFragment extends Fragment {

	WebView webView;
	Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		// The client is set before loading, so the redirect is caught on the first navigation.
		webView.setWebViewClient(new VkAuthWebViewClient(this));

		webView.requestFocus(View.FOCUS_DOWN);
		webView.setOnTouchListener(new FocusOnTouchListener(this));

		UrlBuilder urlBuilder = new UrlBuilder("https://oauth.vk.com/authorize");
		urlBuilder.addParam("client_id", "YOUR_VK_APP_ID");
		urlBuilder.addParam("scope", "photos");
		urlBuilder.addParam("redirect_uri", "https://oauth.vk.com/blank.html");
		// response_type token puts the token in the redirect back to blank.html instead of a code
		// exchange.
		urlBuilder.addParam("response_type", "token");
		webView.loadUrl(urlBuilder.build());
		return webView;
	}

	// saves the token with its expiration date in seconds, as VkShareHelper compares it
	final void saveToken(String token, String expiresIn, String userId) {
		// Example: 1,000,000 ms now and "86400" give 1000 + 86400 = 87400 seconds. A non-numeric
		// expiresIn throws NumberFormatException.
		long expirationDate = System.currentTimeMillis() / 1000 + Long.parseLong(expiresIn);
		// Needs the fragment to be attached, because getActivity supplies the preferences.
		getActivity().getSharedPreferences(
				"com.ixlaria.eightbiticon.preferenses.vkontakte",
				Context.MODE_PRIVATE).edit()
				.putString("access_token", token)
				.putString("user_id", userId)
				.putLong("expiration_date", expirationDate)
				.commit();
	}

	/**
	 * Call before the fragment is added, since the web view client posts 120 and 121 to this
	 * handler.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
