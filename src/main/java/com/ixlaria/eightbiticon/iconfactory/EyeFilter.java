/*
 * Filename filter that accepts only names starting with "eye", used when listing eye layer files.
 */
package com.ixlaria.eightbiticon.iconfactory;

import java.io.File;
import java.io.FilenameFilter;

class EyeFilter implements FilenameFilter{
	final IconLayerRepository repository;
	
	EyeFilter(IconLayerRepository newRepository){
		repository = newRepository;
	}
	
	@Override
	public boolean accept(File dir, String fileName) {
		return (fileName.startsWith("eye"));
	}
}
