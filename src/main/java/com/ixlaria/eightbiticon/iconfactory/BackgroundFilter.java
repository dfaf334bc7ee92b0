/*
 * Filename filter that accepts only names starting with "bkg", used when listing background layer
 * files.
 */
package com.ixlaria.eightbiticon.iconfactory;

import java.io.File;
import java.io.FilenameFilter;

class BackgroundFilter implements FilenameFilter{
	final IconLayerRepository repository;
	
	BackgroundFilter(IconLayerRepository newRepository){
		repository = newRepository;
	}
	
	@Override
	public boolean accept(File dir, String fileName) {
		return (fileName.startsWith("bkg"));	
	}
}
