/*
 * Posts the icon to VK through the VkShareHelper created by VkontakteInitialTask, choosing a
 * Bitmap or File by parentType. Code 104 goes out without data, so the generic uploading text
 * appears. run dismisses the dialog after the post returns, and ShareManager dismisses it again on
 * results 122 and 123.
 */
package com.ixlaria.eightbiticon.share;

import android.graphics.Bitmap;

import java.io.File;

class VkontakteShareTask implements Runnable {
	final VkontakteInitialTask parent;
	Thread thread;

	public VkontakteShareTask(VkontakteInitialTask caller) {
		this.parent = caller;
		// show progress dialog
		parent.manager.handler.obtainMessage(104).sendToTarget();
		thread = new Thread(this, "ShareInVkontakte Thread");
		thread.start();
	}

	@Override
	public void run() {
		// if caller is MainActivity
		if (parent.manager.parentType == parent.manager.mainParentType) {
			Bitmap bitmap = (Bitmap) parent.manager.source.getIcon();
			parent.session.postBitmap(bitmap, parent.manager.handler);
			// if caller is MyBitsActivity
		} else if (parent.manager.parentType == parent.manager.myBitsParentType) {
			File file = (File) parent.manager.source.getIcon();
			parent.session.postFile(file, parent.manager.handler);
		}
		parent.manager.progress.dismiss();
	}
}
