/*
 * Adds a VkontakteLoginFragment to fragmentContainer from a separate thread, hands it the
 * ShareManager handler and puts it on the back stack. ShareManager creates it on code 125, and
 * VkontakteInitialTask creates it when the session is not authorized.
 */
package com.ixlaria.eightbiticon.share;

import com.ixlaria.eightbiticon.R;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentActivity;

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
		FragmentTransaction transaction = ((FragmentActivity)manager.context).getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.fragmentContainer, login);
		transaction.addToBackStack(null);
		transaction.commit();
	}
}
