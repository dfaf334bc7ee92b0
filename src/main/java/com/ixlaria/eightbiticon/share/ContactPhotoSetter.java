/*
 * Turns a bitmap or a file into image bytes and writes them to the photo data row of the contact's
 * first raw contact. It updates that row if one exists or inserts a new one otherwise. The whole
 * write runs on the calling thread, and outcomes reach the caller only through the handler.
 */
package com.ixlaria.eightbiticon.share;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Stores an image as a contact's photo through the contacts provider and reports to a Handler: 150
 * after the save, 151 when the contact has no raw contact or with the exception from
 * setContactPhotoFromFile.
 */
public class ContactPhotoSetter {
	private String contactId; // contact id where to put image
	private Context context;

	public ContactPhotoSetter(Context context, String contactId) {
		this.context = context;
		this.contactId = contactId;
	}

	/**
	 * Runs two provider queries in order: first the raw contact for contactId, then any photo row
	 * of that raw contact. The later update or insert depends on both.
	 */
	private void saveContactPhoto(byte[] imageBytes, Handler handler) {

		// Find raw contact id
		String[] projection = new String[] { ContactsContract.RawContacts._ID };
		String selection = ContactsContract.RawContacts.CONTACT_ID + " = ?";
		Cursor c = context.getContentResolver().query(
				ContactsContract.RawContacts.CONTENT_URI, projection,
				selection, new String[] { contactId }, null);
		// With no raw contact there is nothing to attach a photo to, so the cursor is closed and
		// 151 is sent without an exception.
		if (!c.moveToFirst()) {
			c.close();
			handler.obtainMessage(151).sendToTarget();
			return;
		}
		String rawContactId = c.getString(0);

		Uri rawContactUri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
				.appendPath(rawContactId).build();
		c.close();

		ContentValues values = new ContentValues();
		// -1 means no photo row was found; if several rows match, only the first one is used.
		int photoRow = -1;
		// The URI built above is parsed back to a number, so the filter compares against the raw
		// contact id as a long.
		String where = ContactsContract.Data.RAW_CONTACT_ID + " == "
				+ ContentUris.parseId(rawContactUri) + " AND "
				+ ContactsContract.Data.MIMETYPE + "=='"
				+ ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
				+ "'";

		Cursor cursor = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, null, where, null, null);
		int idIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
		if (cursor.moveToFirst()) {
			photoRow = cursor.getInt(idIdx);
		}
		cursor.close();

		values.put(ContactsContract.Data.RAW_CONTACT_ID,
				ContentUris.parseId(rawContactUri));
		// Marks this photo as the contact's primary one; the MIME type tags the row as a photo row
		// so the lookup above finds it next time.
		values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
		values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, imageBytes);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
		if (photoRow >= 0) {
			context.getContentResolver().update(
					ContactsContract.Data.CONTENT_URI, values,
					ContactsContract.Data._ID + " = " + photoRow, null);
		} else {
			context.getContentResolver().insert(
					ContactsContract.Data.CONTENT_URI, values);
		}
		handler.obtainMessage(150).sendToTarget();
	}

	public void setContactPhotoFromBitmap(Bitmap bitmap, Handler handler) {
		// PNG is lossless, so Android ignores the quality value of 0.
		int compressQuality = 0;
		Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG; // lossles
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(compressFormat, compressQuality, stream);
		saveContactPhoto(stream.toByteArray(), handler);
	}

	/**
	 * Reads the whole file into memory in 1024-byte chunks and stores the bytes unchanged, without
	 * decoding. Any exception from reading or saving is sent as 151 with the exception.
	 */
	public void setContactPhotoFromFile(File file, Handler handler) {
		try {
			ByteArrayOutputStream jpegOutputStream = new ByteArrayOutputStream();
			InputStream inputStream = new BufferedInputStream(
					new FileInputStream(file));
			byte[] buffer = new byte[1024];

			int read = 0;
			while ((read = inputStream.read(buffer, 0, buffer.length)) != -1) {
				jpegOutputStream.write(buffer, 0, read);
			}
			jpegOutputStream.flush();
			byte[] imageBytes = jpegOutputStream.toByteArray();
			inputStream.close();
			saveContactPhoto(imageBytes, handler);
		} catch (Exception e) {
			handler.obtainMessage(151, e).sendToTarget();
		}
	}
}
