/*
 * Filename filter that accepts only names starting with "face", used when listing face layer
 * files.
 */
package com.ixlaria.eightbiticon.iconfactory;

import java.io.File;
import java.io.FilenameFilter;

class FaceFilter implements FilenameFilter{
	final IconLayerRepository repository;
	
	FaceFilter(IconLayerRepository newRepository){
		repository = newRepository;
	}
	
	@Override
	public boolean accept(File dir, String fileName) {
		return (fileName.startsWith("face"));
	}
}
