package com.ixlaria.eightbiticon.share;

import android.view.MotionEvent;
import android.view.View;

/**
 * Requests focus for the touched view on down and up events.
 */
class FocusOnTouchListener implements View.OnTouchListener {

	final VkontakteLoginFragment owner;

	FocusOnTouchListener(VkontakteLoginFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			// Skips the request when the view already has focus.
			if (!v.hasFocus()) {
				v.requestFocus();
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the view still handles the touch itself.
		return false;
	}
}
