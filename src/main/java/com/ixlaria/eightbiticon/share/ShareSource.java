package com.ixlaria.eightbiticon.share;

/**
 * getIcon must return a Bitmap under MainActivity and a File under MyBitsActivity; tasks cast it
 * unchecked.
 */
public interface ShareSource {
	
	// return true if image for sharing ready
	public boolean isIconReady();
	
	// return image for sharing, which can be File or Bitmap
	public Object getIcon();
}
