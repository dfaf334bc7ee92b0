package com.ixlaria.eightbiticon.iconfactory;

import android.graphics.Bitmap;

/**
 * Данный класс передаётся объекту вызвавшего вьюхи, чтобы обновить текущую иконку без перерисовки буферов
 */
class BufferBitmapTask implements Runnable {

	/**
	 * The view whose mainImage receives the bitmap; the buffer images are left as they are.
	 */
	final BufferedIconView view;
	final Bitmap bitmap;
	
	BufferBitmapTask(BufferedIconView icView, Bitmap newBitmap){
		view = icView;
		bitmap = newBitmap;
	}
	
	@Override
	public void run() {
		view.mainImage.setImageBitmap(bitmap);
	}
}
