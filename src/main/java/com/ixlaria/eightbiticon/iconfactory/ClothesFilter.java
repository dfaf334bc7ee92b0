/*
 * Filename filter that accepts only names starting with "clothes", used when listing clothes layer
 * files.
 */
package com.ixlaria.eightbiticon.iconfactory;

import java.io.File;
import java.io.FilenameFilter;

class ClothesFilter implements FilenameFilter{
	final IconLayerRepository repository;
	
	ClothesFilter(IconLayerRepository newRepository){
		repository = newRepository;
	}
	
	@Override
	public boolean accept(File dir, String fileName) {
		return (fileName.startsWith("clothes"));
	}
}
