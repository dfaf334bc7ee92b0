/*
 * Robolectric shadow of BitmapFactory used by the tests: decodeFile opens the path as a
 * FileInputStream and hands it, with the caller's options, to decodeStream, so file decoding
 * behaves like stream decoding.
 */
package com.ixlaria.eightbiticon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Host part: decodeFile reads the file through decodeStream, as Android's BitmapFactory does, so
 * it sets outMimeType (Robolectric's legacy decodeFile leaves it null).
 */
@Implements(BitmapFactory.class)
public class HostBitmapFactory extends ShadowBitmapFactory {
	@Implementation
	protected static Bitmap decodeFile(String path, BitmapFactory.Options options) {
		try (InputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			// A missing or unreadable file gives null rather than an exception, as decodeFile
			// returns null when it cannot decode.
			return null;
		}
	}
}
