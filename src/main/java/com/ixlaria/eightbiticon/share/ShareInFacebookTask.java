/*
 * Posts the icon to Facebook on a worker thread after three gates checked in this order: network
 * (code 102), icon readiness (100 or 101 by parent type) and login. When there is no login, it
 * only starts the login and returns, so this task does not go on to the upload. Otherwise it asks
 * the handler to show the progress dialog with code 104, and then posts either a Bitmap or a File.
 */
package com.ixlaria.eightbiticon.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.ixlaria.eightbiticon.R;
import com.ixlaria.eightbiticon.util.NetworkUtil;

import java.io.File;

class ShareInFacebookTask implements Runnable {
	final ShareManager manager;
	private FacebookShareHelper facebookSharer;
	private Thread thread;

	public ShareInFacebookTask(ShareManager caller) {
		this.manager = caller;
		facebookSharer = new FacebookShareHelper(caller.context);
		
		thread = new Thread(this, "ShareInFacebook Thread");
		thread.start();
	}

	@Override
	public void run() {
		// check if there's Internet connection
		if (!NetworkUtil.isOnline(manager.context)) {
			manager.handler.obtainMessage(102).sendToTarget();
			return;
		}
		
		if (!manager.source.isIconReady()) {
			// if icon is not ready send message to show simply icon-problem alert
			if (manager.parentType == manager.mainParentType) {
				manager.handler.obtainMessage(100).sendToTarget();
				return;
			} else if (manager.parentType == manager.myBitsParentType) {
				manager.handler.obtainMessage(101).sendToTarget();
				return;
			}
		}

		// check whether facebook session open
		if (!facebookSharer.isLoggedIn()) {
			facebookSharer.login();
			return;
		}
		
		// show upload ProgressDialog
		Message uploadIndicator = manager.handler.obtainMessage(104);
		Bundle message = new Bundle();
		// The Bundle's message key replaces the generic uploading text that handleMessage would
		// otherwise show for code 104.
		message.putString("message", manager.context.getString(R.string.alert_icon_uploading_fb));
		uploadIndicator.setData(message);
		manager.handler.sendMessage(uploadIndicator);
		
		// share bitmap depending on caller activity
		if (manager.parentType == manager.mainParentType) {
			Bitmap bitmap = (Bitmap) manager.source.getIcon();
			// postBitmap and postFile report success or failure to the handler themselves, and the
			// dismissal below runs once they return.
			facebookSharer.postBitmap(bitmap, manager.handler);
		} else if (manager.parentType == manager.myBitsParentType) {
			File file = (File) manager.source.getIcon();
			facebookSharer.postFile(file, manager.handler);
        }
		manager.progress.dismiss();
	}
}
