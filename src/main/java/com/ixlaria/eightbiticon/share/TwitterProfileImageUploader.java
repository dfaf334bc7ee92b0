/*
 * Sends an image as a multipart POST to Twitter's profile-image endpoint. A Bitmap is first
 * encoded as PNG bytes; a File is sent as it is. Both paths share upload, which signs OAuth 1.0
 * HMAC-SHA1 parameters with the consumer secret and the stored token secret. The request runs on
 * the calling thread, so callers must invoke it off the main thread.
 */
package com.ixlaria.eightbiticon.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;

import com.ixlaria.eightbiticon.url.OAuthParam;
import com.ixlaria.eightbiticon.util.OAuthSigner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Sets the Twitter profile image with the tokens TwitterLoginFragment saved. Results go to a
 * Handler: 143 after the upload, 142 with any exception.
 */
class TwitterProfileImageUploader {

	/**
	 * Used both as the POST target and as the URL that is signed, so the two always match.
	 */
	static String UPDATE_PROFILE_IMAGE_URL = "https://api.twitter.com/1.1/account/update_profile_image.json";

	/**
	 * The same preferences file holds both access_token and token_secret.
	 */
	private SharedPreferences prefs;

	TwitterProfileImageUploader(Context context) {
		prefs = context.getSharedPreferences(
				"com.ixlaria.eightbiticon.preferenses.twiiter",
				Context.MODE_PRIVATE);
	}

	boolean isLoggedIn() {
		// Both tokens are needed, since upload signs with one and sends the other.
		return prefs.getString("access_token", null) != null
				&& prefs.getString("token_secret", null) != null;
	}

	/**
	 * The multipart body is not signed, so the signed parameters are the OAuth ones alone, in
	 * name order.
	 */
	private void upload(ContentBody image, Handler handler) {
		try {
			// Added in name order, which the signing input needs.
			ArrayList<OAuthParam> params = new ArrayList<OAuthParam>();
			params.add(new OAuthParam("oauth_consumer_key", "YOUR_TWITTER_CONSUMER_KEY"));
			params.add(new OAuthParam("oauth_nonce", OAuthSigner.generateNonce()));
			params.add(new OAuthParam("oauth_signature_method", "HMAC-SHA1"));
			params.add(new OAuthParam("oauth_timestamp", OAuthSigner.getTimestamp()));
			params.add(new OAuthParam("oauth_token", prefs.getString("access_token", null)));
			params.add(new OAuthParam("oauth_version", "1.0"));
			// The token secret is the second half of the signing key.
			String signature = OAuthSigner.sign(params, "POST", UPDATE_PROFILE_IMAGE_URL,
					"YOUR_TWITTER_CONSUMER_SECRET", prefs.getString("token_secret", null));
			// Index 2 follows oauth_consumer_key and oauth_nonce, so the header stays in name
			// order after the insert.
			params.add(2, new OAuthParam("oauth_signature", signature));

			HttpPost post = new HttpPost(UPDATE_PROFILE_IMAGE_URL);
			post.addHeader("Authorization", OAuthSigner.buildAuthHeader(params));
			// The image goes in a part named "image".
			post.setEntity(MultipartEntityBuilder.create().addPart("image", image).build());
			// The response body is discarded; an error status throws and is reported as 142.
			new DefaultHttpClient().execute(post, new BasicResponseHandler());
			handler.obtainMessage(143).sendToTarget();
		} catch (Exception e) {
			handler.obtainMessage(142, e).sendToTarget();
		}
	}

	void shareBitmap(Bitmap bitmap, Handler handler) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
		// "icon.png" is the file name given to the multipart part.
		upload(new ByteArrayBody(stream.toByteArray(), "icon.png"), handler);
	}

	void shareFile(File file, Handler handler) {
		upload(new FileBody(file), handler);
	}
}
