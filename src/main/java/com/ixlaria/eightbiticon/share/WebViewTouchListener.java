/*
 * On a press or release, gives the touched login WebView focus if it lacks it, so text input goes
 * to it. Returning false lets the WebView still handle the touch normally.
 */
package com.ixlaria.eightbiticon.share;

import android.view.MotionEvent;
import android.view.View;

class WebViewTouchListener implements View.OnTouchListener {
	final TwitterLoginFragment fragment;
	
	WebViewTouchListener(TwitterLoginFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			if (!v.hasFocus()) {
				v.requestFocus();
			}
			break;
		}
		return false;
	}
}
