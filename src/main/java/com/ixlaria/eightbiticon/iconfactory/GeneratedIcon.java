package com.ixlaria.eightbiticon.iconfactory;

import android.graphics.Bitmap;

/**
 * Класс-контейнер для созданной картинки иконки и массива путей к файлам, которые были наложены один на
 * другой, чтоб получить её
 *
 */
public class GeneratedIcon {
	public Bitmap bitmap;
	/**
	 * Paths in draw order: background, face, clothes, mouth, hair, eyes.
	 */
	public String[] layers;
	
	public GeneratedIcon(Bitmap newBitmap, String[] newLayers){
		bitmap = newBitmap;
		layers = newLayers;
	}
}
