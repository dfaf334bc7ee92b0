/*
 * Uploads the icon through the uploader held by TwitterInitialTask, as a Bitmap or a File
 * depending on parentType. The constructor queues code 104 without data before the thread starts,
 * so the generic uploading text is shown. run dismisses the dialog after the upload call returns.
 */
package com.ixlaria.eightbiticon.share;

import android.graphics.Bitmap;

import java.io.File;

class TwitterShareTask implements Runnable {
	final TwitterInitialTask parent;
	Thread thread;

	public TwitterShareTask(TwitterInitialTask caller) {
		this.parent = caller;
		// show progress dialog
		parent.manager.handler.obtainMessage(104).sendToTarget();
		thread = new Thread(this, "ShareInTwitter Thread");
		thread.start();
	}

	@Override
	public void run() {
		// if caller is MainActivity
		if (parent.manager.parentType == parent.manager.mainParentType) {
			Bitmap bitmap = (Bitmap) parent.manager.source.getIcon();
			parent.session.shareBitmap(bitmap, parent.manager.handler);
			// if caller is MyBitsActivity
		} else if (parent.manager.parentType == parent.manager.myBitsParentType) {
			File file = (File) parent.manager.source.getIcon();
			parent.session.shareFile(file, parent.manager.handler);
		}
		parent.manager.progress.dismiss();
	}
}
