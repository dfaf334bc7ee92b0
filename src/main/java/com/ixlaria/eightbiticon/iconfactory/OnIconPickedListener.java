/*
 * Callback for an icon picked from an IconPicker, given its item position.
 */
package com.ixlaria.eightbiticon.iconfactory;

public interface OnIconPickedListener {
	void onIconPicked(int position);
}
