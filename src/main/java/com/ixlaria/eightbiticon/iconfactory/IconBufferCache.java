package com.ixlaria.eightbiticon.iconfactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.ArrayList;

/**
 * Holds the current icon and up to five earlier ones, newest at index 0. keys and layerSets stay
 * parallel by index.
 */
class IconBufferCache {
	
	private ArrayList keys; //список ключей для кэша иконок
	private ArrayList layerSets; //список списков промежуточных графических файлов
	private LruCache fullBitmaps; //кэш полноразмерных иконок
	private LruCache scaledBitmaps; //кэш уменьшенных иконок
	private Bitmap currentBitmap; //текущий Bitmap в основном представлении
	private String[] currentLayers;
	
	final BufferedIconView view;
	
	
	

	/**
	 * CONSTRUCTORS
	 */
	
	
	
	public IconBufferCache(BufferedIconView iconView, Context context) {
		view = iconView;
		fullBitmaps = new LruCache(6);
		scaledBitmaps = new LruCache(6);
		keys = new ArrayList(6);
		layerSets = new ArrayList(6);
		currentBitmap = null;
	}

	
	
	
	/**
	 * Получение графических данных для только что отрисованной иконки
	 */
	
	public Bitmap getCurrentBitmap(){
		return currentBitmap;
	}
	
	
	/**
	 * Получение закэшированной полноразмерной иконки
	 */
	public Bitmap getCachedBitmap(int index){
		String key = getKeyAt(index);
		Bitmap bitmap = null;
		// Returns null for an index outside the stored range.
		if(key != null) bitmap = (Bitmap)fullBitmaps.get(key);
		return bitmap;
	}
	
	
	/**
	 * Добавление к кэшу новой иконки
	 * @param bitmap полноразмерная иконка
	 * @param scaledBitmap уменьшенная иконка
	 * @param layers слои иконки
	 */
	public void store(Bitmap bitmap, Bitmap scaledBitmap, String[] layers){
		// The scaled bitmap's toString() is the shared key for both bitmap maps and the keys list.
		String scaledName = scaledBitmap.toString();
		
		keys.add(0, scaledName);
		// After inserting at 0, a sixth entry is dropped from index 5: six keys become the five
		// newest.
		if(keys.size() > 5) keys.remove(5);
		// layerSets is trimmed the same way, so index i in both lists refers to the same icon.
		layerSets.add(0, layers);
		if(layerSets.size() > 5) layerSets.remove(5);
		fullBitmaps.put(scaledName, bitmap);
		scaledBitmaps.put(scaledName, scaledBitmap);
	}
	
	
	/**
	 * Задание текущей иконки и её слоёв
	 */
	public void setCurrent(Bitmap bitmap, String[] layers){
		currentBitmap = bitmap;
		currentLayers = layers;
	}
	
	/**
	 * Возвращает слои основной иконки
	 */
	public String[] getCurrentLayers() { return currentLayers; }

	/**
	 * Возвращает список файлов, содержащих графические слои определённой иконки
	 */
	public String[] getLayersAt(int index){
		String[] layers = null;
		// An out-of-range index yields null instead of throwing; getKeyAt and isMissing rely on
		// the same rule.
		try{
			layers = (String[]) layerSets.get(index);
		} catch (IndexOutOfBoundsException e){
			layers = null;
		}
		return layers;
	}
	
	
	/**
	 * Возвращает ключ закэшированной буферной иконки по известному порядковому номеру в списке кэшированных значений
	 */
	public String getKeyAt(int index){
		String key = null;
		try{
			key = (String) keys.get(index);
		} catch (IndexOutOfBoundsException e){
			key = null;
		}
		
		return key;
	}

	/**
	 * Проверяет, отсутствует ли в кэше иконка с заданным номером
	 */
	public boolean isMissing(int index) {
		return getKeyAt(index) == null;
	}

}
