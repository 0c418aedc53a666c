package com.elvator.common;

import android.view.MotionEvent;

/**
 * Turns the hover events a screen reader's touch exploration sends into the touch events the
 * gesture code reads.
 */
public class MotionEventUtils {

	/**
	 * Returns a new event (the caller recycles it): hover enter is a down, hover move a move and
	 * hover exit an up; any other action is copied as it is.
	 */
	public static MotionEvent toTouchEvent(MotionEvent event) {
		MotionEvent touch = MotionEvent.obtain(event);
		// The masked action is used, so pointer-index bits in the action do not stop a match.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_HOVER_ENTER:
			// setAction replaces the whole action. The copy keeps the coordinates and time of the
			// hover event.
			touch.setAction(MotionEvent.ACTION_DOWN);
			break;
		case MotionEvent.ACTION_HOVER_MOVE:
			touch.setAction(MotionEvent.ACTION_MOVE);
			break;
		case MotionEvent.ACTION_HOVER_EXIT:
			touch.setAction(MotionEvent.ACTION_UP);
			break;
		}
		return touch;
	}
}
