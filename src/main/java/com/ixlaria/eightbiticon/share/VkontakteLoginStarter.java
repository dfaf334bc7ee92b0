package com.ixlaria.eightbiticon.share;

import com.ixlaria.eightbiticon.R;

import a.a.a.a.aa;
import a.a.a.a.k;

/**
 * Opens the VK login fragment and hands it the manager's handler, which must be set before the
 * fragment can post its result.
 */
class VkontakteLoginStarter implements Runnable{
	final ShareManager manager;
	Thread thread;
	
	public VkontakteLoginStarter(ShareManager caller) {
		this.manager = caller;

		thread = new Thread(this, "LoginInVkontakte Thread");
		thread.start();
	}

	@Override
	public void run() {
		VkontakteLoginFragment login = new VkontakteLoginFragment();
		login.setHandler(manager.handler);
		aa transaction = ((k)manager.context).e().a();
		transaction.a(R.id.fragmentContainer, login);
		transaction.a(null);
		transaction.a();
	}
}
