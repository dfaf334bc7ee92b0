/*
 * Checks whether external storage is mounted and writes a bitmap to a file as PNG.
 */
package com.ixlaria.eightbiticon.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapSaver {
	public static boolean isExternalStorageMounted() {
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	public static boolean saveBitmap(Bitmap bmp, File outFile)
			throws IOException {
		boolean success = false;

		OutputStream bos =
				new BufferedOutputStream(new FileOutputStream(outFile));
		// PNG is lossless, so the quality argument 0 is ignored; the result is whether compress
		// succeeded.
		success = bmp.compress(Bitmap.CompressFormat.PNG, 0, bos);
		bos.close();

		return success;
	}
}
