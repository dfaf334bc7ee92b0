// Stand-in for the Facebook SDK's Session (a sign-in service that is not rebuilt here): the active
// session, opened when the log-in activity returns RESULT_OK. Only the members the app calls.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {

	private static Session activeSession;
	private boolean opened;

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public boolean isOpened() {
		return opened;
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		opened = resultCode == Activity.RESULT_OK;
		return true;
	}
}
