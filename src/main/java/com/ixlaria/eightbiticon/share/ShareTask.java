package com.ixlaria.eightbiticon.share;

import android.graphics.Bitmap;

import com.ixlaria.eightbiticon.util.BitmapSaver;

import java.io.File;

/**
 * Hands the icon to the share helper on a worker thread. Storage is checked before the icon, so
 * 103 wins over 100 and 101.
 */
class ShareTask implements Runnable {
	final ShareManager manager;
	private Thread thread;

	public ShareTask(ShareManager caller) {
		this.manager = caller;
		thread = new Thread(this, "Share Thread");
		thread.start();
	}

	@Override
	public void run() {
		// check whether external storage is mounted
		if (!BitmapSaver.isExternalStorageMounted()) {
			manager.handler.obtainMessage(103).sendToTarget();
			return;
		}
		
		// The source type follows the parent: Bitmap for MainActivity, File for MyBitsActivity. A
		// missing icon reports 100 or 101 to match.
		if (manager.parentType == manager.mainParentType) {
			// if was called from MainActivity
			
			// check whether bitmap ready
			if (!manager.source.isIconReady()) {
				manager.handler.obtainMessage(100).sendToTarget();
				return;
			}
			Bitmap bitmap = (Bitmap) manager.source.getIcon();
			manager.helper.shareBitmap(bitmap, manager.handler);
			
		} else if (manager.parentType == manager.myBitsParentType) {
			// if was called from MyBitsActivity
			
			// check whether file ready
			if (!manager.source.isIconReady()) {
				manager.handler.obtainMessage(101).sendToTarget();
				return;
			}
			File file = (File) manager.source.getIcon();
			manager.helper.shareFile(file, manager.handler);
		}
		
		
	}
}
