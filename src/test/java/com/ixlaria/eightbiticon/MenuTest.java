/*
 * Drives MainActivity's options menu under Robolectric and checks what each item produces: the
 * share chooser with its PNG, saved files in Pictures and My Bits, the about dialog and the
 * social-networks grid. A second test checks the alerts when no icon exists yet and when storage
 * is unmounted. Both tests go through the Host helpers for menu clicks, waits and alert checks.
 */
package com.ixlaria.eightbiticon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import com.ixlaria.eightbiticon.util.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The menu of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void menuItemsShareSaveAddAboutAndOtherNetworks() throws Exception {
		MainActivity activity = Host.mainWithIcon();
		File pictures = StoragePaths.getPicturesDir();
		File shared = new File(pictures, "8biticon_to_share.png");
		// Both folders are cleared first, so the counts of exactly one icon_ file below depend
		// only on this test.
		Host.clear(pictures);
		Host.clear(StoragePaths.getMyBitsDir());

		Host.menu(activity, R.id.menuShare);
		// The share is not finished when the menu call returns, so the test polls; peek leaves the
		// start queued for getNextStartedActivity.
		Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		// The stream extra must be the file URI of the fixed share file in Pictures, which is then
		// decoded to show it holds a readable image.
		assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertNotNull(BitmapFactory.decodeFile(shared.getPath()));

		Host.menu(activity, R.id.menuSaveToDevice);
		Host.alert("The icon was saved to Pictures.");
		// The name must be icon_ followed by exactly 14 digits and .png; 8biticon_to_share.png
		// does not match, so the expected count stays 1.
		assertEquals(1, pictures.list((d, n) -> n.matches("icon_\\d{14}\\.png")).length);

		Host.menu(activity, R.id.menuAddToMyBits);
		Host.alert("The icon was added to your bits.");
		assertEquals(1, StoragePaths.getMyBitsDir().list((d, n) -> n.matches("icon_\\d{14}\\.png")).length);

		Host.menu(activity, R.id.menuAbout);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertNotNull(shadowOf(about).getView().findViewById(R.id.developedBy));

		Host.menu(activity, R.id.menuOtherSocialNetworks);
		GridView networks = ShadowDialog.getLatestDialog().findViewById(R.id.socialNetworksGrid);
		// The grid holds a single cell, and its item is the plain string contact_button.
		assertEquals(1, networks.getAdapter().getCount());
		assertEquals("contact_button", networks.getAdapter().getItem(0));
	}

	/** The tasks' checks, through the options menu: no icon yet (100), then storage not mounted (103). */
	@Test
	public void noIconAndNoStorageShowTheirAlerts() throws Exception {
		Host.mountStorage();
		// Built straight through Robolectric rather than Host.mainWithIcon, so no icon has been
		// generated.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		int[] items = {R.id.menuShare, R.id.menuSaveToDevice, R.id.menuAddToMyBits};
		for (int item : items) {
			shadow.clickMenuItem(item);
			Host.alert("Generate an icon first.");
		}
		Host.menu(activity, R.id.menuOtherSocialNetworks);
		GridView networks = ShadowDialog.getLatestDialog().findViewById(R.id.socialNetworksGrid);
		// Cell 0 is the contact cell; with no icon it must alert and start no picker for result.
		networks.performItemClick(null, 0, 0);
		Host.alert("Generate an icon first.");
		assertNull(shadow.getNextStartedActivityForResult());

		// Storage is unmounted while there is still no icon, yet the storage alert is expected, so
		// the storage check must come before the icon check.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		for (int item : items) {
			shadow.clickMenuItem(item);
			Host.alert("External storage is not mounted.");
		}
		// Neither pass may start an activity such as the share chooser.
		assertNull(shadow.getNextStartedActivity());
	}
}
