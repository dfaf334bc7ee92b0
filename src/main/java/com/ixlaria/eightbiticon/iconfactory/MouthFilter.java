/*
 * Filename filter that accepts only names starting with "mouth", used when listing mouth layer
 * files.
 */
package com.ixlaria.eightbiticon.iconfactory;

import java.io.File;
import java.io.FilenameFilter;

class MouthFilter implements FilenameFilter{
	
	final IconLayerRepository repository;
	
	MouthFilter(IconLayerRepository newRepository){
		repository = newRepository;
	}
	
	@Override
	public boolean accept(File dir, String fileName) {
		return (fileName.startsWith("mouth"));
	}
}
