package com.elvator.common.view;

import android.util.SparseArray;

import com.elvator.common.gesture.GestureManager;
import com.elvator.common.gesture.GestureRecognizer;

/**
 * Hands the moving, confirming, going-back, repeat and long-press gestures made on another view
 * (the list screen's imageView) to a list.
 */
public class GestureBinder extends GestureBindingBase {
	private final CommonGestureListView listView;

	public GestureBinder(CommonGestureListView listView) {
		this.listView = listView;
	}

	@Override
	protected SparseArray<GestureManager.GestureListener> createEntries() {
		// Runs before listView is assigned: the listeners read the field only when a gesture comes.
		SparseArray<GestureManager.GestureListener> entries = new SparseArray<GestureManager.GestureListener>();
		// TAP is left out, so a tap on the other view falls to the manager, which does nothing for
		// it.
		int[] ids = { GestureRecognizer.SWIPE_UP, GestureRecognizer.SWIPE_DOWN, GestureRecognizer.SWIPE_LEFT,
				GestureRecognizer.SWIPE_RIGHT, GestureRecognizer.REPEAT, GestureRecognizer.LONG_PRESS };
		for (int id : ids) {
			// Each id goes to handleGesture, so the list's built-in handling and its own listeners
			// apply; the manager's defaults no longer run for these ids.
			entries.put(id, (event, gesture) -> listView.handleGesture(event, gesture));
		}
		return entries;
	}

	public void bind(GestureManager manager) {
		registerWith(manager);
	}
}
