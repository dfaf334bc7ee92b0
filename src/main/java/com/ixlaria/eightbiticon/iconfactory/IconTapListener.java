/*
 * Maps a tap's x position, corrected for horizontal scroll, to the child of the picker's container
 * under it. It then selects that child and notifies the picker's listener with its index.
 */
package com.ixlaria.eightbiticon.iconfactory;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns each tap on the picker into a pick of the item under it. It is no double-tap listener, so
 * two quick taps are two picks.
 */
class IconTapListener implements GestureDetector.OnGestureListener {

	final IconPicker picker;

	IconTapListener(IconPicker iconPicker) {
		picker = iconPicker;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// The detector reports the tap only when the down event was taken.
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Converts view x to content x. Example: a tap at 50 with scrollX 300 gives 350, which
		// falls in a child spanning 320 to 400.
		int x = (int) e.getX() + picker.getScrollX();
		Rect bounds = new Rect();
		// Only x is tested, so any tap in a child's column picks it.
		for (int i = 0; i < picker.container.getChildCount(); i++) {
			picker.container.getChildAt(i).getHitRect(bounds);
			if (bounds.left <= x && x < bounds.right) {
				// The selection is updated before the listener hears the index.
				picker.setSelectedItem(i);
				picker.listener.onIconPicked(i);
				return true;
			}
		}
		// A tap past the last child picks nothing.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Returning false leaves scrolling and flinging to the picker itself.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
