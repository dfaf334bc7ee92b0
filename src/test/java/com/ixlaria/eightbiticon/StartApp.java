/*
 * Builds MainActivity through create, start and resume, and prints its class and package name; the
 * test fails only if start-up throws.
 */
package com.ixlaria.eightbiticon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does, with Robolectric as its host: README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("Started " + activity.getLocalClassName() + " of " + activity.getPackageName());
	}
}
