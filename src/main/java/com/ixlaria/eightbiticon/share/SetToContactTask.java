/*
 * Sets the source's icon as a contact's photo on a worker thread, choosing the Bitmap or File
 * method of ContactPhotoSetter by parentType. Unlike the other tasks, it calls no isIconReady
 * check, so getIcon's result is cast and passed on as it is.
 */
package com.ixlaria.eightbiticon.share;

import android.graphics.Bitmap;

import java.io.File;

class SetToContactTask implements Runnable {
	final ShareManager manager;
	private Thread thread;
	private ContactPhotoSetter contactSetter;

	public SetToContactTask(ShareManager caller, String contactId) {
		this.manager = caller;
		// The setter is built on the calling thread before the worker starts, with contactId
		// naming the contact to update.
		contactSetter = new ContactPhotoSetter(manager.context, contactId);

		thread = new Thread(this, "SetToContact Thread");
		thread.start();
	}

	@Override
	public void run() {
		if (manager.parentType == manager.mainParentType) {
			Bitmap bitmap = (Bitmap) manager.source.getIcon();
			contactSetter.setContactPhotoFromBitmap(bitmap, manager.handler);
		} else if (manager.parentType == manager.myBitsParentType) {
			File file = (File) manager.source.getIcon();
			contactSetter.setContactPhotoFromFile(file, manager.handler);
		}
	}
}
