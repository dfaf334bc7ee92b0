/*
 * Clears the view's icon-generated listener, then hands the main icon's layers to the constructor.
 * An invisible constructor first switches the factory to manual mode, a visible one is refreshed
 * first, and a GONE one receives nothing.
 */
package com.ixlaria.eightbiticon.iconfactory;

import android.view.View;

class IconRefreshTask implements Runnable{
	
	final IconFactory factory;
	
	IconRefreshTask(IconFactory factoryInstance){
		factory = factoryInstance;
	}
	
	/**
	 * Передаёт слои основной иконки в конструктор, при необходимости включая ручной режим
	 */
	@Override
	public void run() {
						
		factory.bufferedIconView.setOnIconGeneratedListener(null);
		
		if(factory.iconConstructor.getVisibility() == View.INVISIBLE){		
			factory.setManualMode(true);
			
			factory.iconConstructor.setIconLayers(factory.bufferedIconView.getMainIconLayers());
		}else if(factory.iconConstructor.getVisibility() == View.VISIBLE){
			factory.iconConstructor.refresh();
			factory.iconConstructor.setIconLayers(factory.bufferedIconView.getMainIconLayers());
		}
	}
}
