package com.ixlaria.eightbiticon.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ixlaria.eightbiticon.Host;
import com.ixlaria.eightbiticon.MainActivity;
import com.ixlaria.eightbiticon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The action bar's slots, swaps and the other-networks dialog. */
@RunWith(RobolectricTestRunner.class)
public class ActionBarTest {

	@Test
	public void dialogAndTapsMoveContactLeftAndFireIt() throws Exception {
		MainActivity activity = Host.mainWithIcon();
		ShadowActivity shadow = shadowOf(activity);
		SharedPreferences prefs = activity.getSharedPreferences("com.ixlaria.eightbiticon.preferenses", 0);
		LinearLayout panel = activity.findViewById(R.id.buttonsPanel);
		assertSlots(panel, R.id.btnFacebook, R.id.btnVkontakte, R.id.btnTwitter);
		assertEquals(99, prefs.getInt("contact_button", -1));

		// the dialog offers the hidden contact button and puts it into slot 2, hiding twitter
		Host.menu(activity, R.id.menuOtherSocialNetworks);
		GridView networks = ShadowDialog.getLatestDialog().findViewById(R.id.socialNetworksGrid);
		networks.performItemClick(null, 0, 0);
		assertSlots(panel, R.id.btnFacebook, R.id.btnVkontakte, R.id.btnContact);
		assertEquals(99, prefs.getInt("twitter_button", -1));
		Host.picker(activity);

		// slot 2, then slot 1: swapped one slot left, fired once the swap animation ends
		for (int slot = 2; slot > 0; slot--) {
			View contact = activity.findViewById(R.id.btnContact);
			contact.performClick();
			assertEquals(slot - 1, prefs.getInt("contact_button", -1));
			assertFalse(contact.isClickable());
			Thread.sleep(200); // a picker started now would have been fired before the swap ended
			assertNull(shadow.getNextStartedActivityForResult());
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
			assertTrue(contact.isClickable());
			Host.picker(activity);
		}
		assertEquals(1, prefs.getInt("facebook_button", -1));
		assertEquals(2, prefs.getInt("vk_button", -1));

		// the leftmost fires at once, no swap
		View contact = activity.findViewById(R.id.btnContact);
		contact.performClick();
		assertTrue(contact.isClickable());
		Host.picker(activity);
		assertEquals(0, prefs.getInt("contact_button", -1));

		// the order is kept for the next start and laid out from it
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertSlots(next.findViewById(R.id.buttonsPanel), R.id.btnContact, R.id.btnFacebook, R.id.btnVkontakte);
	}

	private static void assertSlots(LinearLayout panel, int... ids) {
		assertEquals(3, panel.getChildCount());
		for (int slot = 0; slot < 3; slot++) {
			assertEquals(ids[slot], panel.getChildAt(slot).getId());
		}
	}
}
