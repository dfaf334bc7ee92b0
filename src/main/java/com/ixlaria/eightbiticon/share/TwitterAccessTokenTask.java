/*
 * Performs the final OAuth 1.0a step of the Twitter sign-in: it exchanges the request token and
 * verifier for an access token. The fragment supplies the request token secret, the progress
 * dialog and the ShareManager handler. onPreExecute shows the dialog on the UI thread, and
 * doInBackground signs and posts the request. onPostExecute saves the returned token pair, pops
 * the login fragment and sends code 141, so ShareManager restarts the share. Any exception sends
 * code 140 and leaves a null result, which only closes the fragment.
 */
package com.ixlaria.eightbiticon.share;

import android.os.AsyncTask;

import com.ixlaria.eightbiticon.url.OAuthParam;
import com.ixlaria.eightbiticon.util.OAuthSigner;
import com.ixlaria.eightbiticon.util.QueryParams;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

class TwitterAccessTokenTask extends AsyncTask<String, Void, String>{

	final TwitterLoginFragment fragment;

	TwitterAccessTokenTask(TwitterLoginFragment fragment){
		super();
		this.fragment = fragment;
	}
	
	/**
	 * Builds the parameters that feed the signature base string, listed in alphabetical key order.
	 * oauth_signature is absent because it is the value being computed from them.
	 */
	private ArrayList<OAuthParam> accessTokenParams(String nonce, String timestamp, String oauthToken, String oauthVerifier) {
		ArrayList<OAuthParam> list = new ArrayList<OAuthParam>();
		list.add(new OAuthParam("oauth_consumer_key", "YOUR_TWITTER_CONSUMER_KEY"));
		list.add(new OAuthParam("oauth_nonce", nonce));
		list.add(new OAuthParam("oauth_signature_method", "HMAC-SHA1"));
		list.add(new OAuthParam("oauth_timestamp", timestamp));
		list.add(new OAuthParam("oauth_token", oauthToken));
		list.add(new OAuthParam("oauth_verifier", oauthVerifier));
		list.add(new OAuthParam("oauth_version", "1.0"));
		
		return list;
	}

	/**
	 * Builds the Authorization header fields: the signed set plus oauth_signature. oauth_verifier
	 * is left out of the header and sent in the request body below.
	 */
	private ArrayList<OAuthParam> headerParams(String nonce,
			String timestamp, String signature, String oauthToken, String oauthVerifier) {
		ArrayList<OAuthParam> list = new ArrayList<OAuthParam>();
		list.add(new OAuthParam("oauth_consumer_key", "YOUR_TWITTER_CONSUMER_KEY"));
		list.add(new OAuthParam("oauth_nonce", nonce));
		list.add(new OAuthParam("oauth_signature", signature));
		list.add(new OAuthParam("oauth_signature_method", "HMAC-SHA1"));
		list.add(new OAuthParam("oauth_timestamp", timestamp));
		list.add(new OAuthParam("oauth_token", oauthToken));
		list.add(new OAuthParam("oauth_version", "1.0"));
		
		return list;
	}
	
	// asynchronously request access token
	protected String requestAccessToken(String... requestParams) {
		// get all required parameters
		String response = null;
		try {
			// requestParams[0] is the request token and [1] is the verifier. Passing fewer than
			// two values throws, and the catch below turns that into code 140.
			String oauthToken = requestParams[0];
			String oauthVerifier = requestParams[1];

			// making authorization header
			String nonce = OAuthSigner.generateNonce();
			String timeStamp = OAuthSigner.getTimestamp();

			ArrayList<OAuthParam> signedParams = accessTokenParams(nonce, timeStamp, oauthToken, oauthVerifier);

			// generate signature
			String signature = OAuthSigner.sign(signedParams, "POST", TwitterLoginFragment.ACCESS_TOKEN_URL, "YOUR_TWITTER_CONSUMER_SECRET", fragment.requestTokenSecret);

			// make header from all parameters
			ArrayList<OAuthParam> headerParams = headerParams(nonce, timeStamp, signature, oauthToken, oauthVerifier);
			String header = OAuthSigner.buildAuthHeader(headerParams);

			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(TwitterLoginFragment.ACCESS_TOKEN_URL);
			post.addHeader("Authorization", header);
			post.setHeader("Content-Type",
					"application/x-www-form-urlencoded");

			// The verifier is also sent form-encoded in the body, which matches the Content-Type
			// set above.
			String verifierParam = "oauth_verifier=" + oauthVerifier;
			StringEntity entity = new StringEntity(verifierParam, "UTF-8");
			post.setEntity(entity);

			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// BasicResponseHandler returns the body as a string and throws for a status of 300 or
			// above, so HTTP errors also end up in the catch.
			response = client.execute(post, responseHandler);
		} catch (Exception e) {
			// The exception travels as the message's obj, and ShareManager shows a generic upload
			// error for code 140. sendToTarget queues the message onto the handler's thread, even
			// though this runs in the background.
			fragment.handler.obtainMessage(140, e).sendToTarget();
		}
		return response;
	}

	// save received token and secret, close login fragment
	// and notify handler on success
	protected void handleResult(String accessTokenString) {
		// On failure the fragment is still closed and the dialog dismissed. The error alert was
		// already queued from doInBackground.
		if(accessTokenString == null) {
			fragment.getFragmentManager().popBackStack();
			fragment.progress.dismiss();
		} else {
			// The response is a query-string body. For example, oauth_token=t&oauth_token_secret=s
			// yields token t and secret s.
			String token = QueryParams.getParamValue(accessTokenString, "oauth_token");
			String secret = QueryParams.getParamValue(accessTokenString, "oauth_token_secret");
			fragment.saveTokens(token, secret);
			fragment.getFragmentManager().popBackStack();
			fragment.progress.dismiss();
			// Sent only after the tokens are saved, so the share restarted by code 141 runs with
			// them already stored.
			fragment.handler.obtainMessage(141).sendToTarget();
		}
	}
	
	@Override
	protected String doInBackground(String... params) {
		return requestAccessToken(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		fragment.progress.show();
	}
}
