/*
 * Holds a table from gesture ids to listeners, built once by the subclass's createEntries during
 * construction, so subclass fields are not yet initialized when it runs. It can copy each entry
 * into a GestureManager or register the whole binding with it.
 */
package com.elvator.common.view;

import android.util.SparseArray;

import com.elvator.common.gesture.GestureManager;

abstract class GestureBindingBase implements GestureManager.GestureBinding {
	private SparseArray<GestureManager.GestureListener> entries;

	public GestureBindingBase() {
		entries = createEntries();
	}
	
	protected abstract SparseArray<GestureManager.GestureListener> createEntries();
	
	public void addEntriesTo(GestureManager manager) {
		for(int i = 0, size = entries.size(); i < size; ++i) {
			manager.addGesture(entries.keyAt(i), entries.valueAt(i));
		}
	}

	public void registerWith(GestureManager manager) {
		manager.addBinding(this);
	}
}
