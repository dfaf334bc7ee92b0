package com.ixlaria.eightbiticon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.ContactsProviderStandIn;

/** The contact button, contact picker, the icon stored as the picked contact's photo. */
@RunWith(RobolectricTestRunner.class)
public class ContactPhotoTest {

	@Test
	public void pickedContactGetsTheIconAsPhoto() throws Exception {
		// The same contact id 7 is passed to the picker answer, so the app finds this raw contact.
		long rawId = contactInSlot0(7);
		MainActivity activity = Host.mainWithIcon();
		activity.findViewById(R.id.btnContact).performClick();
		answerPicker(activity, 7);
		// The alert appears only after the app has written the photo.
		Host.alert("The icon was set as the contact's photo.");
		// Exactly one photo row must exist for the raw contact.
		byte[] photo = photoOf(rawId, 1);
		// Decoding proves the stored bytes form an image, not just that they are non-empty.
		assertNotNull(BitmapFactory.decodeByteArray(photo, 0, photo.length));
	}

	/** Registers the stand-in provider with one raw contact, moves the contact button to slot 0. */
	static long contactInSlot0(long contactId) {
		Robolectric.setupContentProvider(ContactsProviderStandIn.class, "com.android.contacts");
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("com.ixlaria.eightbiticon.preferenses", 0).edit()
				.putInt("contact_button", 0).putInt("facebook_button", 99).commit();
		ContentValues raw = new ContentValues();
		raw.put(ContactsContract.RawContacts.CONTACT_ID, contactId);
		// The inserted URI ends in the new raw contact's row id.
		return ContentUris.parseId(app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw));
	}

	static void answerPicker(Activity activity, long contactId) throws Exception {
		ShadowActivity.IntentForResult pick = Host.picker(activity);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Checks that the app started a contact picker, not some other activity.
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
		Uri contact = Uri.parse("content://com.android.contacts/contacts/" + contactId);
		// Delivers the result to the activity as the picker would, with the contact's URI as the
		// data.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
	}

	/** The raw contact's photo bytes, after checking it has that many photo rows. */
	static byte[] photoOf(long rawId, int rows) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// "data15" is the Data column that holds the photo blob.
		try (Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] {"data15"},
				"raw_contact_id = ? AND mimetype = ?",
				new String[] {"" + rawId, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE}, null)) {
			// The count is checked first, so a missing row fails here before getBlob runs.
			assertEquals(rows, c.getCount());
			c.moveToFirst();
			return c.getBlob(0);
		}
	}
}
