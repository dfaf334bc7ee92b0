/*
 * Entry point of the Twitter share. On a worker thread it checks the network (code 102) and icon
 * readiness (100 or 101), then starts either TwitterShareTask or, when there is no session,
 * TwitterLoginStarter. Both receive this task, so they can reach the manager and the same
 * uploader.
 */
package com.ixlaria.eightbiticon.share;

import com.ixlaria.eightbiticon.util.NetworkUtil;

class TwitterInitialTask implements Runnable {
	final ShareManager manager;
	TwitterProfileImageUploader session;
	private Thread thread;

	public TwitterInitialTask(ShareManager caller) {
		this.manager = caller;
		// Built on the caller's thread; TwitterShareTask later uploads through this same instance.
		session = new TwitterProfileImageUploader(caller.context);
		thread = new Thread(this, "TwitterInitial Thread");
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
		
		if (session.isLoggedIn()) {
			new TwitterShareTask(this);
		} else {
			new TwitterLoginStarter(this);
		}
	}
}
