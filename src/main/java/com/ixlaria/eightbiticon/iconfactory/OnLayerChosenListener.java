package com.ixlaria.eightbiticon.iconfactory;

import java.io.File;

public interface OnLayerChosenListener {
	/**
	 * Receives the file of a chosen layer and the index of the layer it replaces.
	 */
	public void onLayerChosen(File layerFile, int layer);
}
