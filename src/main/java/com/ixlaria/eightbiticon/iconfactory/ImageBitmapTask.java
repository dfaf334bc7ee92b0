/*
 * Sets the stored bitmap on the target ImageView when run, so that one buffer image is replaced by
 * whichever thread executes the task.
 */
package com.ixlaria.eightbiticon.iconfactory;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Данный класс передаётся объекту вызвавшего вьюхи, чтобы обновить буфер
 */
class ImageBitmapTask implements Runnable {

	final BufferedIconView view;
	final Bitmap bitmap;
	final ImageView imageView;
	
	ImageBitmapTask(BufferedIconView icView, ImageView targetView, Bitmap newBitmap){
		view = icView;
		bitmap = newBitmap;
		imageView = targetView;
	}
	
	@Override
	public void run() {
		imageView.setImageBitmap(bitmap);
	}
}
