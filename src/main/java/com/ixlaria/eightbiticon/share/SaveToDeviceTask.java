package com.ixlaria.eightbiticon.share;

import android.graphics.Bitmap;

import com.ixlaria.eightbiticon.util.BitmapSaver;

import java.io.File;

/**
 * Copies the icon to the gallery. Storage is checked first, so nothing is read from the source
 * when no storage is mounted.
 */
class SaveToDeviceTask implements Runnable {
	final ShareManager manager;
	private Thread thread;

	public SaveToDeviceTask(ShareManager caller) {
		this.manager = caller;
		thread = new Thread(this, "SaveToDevice Thread");
		thread.start();
	}

	@Override
	public void run() {
		// check whether external storage is mounted
		if (!BitmapSaver.isExternalStorageMounted()) {
			manager.handler.obtainMessage(103).sendToTarget();
			return;
		}
		
		// getIcon returns a Bitmap under MainActivity and a File under MyBitsActivity. The casts
		// below depend on that. A missing icon reports 100 or 101 to match the parent.
		if (manager.parentType == manager.mainParentType) {
			// if was called from MainActivity
			
			// check whether bitmap ready
			if (!manager.source.isIconReady()) {
				manager.handler.obtainMessage(100).sendToTarget();
				return;
			}
			Bitmap bitmap = (Bitmap) manager.source.getIcon();
			manager.helper.saveBitmapToGallery(bitmap, manager.handler);
			
		} else if (manager.parentType == manager.myBitsParentType) {
			// if was called from MyBitsActivity
			
			// check whether file ready
			if (!manager.source.isIconReady()) {
				manager.handler.obtainMessage(101).sendToTarget();
				return;
			}
			File file = (File) manager.source.getIcon();
			manager.helper.saveFileToGallery(file, manager.handler);
		}
 	}
}
