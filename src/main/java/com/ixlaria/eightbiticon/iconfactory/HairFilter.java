/*
 * Filename filter that accepts only names starting with "hair", used when listing hair layer
 * files.
 */
package com.ixlaria.eightbiticon.iconfactory;

import java.io.File;
import java.io.FilenameFilter;

class HairFilter implements FilenameFilter{
	final IconLayerRepository repository;
	
	HairFilter(IconLayerRepository newRepository){
		repository = newRepository;
	}
	
	
	@Override
	public boolean accept(File dir, String fileName) {
		return (fileName.startsWith("hair"));
	}
}
