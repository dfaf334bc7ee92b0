package com.ixlaria.eightbiticon.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;

import com.ixlaria.eightbiticon.util.BitmapSaver;
import com.ixlaria.eightbiticon.util.StoragePaths;

/**
 * Shares or saves icons as PNG files and reports through a Handler: 110 when the share copy fails,
 * 112/111 for gallery saves, 113/114 for the app directory.
 */
public class ShareHelper {

	private final String tag = "ShareHelper";
	private final boolean debug = false;
	private Context context;
	private final String iconFileName = "8biticon_to_share.png";

	public ShareHelper(Context context) {
		this.context = context;
	}

	/*
	 * save Bitmap to the pictures dir and share through standard Android smartphone UI
	 */
	public void shareBitmap(Bitmap bitmap, Handler handler) {
		// create temporary icon file
		File picturesDir = StoragePaths.getPicturesDir();
		// Fixed name, so each share overwrites the last one; the file is left in place because the
		// receiving app reads it after startActivity returns.
		File tmpIconFile = new File(picturesDir, iconFileName);

		// save Bitmap to the temporary icon file
		try {
			BitmapSaver.saveBitmap(bitmap, tmpIconFile);
		} catch (IOException e) {
			// Nothing is shared when the copy fails; a successful share sends no message.
			handler.obtainMessage(110, e).sendToTarget();
			return;
		}

		// transfer icon file
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tmpIconFile));
		// The type is always image/png, so shareFile expects a PNG file.
		shareIntent.setType("image/png");
		context.startActivity(Intent.createChooser(shareIntent, "Share Icon"));
	}

	/*
	 * share png file througt standard Android smartphone UI
	 */
	public void shareFile(File file, Handler handler) {
		// create temporary icon file
		File picturesDir = StoragePaths.getPicturesDir();
		File tmpIconFile = new File(picturesDir, iconFileName);

		// save file to temporary icon file
		try {
			FileUtils.copyFile(file, tmpIconFile);
		} catch (IOException e) {
			handler.obtainMessage(110, e).sendToTarget();
			return;
		}

		// transfer icon file
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tmpIconFile));
		shareIntent.setType("image/png");
		context.startActivity(Intent.createChooser(shareIntent, "Share Icon"));
	}

	/*
	 * save Bitmap to the pictures dir
	 */
	public void saveBitmapToGallery(Bitmap bitmap, Handler handler) {

		Date mDate = new Date(System.currentTimeMillis());

		// Date formatter
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmss");

		// create fileSave name
		String name = "icon_" + dateFormatter.format(mDate) + ".png";

		File picturesDir = StoragePaths.getPicturesDir();

		// Two saves within the same second get the same name.
		File file = new File(picturesDir, name);

		try {
			BitmapSaver.saveBitmap(bitmap, file);
			handler.obtainMessage(112).sendToTarget();
		} catch (IOException e) {
			handler.obtainMessage(111, e).sendToTarget();
		}
	}

	/*
	 * copy PNG file to the pictures dir
	 */
	public void saveFileToGallery(File file, Handler handler) {
		Date mDate = new Date(System.currentTimeMillis());

		// Date formatter
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmss");

		// create fileSave name
		String name = "icon_" + dateFormatter.format(mDate) + ".png";

		File picturesDir = StoragePaths.getPicturesDir();

		File copiedFile = new File(picturesDir, name);

		try {
			// copyFile replaces an existing destination, so a save in the same second overwrites
			// the earlier copy.
			FileUtils.copyFile(file, copiedFile);
			handler.obtainMessage(112).sendToTarget();
		} catch (IOException e) {
			handler.obtainMessage(111, e).sendToTarget();
		}
	}

	/*
	 * save Bitmap to app MyBits dir
	 */
	public void saveBitmapToAppDir(Bitmap bitmap, Handler handler) {

		Date mDate = new Date(System.currentTimeMillis());

		// Date formatter
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmss");

		// create fileSave name
		String name = "icon_" + dateFormatter.format(mDate) + ".png";

		try {
			File myBits = StoragePaths.getMyBitsDir();
			// save file
			File file = new File(myBits, name);
			BitmapSaver.saveBitmap(bitmap, file);

			handler.obtainMessage(113).sendToTarget();
		} catch (IOException e) {
			handler.obtainMessage(114, e).sendToTarget();
		}
	}
}
