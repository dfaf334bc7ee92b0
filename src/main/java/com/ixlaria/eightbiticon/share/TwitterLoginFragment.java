/*
 * Hosts the Twitter sign-in web page inside the activity. onCreateView builds the WebView with its
 * client and touch listener and a non-cancelable progress dialog, then starts RequestTokenTask.
 * Later steps run through TwitterWebViewClient and TwitterAccessTokenTask, which read this
 * fragment's package-level fields. setHandler must be called before the fragment is shown, because
 * the access-token step reports through handler.
 */
package com.ixlaria.eightbiticon.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixlaria.eightbiticon.R;

import android.support.v4.app.Fragment;

public class TwitterLoginFragment extends Fragment {

	private final String tag = "TwitterLoginFragment";
	private final boolean keepState = false;
	
	/**
	 * The endpoints of the three OAuth steps: getting the request token, the user authorization
	 * page and the access token exchange.
	 */
	static String REQUEST_TOKEN_URL = "https://api.twitter.com/oauth/request_token";
	static String AUTHORIZE_URL = "https://api.twitter.com/oauth/authenticate";
	static String ACCESS_TOKEN_URL = "https://api.twitter.com/oauth/access_token";

	WebView webView;
	/** The request token's secret, kept by RequestTokenTask to sign the access token request. */
	String requestTokenSecret;
	ProgressDialog progress;
	Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		webView.setWebViewClient(new TwitterWebViewClient(this));
		
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setOnTouchListener(new WebViewTouchListener(this));

		progress = new ProgressDialog(getActivity());
		progress.setCancelable(false);
		String message = String.format(webView.getContext().getString(R.string.alert_get_auth), "Twitter");
		progress.setMessage(message);

		// The token request starts here, so each time the view is recreated a new sign-in begins.
		new RequestTokenTask(this).execute(new Void[0]);
		return webView;
	}

	// saves authorized token and secret
	final void saveTokens(String token, String secret) {
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"com.ixlaria.eightbiticon.preferenses.twiiter",
				Context.MODE_PRIVATE);
		// The two values are stored in separate commits. TwitterAccessTokenTask calls this method
		// before it sends code 141.
		preferences.edit().putString("access_token", token).commit();
		preferences.edit().putString("token_secret", secret).commit();
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
