package com.ixlaria.eightbiticon.iconfactory;

import java.io.File;

/**
 * Заменяет один слой основной иконки и перерисовывает её
 */
class LayerUpdateTask implements Runnable {

	final IconFactory factory;
	final int index;
	final File file;
	
	LayerUpdateTask(IconFactory factoryInstance, int layer, File layerFile){
		factory = factoryInstance;
		index = layer;
		file = layerFile;
	}
	
	@Override
	public void run() {
		// A copy: after a thumbnail tap the main icon's layers are that thumbnail's own in the cache.
		String[] layers = factory.bufferedIconView.getMainIconLayers().clone();
		// index must be 0–5, in the draw order of IconRenderer.renderIcon.
		layers[index] = file.getAbsolutePath();
		
		// renderIcon is static and uses the sizes set by the IconRenderer constructor, so an
		// instance must have been created first. A 0 size makes createBitmap throw.
		GeneratedIcon generated = IconRenderer.renderIcon(layers);
		factory.bufferedIconView.setMainIcon(generated);
	}
}
