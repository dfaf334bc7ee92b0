/*
 * Gathers shared Robolectric steps for tests: mounting storage, polling the main looper until a
 * condition holds, building MainActivity with a generated icon, choosing popup-menu items,
 * catching the contact picker and matching alerts. waitFor is the base for the steps that must
 * wait on worker threads.
 */
package com.ixlaria.eightbiticon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupMenu;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the host and a user do for runs and tests: mounted storage, time for the app's worker
 * threads, an icon to act on, menu picks and alerts.
 */
public final class Host {

	public static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Runs the main looper 20 ms at a time, with short real sleeps for the worker threads, until
	 * the condition holds; fails after ten seconds.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 500 rounds of 20 ms make ten seconds of looper time, with about as much real sleep
		// alongside.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			// idleFor runs only the main looper, so the real sleep is what lets worker threads
			// make progress.
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** MainActivity with mounted storage, its main icon made by btnGenerate. */
	public static MainActivity mainWithIcon() throws Exception {
		mountStorage();
		// setup drives the activity through create, start and resume.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.btnGenerate).performClick();
		ImageView main = activity.findViewById(R.id.imageMain);
		waitFor(() -> main.getDrawable() != null);
		return activity;
	}

	/** Clicks btnMenu and the popup's item. */
	public static void menu(Activity activity, int itemId) {
		activity.findViewById(R.id.btnMenu).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// The item's listener is called directly, since no real popup is on screen to click.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
	}

	/** Waits for the started activity with request code 102, the contact picker. */
	public static ShadowActivity.IntentForResult picker(Activity activity) throws Exception {
		// A one-slot array, because the lambda can only capture an effectively final variable.
		ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
		waitFor(() -> {
			// Each poll consumes the next started activity, so activities started with other codes
			// are skipped and lost.
			pick[0] = shadowOf(activity).getNextStartedActivityForResult();
			return pick[0] != null && pick[0].requestCode == 102;
		});
		return pick[0];
	}

	/** Deletes the files of a directory but .nomedia. */
	public static void clear(File dir) {
		for (File f : dir.listFiles()) {
			if (!f.getName().equals(".nomedia")) {
				// delete fails on a non-empty directory, so nested files stay.
				f.delete();
			}
		}
	}

	/** Waits for an alert with this text, then forgets it. */
	public static void alert(String text) throws Exception {
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// String.valueOf makes a null message read as "null" instead of throwing.
			return d != null && d.isShowing() && text.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// The reset stops a later alert call from matching this same dialog.
		ShadowAlertDialog.reset();
	}
}
