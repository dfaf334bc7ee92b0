/*
 * Resolves the app's storage folders on first use, creating any that are missing, and caches each
 * File in a static field so later calls return the same object.
 */
package com.ixlaria.eightbiticon.util;

import android.os.Environment;

import com.ixlaria.eightbiticon.App;
import com.ixlaria.eightbiticon.R;

import java.io.File;
import java.io.IOException;

public class StoragePaths {
	private static File appDir;
	private static File commonDir;
	private static File femaleDir;
	private static File maleDir;
	private static File picturesDir;
	private static File myBitsDir;

	public static File getAppDir() {
		if (appDir == null) {
			appDir = App.getAppContext().getFilesDir();
		}
		return appDir;
	}

	/**
	 * Created under the internal files folder; later calls return the cached File without checking
	 * the disk again.
	 */
	public static File getCommonDir() {
		if (commonDir == null) {
			commonDir = new File(getAppDir(), "common");
			if (!commonDir.exists()) {
				commonDir.mkdir();
			}
		}
		return commonDir;
	}

	public static File getFemaleDir() {
		if (femaleDir == null) {
			femaleDir = new File(getAppDir(), "female");
			if (!femaleDir.exists()) {
				femaleDir.mkdir();
			}
		}
		return femaleDir;
	}

	public static File getMaleDir() {
		if (maleDir == null) {
			maleDir = new File(getAppDir(), "male");
			if (!maleDir.exists()) {
				maleDir.mkdir();
			}
		}
		return maleDir;
	}

	/**
	 * Creates the public Pictures folder if needed, then a subfolder named after the app's name
	 * string.
	 */
	public static File getPicturesDir() {
		if (picturesDir == null) {
			File publicPicturesDir =
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if (!publicPicturesDir.exists()) {
				publicPicturesDir.mkdir();
			}
			picturesDir = new File(publicPicturesDir, App.getAppContext().getString(R.string.app_name));
			if (!picturesDir.exists()) {
				picturesDir.mkdir();
			}
		}
		return picturesDir;
	}

	/**
	 * The .nomedia marker is created only together with the folder, so a MyBits folder that
	 * already exists is left as it is. The IOException comes from createNewFile().
	 */
	public static File getMyBitsDir() throws IOException {
		if (myBitsDir == null) {
			File myBitsRoot = App.getAppContext().getExternalFilesDir(null);
			myBitsDir = new File(myBitsRoot, "MyBits");
			if (!myBitsDir.exists()) {
				myBitsDir.mkdir();
				File noMedia = new File(myBitsDir, ".nomedia");
				noMedia.createNewFile();
			}
		}
		return myBitsDir;
	}
}
