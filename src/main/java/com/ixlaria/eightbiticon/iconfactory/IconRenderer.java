/*
 * Builds icons by drawing six layer images at the top-left of a square ARGB_8888 bitmap in the
 * fixed order background, face, clothes, mouth, hair, eyes, so each later layer covers the earlier
 * ones. renderPack picks one random file per category from the IconLayerRepository lists and
 * records the chosen paths. The static renderIcon redraws a known path array, and renderSourceIcon
 * draws decoded files unscaled onto a canvas of source_icon_dim. The icon size lives in static
 * fields set by the constructor, so renderIcon depends on an IconRenderer having been created.
 */
package com.ixlaria.eightbiticon.iconfactory;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.ixlaria.eightbiticon.R;
import com.ixlaria.eightbiticon.util.BitmapScaler;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class IconRenderer {
	//данные
	
	private Context context;
	private IconLayerRepository layers;
	private Random random;
	
	/**
	 * Shared by all instances and overwritten by each constructor; while still 0,
	 * Bitmap.createBitmap throws IllegalArgumentException.
	 */
	private static int iconWidth;
	private static int iconHeight;

	//методы
		
	public IconRenderer(Context newContext){
		context = newContext;
		layers = IconLayerRepository.getInstance();
		
		Resources res = context.getResources();
		// getDimension returns pixels as a float, truncated by the cast; both sides use one
		// dimension, so the icon is square.
		iconWidth = (int)res.getDimension(R.dimen.main_image_dim); 
		iconHeight = (int)res.getDimension(R.dimen.main_image_dim);
		
		random = new Random();		
	}
	
	private File drawRandomLayer(Canvas canvas, ArrayList layerList, File directory){		
		// nextInt picks uniformly from 0 to size minus 1; an empty list makes nextInt throw
		// IllegalArgumentException.
		String currentFileName = (String)layerList.get(random.nextInt(layerList.size()));
		File currentFile = new File(directory, currentFileName);
		
		Bitmap bitmap = BitmapScaler.scaleBitmap(currentFile, iconWidth, iconHeight);
		canvas.drawBitmap(bitmap, 0, 0, null);
		
		return currentFile;
	}
	
	private boolean drawLayerPath(Canvas canvas, String layerPath){
		// The file is decoded at native size with no scaling, so a larger image is clipped at the
		// canvas edge and a smaller one lets the layers below show around it.
		Bitmap bitmap = BitmapFactory.decodeFile(layerPath);
		
		canvas.drawBitmap(bitmap, 0, 0, null);
		
		return true;
	}
	
	/**
	 * масштабирует и накладывает друг на друга все слои заданной иконки
	 * @param layers пути к файлам слоёв
	 * @return GeneratedIcon
	 */
	public static GeneratedIcon renderIcon(String[] layers){
		
		//создаём квадратный canvas
		Bitmap bitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		drawLayerFile(canvas, layers[0]); //фон
		drawLayerFile(canvas, layers[1]); //лицо
		drawLayerFile(canvas, layers[2]); //шмотки
		drawLayerFile(canvas, layers[3]); //рот
		drawLayerFile(canvas, layers[4]); //волосы
		drawLayerFile(canvas, layers[5]); //глаза
				
		return new GeneratedIcon(bitmap, layers);
	}
	
	private static boolean drawLayerFile(Canvas canvas, String f){
		Bitmap bitmap = BitmapScaler.scaleBitmap(new File(f), iconWidth, iconHeight);
		canvas.drawBitmap(bitmap, 0, 0, null);		
		
		return true;
	}

	public Bitmap renderSourceIcon(String[] layers){

		int optimizedSize = (int)context.getResources().getDimension(R.dimen.source_icon_dim);
		
		Bitmap bitmap = Bitmap.createBitmap(optimizedSize, optimizedSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		drawLayerPath(canvas, layers[0]); //фон
		drawLayerPath(canvas, layers[1]); //лицо
		drawLayerPath(canvas, layers[2]); //шмотки
		drawLayerPath(canvas, layers[3]); //рот
		drawLayerPath(canvas, layers[4]); //волосы
		drawLayerPath(canvas, layers[5]); //глаза
		
		return bitmap;
	}
	
	/**
	 * собирает иконку из случайных слоёв заданного набора
	 * @return GeneratedIcon
	 */
	public GeneratedIcon renderPack(int pack){
		//создаём квадратный canvas
		Bitmap bitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		String[] layers = new String[6];
		
		// The background always comes from the common directory, whatever the pack.
		layers[0] = drawRandomLayer(canvas, this.layers.backgrounds, this.layers.backgroundDir).getAbsolutePath(); //фон
		
		//для каждой части головы загружаем случайное изображение из её списка
		//и накладываем их друг на друга
		
		if(pack == 0){
			File dir = this.layers.defaultPackDir;
			
			layers[1] = drawRandomLayer(canvas, this.layers.facesDefault, dir).getAbsolutePath(); //лицо
			layers[2] = drawRandomLayer(canvas, this.layers.clothesDefault, dir).getAbsolutePath(); //шмотки
			layers[3] = drawRandomLayer(canvas, this.layers.mouthsDefault, dir).getAbsolutePath(); //рот
			layers[4] = drawRandomLayer(canvas, this.layers.hairDefault, dir).getAbsolutePath(); //волосы
			layers[5] = drawRandomLayer(canvas, this.layers.eyesDefault, dir).getAbsolutePath(); //глаза
		}else if(pack == 1){
			File dir = this.layers.altPackDir;
		
			layers[1] = drawRandomLayer(canvas, this.layers.facesAlt, dir).getAbsolutePath(); //лицо
			layers[2] = drawRandomLayer(canvas, this.layers.clothesAlt, dir).getAbsolutePath(); //шмотки
			layers[3] = drawRandomLayer(canvas, this.layers.mouthsAlt, dir).getAbsolutePath(); //рот
			layers[4] = drawRandomLayer(canvas, this.layers.hairAlt, dir).getAbsolutePath(); //волосы
			layers[5] = drawRandomLayer(canvas, this.layers.eyesAlt, dir).getAbsolutePath(); //глаза
			
		}
				
		return new GeneratedIcon(bitmap, layers);
	}
}
