/*
 * Checks on a worker thread that an icon is ready, then opens the system contact picker with
 * request code 102. The picked contact comes back through the hosting activity's onActivityResult,
 * not through this class.
 */
package com.ixlaria.eightbiticon.share;

import android.content.Intent;
import android.provider.ContactsContract;

import android.support.v4.app.FragmentActivity;

class PickContactTask implements Runnable {
	final ShareManager manager;
	private Thread thread;

	public PickContactTask(ShareManager caller) {
		this.manager = caller;
		thread = new Thread(this, "PickContact Thread");
		thread.start();
	}

	@Override
	public void run() {
		// check whether icon for saving is here
		if (!manager.source.isIconReady()) {
			// The ShareManager constructor only ever sets parentType to one of these two
			// constants, so one of these branches always runs when the icon is missing.
			if (manager.parentType == manager.mainParentType) {
				manager.handler.obtainMessage(100).sendToTarget();
				return;
			} else if (manager.parentType == manager.myBitsParentType) {
				manager.handler.obtainMessage(101).sendToTarget();
				return;
			}
		}
		
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		((FragmentActivity)manager.context).startActivityForResult(contactPickerIntent, 102);
		
	}
}
