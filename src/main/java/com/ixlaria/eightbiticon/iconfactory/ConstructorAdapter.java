/*
 * Supplies the constructor's IconPicker with thumbnails for one layer category at a time. The
 * names come from the IconLayerRepository lists and are resolved against the matching directory.
 * selectPack swaps currentFiles and currentDir between the background list and the default or alt
 * pack lists chosen by the "prefer_pack" preference, then notifies observers so the picker
 * rebuilds its children. selectedIndices remembers one chosen position per category:
 * selectFromLayers fills it from an icon's layer paths, setSelectedIndex updates the current slot,
 * and both feed owner.iconPicker.setSelectedItem.
 */
package com.ixlaria.eightbiticon.iconfactory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.ixlaria.eightbiticon.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Адаптер, реализующий логику работы View-элементов, выстраиваемых горизонтально в ряду
 * и предназначенных для выбора элементов деталей иконки
 */
public class ConstructorAdapter extends BaseAdapter {
	//интересующие нас типы наборов
	private final int PACK_PLAIN = 0;
	private final int PACK_NEW = 1;
	private final int PACK_ALT = 2;
	
	//таблица отслеживания выделения
	private int[] selectedIndices;
	
	private final String tag = "ConstructorAdapter";
	private final boolean useCache = true;

	private IconLayerRepository layers;
	
	final IconConstructor owner;
	
	//текущее отображение
	private ArrayList currentFiles;
	private File currentDir;
	private int currentPack;
	 
	
	/**
	 * 
	 * CONSTRUCTOR
	 * 
	 */
		
	
	
	public ConstructorAdapter(IconConstructor constructor) {
		owner = constructor;
		
		layers = IconLayerRepository.getInstance();			
		
		currentFiles = layers.backgrounds;
		currentDir   = layers.backgroundDir;
		currentPack  = 0;
	
		// One slot per category, indexed 0 to 5 in the order background, face, clothes, mouth,
		// hair, eyes, which is also the order findLayerIndices returns.
		selectedIndices = new int[6];
	}

	
	/**
	 * 
	 * METHODS 
	 *  
	 */
	
	
	
	public int getCurrentPack(){
		return currentPack;
	}
		
	public File getFile(int position){
		return new File(currentDir, (String)currentFiles.get(position));		
	}

	/**
	 * Переключает отображаемый набор слоёв и извещает присоединённые элементы View
	 * об изменении данных
	 */

	public void selectPack(int packId, boolean byUser){
		// A user request always reloads, even for the pack already shown; a non-user call for the
		// current pack does nothing.
		if(byUser == true || packId != currentPack){
			// 0 selects the default pack lists and 1 the alt ones; for any other value, cases 1 to
			// 5 keep the previous list and directory while currentPack still changes.
			int packSrc = owner.prefs.getInt("prefer_pack", 0);
			switch(packId){
			case 0:				
				currentFiles = layers.backgrounds;
				currentDir   = layers.backgroundDir;
				currentPack  = 0;
				break;
			case 1:
				if(packSrc == 0){
					currentFiles = layers.facesDefault;
					currentDir   = layers.defaultPackDir;
				}
				else
				if(packSrc == 1){
					currentFiles = layers.facesAlt;
					currentDir   = layers.altPackDir;
				}
				currentPack = 1;
				break;
			case 2:
				if(packSrc == 0){
					currentFiles = layers.clothesDefault;
					currentDir   = layers.defaultPackDir;
				}
				else
				if(packSrc == 1){
					currentFiles = layers.clothesAlt;
					currentDir   = layers.altPackDir;
				}
				currentPack = 2;
				break;
			case 3:
				if(packSrc == 0){
					currentFiles = layers.mouthsDefault;
					currentDir   = layers.defaultPackDir;
				}
				else
				if(packSrc == 1){
					currentFiles = layers.mouthsAlt;
					currentDir   = layers.altPackDir;
				}
				currentPack = 3;
				break;
			case 4:
				if(packSrc == 0){
					currentFiles = layers.hairDefault;
					currentDir   = layers.defaultPackDir;
				}
				else
				if(packSrc == 1){
					currentFiles = layers.hairAlt;
					currentDir   = layers.altPackDir;
				}
				currentPack = 4;
				break;
			case 5:
				if(packSrc == 0){
					currentFiles = layers.eyesDefault;
					currentDir   = layers.defaultPackDir;
				}
				else
				if(packSrc == 1){
					currentFiles = layers.eyesAlt;
					currentDir   = layers.altPackDir;
				}
				currentPack = 5;
				break;
			}
			
			//содержимое изменено
			this.notifyDataSetChanged();
			
			//если переключение не пользовательское, восстановим выделение в новом наборе
			if(byUser == false){
				// This runs after notifyDataSetChanged because the picker's rebuild clears its
				// highlight, so a user switch ends with nothing highlighted. For example, with
				// selectedIndices {2, 5, 0, 1, 3, 4} and packId 1, the picker highlights item 5.
				int mappedIndex = selectedIndices[getPackIndex()];
				owner.iconPicker.setSelectedItem(mappedIndex);
			}
		}
	}

	public void selectFromLayers(String[] layers){
		int srcPreference = owner.prefs.getInt("prefer_pack", 0);
		
		// All six slots are replaced; a layer name not in the chosen pack list yields -1, which
		// the picker treats as no selection.
		selectedIndices = this.layers.findLayerIndices(layers, srcPreference);

		int mappedIndex = selectedIndices[getPackIndex()];

		owner.iconPicker.setSelectedItem(mappedIndex);
	}
	
	public int getPackIndex(){
		// Returns currentPack unchanged when it is 0 to 5, the only values selectPack assigns, and
		// -1 otherwise.
		switch (currentPack) {
		case 0:
			return 0;
		case 1:
			return 1;
		case 2:
			return 2;
		case 3:
			return 3;
		case 4:
			return 4;
		case 5:
			return 5;
		}
		return -1;
	}
	
	/**
	 * Запоминает выделенный элемент для текущего набора
	 */
	public void setSelectedIndex(int i){
		selectedIndices[getPackIndex()] = i;
	}
	
	
	/**
	 * 
	 * GETTERS & SETTERS 
	 *  
	 */


	
	/**
	 * возвращает общее кол-во файлов в текущем престе
	 */
	@Override
	public int getCount() {
		return currentFiles.size();
	}

	/**
	 * возвращает объект текущего файла по указанной позиции 
	 */
	@Override
	public Object getItem(int position) {
		return getFile(position);
	}

	/**
	 * id элементов не используются, всегда возвращается 0
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * возвращает вьюху для отображения превью элемента под позицией, 
	 * при возможности переиспользуя переданную convertView
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout thisLayout = null;
		ImageView imgView = null;
			
		// IconPicker.rebuildItems always passes a null convertView, so there each position
		// inflates its own item layout.
		if(convertView == null){
			thisLayout = (RelativeLayout)owner.inflater.inflate(R.layout.constructor_item, null); 
			imgView = (ImageView)thisLayout.findViewById(R.id.imageView1);
		}else{
			thisLayout = (RelativeLayout)convertView;
			imgView = (ImageView)thisLayout.findViewById(R.id.imageView1);
		}
		
		File f = new File(currentDir, (String)currentFiles.get(position));
		// Picasso loads the file asynchronously and sets it on imgView when ready.
		Picasso.with(owner.context)
			.load(f)
			.into(imgView);			
		
		return thisLayout;
	}

	
}
