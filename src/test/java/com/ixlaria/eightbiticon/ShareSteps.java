package com.ixlaria.eightbiticon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.PopupMenu;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

/** What a user of the tests in this area does: start with an icon, pick menu items, read alerts. */
public final class ShareSteps {

	/** MainActivity with mounted storage, its main icon made by btnGenerate. */
	public static MainActivity mainWithIcon() throws Exception {
		Host.mountStorage();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.btnGenerate).performClick();
		ImageView main = activity.findViewById(R.id.imageMain);
		Host.waitFor(() -> main.getDrawable() != null);
		return activity;
	}

	/** Clicks btnMenu and the popup's item. */
	public static void menu(Activity activity, int itemId) {
		activity.findViewById(R.id.btnMenu).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
	}

	/** Waits for the started activity with request code 102, the contact picker. */
	public static ShadowActivity.IntentForResult picker(Activity activity) throws Exception {
		ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
		Host.waitFor(() -> {
			pick[0] = shadowOf(activity).getNextStartedActivityForResult();
			return pick[0] != null && pick[0].requestCode == 102;
		});
		return pick[0];
	}

	/** Deletes the files of a directory but .nomedia. */
	public static void clear(File dir) {
		for (File f : dir.listFiles()) {
			if (!f.getName().equals(".nomedia")) {
				f.delete();
			}
		}
	}

	/** Waits for an alert with this text, then forgets it. */
	public static void alert(String text) throws Exception {
		Host.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && text.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		ShadowAlertDialog.reset();
	}
}
