package com.ixlaria.eightbiticon.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapScaler {

	/**
	 * Picks the truncated smaller of the two ratios, so the decoded bitmap stays at least as large
	 * as requested on both sides. For example, 1000x600 with 200x200 requested gives ratios 5.0
	 * and 3.0, so the result is 3. If only one side exceeds the request, the other ratio truncates
	 * to 0 and the result is 0.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final float heightRatio = (float) height / reqHeight;

			final float widthRatio = (float) width / reqWidth;

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			final int heightPresize = (int) heightRatio;

			final int widthPresize = (int) widthRatio;

			inSampleSize = heightPresize < widthPresize ? heightPresize
					: widthPresize;
		}

		return inSampleSize;
	}

	/**
	 * Decodes a subsampled bitmap, then stretches it to exactly w x h without filtering, so the
	 * aspect ratio is not kept.
	 */
	public static Bitmap scaleBitmap(File file, int w, int h) {
		Bitmap originalBitmap = decodeScaled(file, w, h);
		return Bitmap.createScaledBitmap(originalBitmap, w, h, false);
	}

	private static BitmapFactory.Options readBounds(File file) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// Only outWidth and outHeight are filled in; no pixel memory is allocated.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
		return bounds;
	}

	private static Bitmap decodeScaled(File file, int w, int h) {
		BitmapFactory.Options options = readBounds(file);
		options.inSampleSize = calculateInSampleSize(options, w, h);
		// Must be reset to false, otherwise the second decode also returns no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

}
