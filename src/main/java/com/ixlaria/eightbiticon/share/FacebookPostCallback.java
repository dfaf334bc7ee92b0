/*
 * Turns the response of a photo post into a handler message: 131 when there is no error, or 132
 * carrying the error's message text.
 */
package com.ixlaria.eightbiticon.share;

import android.os.Handler;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;

class FacebookPostCallback implements Request.Callback {
	final FacebookShareHelper helper;
	final Handler handler;

	FacebookPostCallback(FacebookShareHelper helper, Handler handler) {
		this.helper = helper;
		this.handler = handler;
	}

	@Override
	public void onCompleted(Response response) {
		FacebookRequestError error = response.getError();
		if (error == null) {
			handler.obtainMessage(131).sendToTarget();
		} else {
			handler.obtainMessage(132,
					error.getErrorMessage()).sendToTarget();
		}
	}
}
