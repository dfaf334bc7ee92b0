/*
 * Runs the first OAuth 1.0 step on a background thread. It signs a POST to the request-token
 * address with HMAC-SHA1, then reads oauth_token and oauth_token_secret from the form-encoded
 * reply. The progress dialog is shown before the request and dismissed after it. On success the
 * authorize page loads in the WebView with the token; failures go to the fragment's handler.
 */
package com.ixlaria.eightbiticon.share;

import android.os.AsyncTask;

import com.ixlaria.eightbiticon.url.OAuthParam;
import com.ixlaria.eightbiticon.util.OAuthSigner;
import com.ixlaria.eightbiticon.util.QueryParams;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Asks for a request token and opens the authorize page for it in the fragment's WebView. Null
 * means failure: 140 is posted and the fragment closes.
 */
class RequestTokenTask extends AsyncTask<Void, Void, String> {

	final TwitterLoginFragment fragment;

	RequestTokenTask(TwitterLoginFragment fragment) {
		super();
		this.fragment = fragment;
	}

	/**
	 * The parameters in name order; the signature, when given, takes its place among them.
	 */
	private ArrayList<OAuthParam> requestTokenParams(String nonce, String timestamp, String signature) {
		// In name order "oauth_signature" sorts between "oauth_nonce" and
		// "oauth_signature_method", so the signature is inserted at that point.
		ArrayList<OAuthParam> list = new ArrayList<OAuthParam>();
		list.add(new OAuthParam("oauth_callback", TwitterWebViewClient.CALLBACK_URL));
		list.add(new OAuthParam("oauth_consumer_key", "YOUR_TWITTER_CONSUMER_KEY"));
		list.add(new OAuthParam("oauth_nonce", nonce));
		if (signature != null) {
			list.add(new OAuthParam("oauth_signature", signature));
		}
		list.add(new OAuthParam("oauth_signature_method", "HMAC-SHA1"));
		list.add(new OAuthParam("oauth_timestamp", timestamp));
		list.add(new OAuthParam("oauth_version", "1.0"));
		return list;
	}

	@Override
	protected String doInBackground(Void... params) {
		String response = null;
		try {
			String nonce = OAuthSigner.generateNonce();
			String timeStamp = OAuthSigner.getTimestamp();
			// The first list has no signature and serves as the signing input; there is no token
			// secret yet, so null is passed.
			String signature = OAuthSigner.sign(requestTokenParams(nonce, timeStamp, null), "POST",
					TwitterLoginFragment.REQUEST_TOKEN_URL, "YOUR_TWITTER_CONSUMER_SECRET", null);
			// Reuses the same nonce and timestamp, so the header matches what was signed.
			String header = OAuthSigner.buildAuthHeader(requestTokenParams(nonce, timeStamp, signature));

			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(TwitterLoginFragment.REQUEST_TOKEN_URL);
			post.addHeader("Authorization", header);
			// BasicResponseHandler throws on an error status, so a rejected request also ends in
			// the catch block.
			response = client.execute(post, new BasicResponseHandler());
		} catch (Exception e) {
			// The exception travels as the message object, and response stays null.
			fragment.handler.obtainMessage(140, e).sendToTarget();
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		// Dismissed on both paths, pairing with the show in onPreExecute.
		fragment.progress.dismiss();
		if (result == null) {
			fragment.getFragmentManager().popBackStack();
		} else {
			String token = QueryParams.getParamValue(result, "oauth_token");
			// The secret is stored on the fragment; only the token goes into the authorize URL.
			fragment.requestTokenSecret = QueryParams.getParamValue(result, "oauth_token_secret");
			fragment.webView.loadUrl(TwitterLoginFragment.AUTHORIZE_URL + "?oauth_token=" + token);
		}
	}

	@Override
	protected void onPreExecute() {
		fragment.progress.show();
	}
}
