/*
 * Posts an image to the "me/photos" graph path of the active session, with results reaching the
 * handler through FacebookPostCallback. Login is started by clicking a LoginButton that is created
 * only in code and set up with the publish permissions.
 */
package com.ixlaria.eightbiticon.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.widget.LoginButton;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class FacebookShareHelper {

	private LoginButton loginButton;
	private Context context;

	public FacebookShareHelper(Context context) {
		loginButton = new LoginButton(context);
		// permissions is declared below, but as a field initializer it is assigned before the
		// constructor body runs, so it is already set here.
		loginButton.setPublishPermissions(permissions);
		this.context = context;
	}

	private final List<String> permissions = Arrays.asList("user_photos",
			"publish_actions");

	private void postBundle(Bundle bundle, Handler handler) {
		Session session = Session.getActiveSession();
		Request request = new Request(session, "me/photos", bundle,
				HttpMethod.POST, new FacebookPostCallback(this, handler));
		// Blocks the calling thread until the request finishes, so posts must be made off the UI
		// thread.
		request.executeAndWait();
	}

	public void postBitmap(Bitmap bitmap, Handler handler) {
		Bundle params = new Bundle(1);
		params.putParcelable("picture", bitmap);
		postBundle(params, handler);
	}

	public void postFile(File file, Handler handler) {
		try {
			int mode = ParcelFileDescriptor.MODE_READ_ONLY;
			ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, mode);
			Bundle params = new Bundle(1);
			params.putParcelable("picture", fd);
			postBundle(params, handler);
		} catch (Exception e) {
			// If the file cannot be opened, no request is made and 130 is sent with the exception.
			handler.obtainMessage(130, e).sendToTarget();
		}
	}

	public boolean isLoggedIn() {
		Session session = Session.getActiveSession();
		return (session != null && session.isOpened());
	}

	public void login() {
		loginButton.performClick();
	}

}
