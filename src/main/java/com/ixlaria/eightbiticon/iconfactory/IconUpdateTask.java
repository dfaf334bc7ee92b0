package com.ixlaria.eightbiticon.iconfactory;

import android.graphics.Bitmap;

/**
 * Генерирует новую основную иконку, а предыдущую переносит в кэш буферов
 */
class IconUpdateTask implements Runnable {

	final BufferedIconView view;
	final OnFinishedListener callback; //колбек по окончании выполнения
	
	IconUpdateTask(BufferedIconView icView, OnFinishedListener externalCallback){
		view = icView;
		callback = externalCallback;
	}
	
	@Override
	public void run() {
		Bitmap currentBitmap = view.iconCache.getCurrentBitmap();
		Bitmap currentScaledBitmap = null;
		String[] currentLayers = null;
		
		// With no current icon yet, nothing is scaled or cached, and only the new icon is shown.
		if(currentBitmap != null) {
			// The previous icon is captured before setMainIcon, so the cache receives the old icon
			// rather than the new one.
			currentScaledBitmap = Bitmap.createScaledBitmap(currentBitmap, view.bufferWidth, view.bufferHeight, false);
			currentLayers = view.iconCache.getCurrentLayers();
		}

		//отрисовали новую иконку и отослали её в основное представление
		GeneratedIcon wrappedBitmap = 
				view.layerRenderer.renderPack(view.prefs.getInt("prefer_pack", 0));
		view.setMainIcon(wrappedBitmap);
		
		//сохранили предыдущую иконку в кэш
		if(currentBitmap != null) {
			view.iconCache.store(currentBitmap, currentScaledBitmap, currentLayers);
			view.refreshBuffers(); //перерисовали буферы
		}
		
		// The optional callback runs last, after caching and the buffer refresh.
		if (callback != null) callback.onFinished();
	}
}
