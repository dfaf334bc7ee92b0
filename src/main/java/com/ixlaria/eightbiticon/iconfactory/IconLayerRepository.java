/*
 * Lazily created single instance that, on construction, lists three storage directories from
 * StoragePaths and keeps the matching file names for each layer category. Backgrounds come from
 * the common directory; face, eyes, mouth, clothes and hair names come from both the default and
 * alt pack directories. The lists hold bare names, so callers such as ConstructorAdapter and
 * IconRenderer join them with backgroundDir, defaultPackDir or altPackDir. findLayerIndices maps
 * full layer paths back to positions in these lists.
 */
package com.ixlaria.eightbiticon.iconfactory;

import android.util.Log;

import com.ixlaria.eightbiticon.util.StoragePaths;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

public class IconLayerRepository {
	
	/**
	 * Created on the first getInstance call and reused afterwards; changes on disk appear only if
	 * loadLayerLists runs again.
	 */
	private static IconLayerRepository instance;
	
    private final String LOG_TAG = "IconLayers";
    private final boolean debugFlag = false;
    
    
    
	public ArrayList backgrounds;
	
	public ArrayList facesDefault;
	public ArrayList eyesDefault;
	public ArrayList mouthsDefault;
	public ArrayList clothesDefault;
	public ArrayList hairDefault;
	
	public ArrayList facesAlt;
	public ArrayList eyesAlt;
	public ArrayList mouthsAlt;
	public ArrayList clothesAlt;
	public ArrayList hairAlt;
	
	private final String BKG_PREFIX = "bkg";
    
    private final String FACE_PREFIX = "face";
    private final String EYE_PREFIX = "eye";
    private final String MOUTH_PREFIX = "mouth";
    private final String CLOTHES_PREFIX = "clothes";
    private final String HAIR_PREFIX = "hair";
	
    public File backgroundDir; 
	public File altPackDir;
	public File defaultPackDir;
    
	private IconLayerRepository(){
        // The directories must be set before loadLayerLists, which reads them.
        backgroundDir = StoragePaths.getCommonDir(); 
        altPackDir = StoragePaths.getFemaleDir();
        defaultPackDir   = StoragePaths.getMaleDir();
        
        loadLayerLists();
	}
    
	/**
	 * Возвращает единственный экземпляр репозитория
	 */
    public static IconLayerRepository getInstance(){
    	Log.v("IconLayers", "getInstance");
    	
		if (instance == null) instance = new IconLayerRepository();
		
		return instance;
    }
    
    /**
     * Возвращает индексы, идентифицирющие местоположение заданных графических объектов
     * в текущих списках графических элементов
     */
    public int[] findLayerIndices(String[] layers, int packSrc){    	

    	// Slots follow the layer order background, face, clothes, mouth, hair, eyes; layers must
    	// hold at least six paths.
    	int[] indices = new int[6];
    	
    	File file = new File(layers[0]);
    	// Only the final name component is compared, so a path matches whatever its directory; a
    	// name not in the list gives -1.
    	indices[0] = backgrounds.indexOf(file.getName());
		
    	// A packSrc other than 0 or 1 leaves slots 1 to 5 at 0.
    	switch (packSrc) {
		case 0: 
			file = new File(layers[1]);
			indices[1] = facesDefault.indexOf(file.getName());
			
			file = new File(layers[2]);
	    	indices[2] = clothesDefault.indexOf(file.getName()); 
	    	
	    	file = new File(layers[3]);
	    	indices[3] = mouthsDefault.indexOf(file.getName()); 
	    	
	    	file = new File(layers[4]);
	    	indices[4] = hairDefault.indexOf(file.getName());
	    	
	    	file = new File(layers[5]);
	    	indices[5] = eyesDefault.indexOf(file.getName());

			break;
		case 1: 
			file = new File(layers[1]);
			indices[1] = facesAlt.indexOf(file.getName());
			
			file = new File(layers[2]);
	    	indices[2] = clothesAlt.indexOf(file.getName()); 
	    	
	    	file = new File(layers[3]);
	    	indices[3] = mouthsAlt.indexOf(file.getName()); 
	    	
	    	file = new File(layers[4]);
	    	indices[4] = hairAlt.indexOf(file.getName());
	    	
	    	file = new File(layers[5]);
	    	indices[5] = eyesAlt.indexOf(file.getName());

			break;
		}
    	
    	return indices;
    }
    
    public void loadLayerLists(){
        File layerDir = backgroundDir;        
        FilenameFilter backgroundFilter = new BackgroundFilter(this);
		// File.list returns null when the directory cannot be listed, and Arrays.asList then
		// throws NullPointerException. List order is whatever the file system returns, and every
		// stored index depends on it.
		backgrounds = new ArrayList(Arrays.asList(layerDir.list(backgroundFilter)));

        // остальные слои берутся из каталогов наборов по префиксам имён файлов
        layerDir = defaultPackDir; 
        
        FilenameFilter faceFilter = new FaceFilter(this);
        // Each filter only tests a name prefix, so one instance serves both pack directories.
        facesDefault = new ArrayList(Arrays.asList(layerDir.list(faceFilter)));
        facesAlt = new ArrayList(Arrays.asList(altPackDir.list(faceFilter)));
        
        FilenameFilter eyesFilter = new EyeFilter(this);
        eyesDefault = new ArrayList(Arrays.asList(layerDir.list(eyesFilter)));
        eyesAlt = new ArrayList(Arrays.asList(altPackDir.list(eyesFilter)));
        
        FilenameFilter mouthFilter = new MouthFilter(this);
        mouthsDefault = new ArrayList(Arrays.asList(layerDir.list(mouthFilter)));
        mouthsAlt = new ArrayList(Arrays.asList(altPackDir.list(mouthFilter)));
        
        FilenameFilter clothesFilter = new ClothesFilter(this);
        clothesDefault = new ArrayList(Arrays.asList(layerDir.list(clothesFilter)));
        clothesAlt = new ArrayList(Arrays.asList(altPackDir.list(clothesFilter)));
                
        FilenameFilter hairFilter = new HairFilter(this);
        hairDefault = new ArrayList(Arrays.asList(layerDir.list(hairFilter)));
        hairAlt = new ArrayList(Arrays.asList(altPackDir.list(hairFilter)));
    }
}
