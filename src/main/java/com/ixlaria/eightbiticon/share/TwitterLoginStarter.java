/*
 * Adds a TwitterLoginFragment to the activity's fragmentContainer from its own thread and wires it
 * to the ShareManager handler. It pushes the fragment onto the back stack so that
 * TwitterAccessTokenTask can close it with popBackStack.
 */
package com.ixlaria.eightbiticon.share;

import com.ixlaria.eightbiticon.R;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentActivity;

class TwitterLoginStarter implements Runnable{
	final TwitterInitialTask parent;
	private Thread thread;
	
	public TwitterLoginStarter(TwitterInitialTask parent) {
		this.parent = parent;

		thread = new Thread(this, "LoginInTwitter Thread");
		thread.start();
	}

	@Override
	public void run() {
		TwitterLoginFragment login = new TwitterLoginFragment();
		login.setHandler(parent.manager.handler);
		FragmentTransaction transaction = ((FragmentActivity)parent.manager.context).getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.fragmentContainer, login);
		transaction.addToBackStack(null);
		transaction.commit();
	}
}
