// Stand-in for the Facebook SDK's Request (sign-in service stand-in, see Session): nothing is sent;
// a photo post succeeds when the session is open and "picture" holds a Bitmap or a file descriptor.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session session;
	private final Bundle parameters;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		this.session = session;
		this.parameters = parameters;
		this.callback = callback;
	}

	public Response executeAndWait() {
		Object picture = parameters.get("picture");
		FacebookRequestError error = null;
		if (session == null || !session.isOpened()) {
			error = new FacebookRequestError("An active access token must be used");
		} else if (!(picture instanceof Bitmap || picture instanceof ParcelFileDescriptor)) {
			error = new FacebookRequestError("Requires upload file");
		}
		Response response = new Response(error);
		callback.onCompleted(response);
		return response;
	}
}
