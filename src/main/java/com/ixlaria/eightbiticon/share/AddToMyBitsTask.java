/*
 * Saves the source's current icon into the app's own directory on a thread that the constructor
 * starts at once. Storage is checked before icon readiness, so missing storage reports code 103
 * even when no icon exists yet.
 */
package com.ixlaria.eightbiticon.share;

import android.graphics.Bitmap;

import com.ixlaria.eightbiticon.util.BitmapSaver;

class AddToMyBitsTask implements Runnable {
	final ShareManager manager;
	private Thread thread;

	public AddToMyBitsTask(ShareManager caller) {
		this.manager = caller;
		thread = new Thread(this, "AddToMyBits Thread");
		thread.start();
	}

	@Override
	public void run() {
		// check whether external storage is mounted
		if (!BitmapSaver.isExternalStorageMounted()) {
			manager.handler.obtainMessage(103).sendToTarget();
			return;
		}
		
		if(!manager.source.isIconReady()) {
			manager.handler.obtainMessage(100).sendToTarget();
			return;
		}
		
		// The cast assumes a Bitmap source, and saveBitmapToAppDir reports its own outcome to the
		// handler.
		Bitmap bitmap = (Bitmap) manager.source.getIcon();
		manager.helper.saveBitmapToAppDir(bitmap, manager.handler);
	}
}
