package com.ixlaria.eightbiticon.iconfactory;

import java.io.File;

public interface OnLayerChosenListener {
	/**
	 * Receives the directory of a chosen layer and its adapter position.
	 */
	public void onLayerChosen(File targetDirectory, int position);
}
