package com.ixlaria.eightbiticon.share;

import com.ixlaria.eightbiticon.util.NetworkUtil;

/**
 * Checks connection and icon, then uploads when authorized or opens VK login. A login success
 * posts 120, which starts this task again.
 */
class VkontakteInitialTask implements Runnable {
	final ShareManager manager;
	VkShareHelper session;
	private Thread thread;

	public VkontakteInitialTask(ShareManager caller) {
		this.manager = caller;
		session = new VkShareHelper(caller.context);
		thread = new Thread(this, "VkontakteInitial Thread");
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
		
		// check whether vkontakte session open
		if (session.isAuthorized()) {
			// if authorized, start upload
			new VkontakteShareTask(this);
		} else {
			// Takes the manager, not this task, so ShareManager case 125 can start login the same
			// way.
			new VkontakteLoginStarter(manager);
		}
	}
}
