package com.elvator.common;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.elvator.common.gesture.GestureManager;
import com.elvator.common.gesture.GestureRecognizer;

/**
 * Base of the gesture-and-speech screens: the screen's title, summary and hint are spoken once it
 * is created (and again on the repeat gesture), and the keys that confirm, cancel, select and move
 * are named here.
 */
public class TouchFormActivity extends Activity {

	/** Set by SystemUtils.initScreen from the device id. */
	public static boolean isSamsungB5330 = false;

	/**
	 * An empty part is skipped by speakPrompt, so an unset title, summary or hint adds nothing.
	 */
	protected String formTitle = "";
	protected String formSummary = "";
	protected String hintText = "";

	/** This activity, for the subclasses' inner classes that hand it on as context or activity. */
	protected final TouchFormActivity context = this;

	/**
	 * Handlers that take a gesture id over from the list's own handling of it; a later handler
	 * for the same id replaces the earlier one.
	 */
	public final KeyEvents keyEvents = new KeyEvents();

	public static class KeyEvents {
		private final SparseArray<GestureManager.GestureListener> handlers = new SparseArray<GestureManager.GestureListener>();

		public void register(int id, GestureManager.GestureListener handler) {
			handlers.put(id, handler);
		}

		/** Runs the handler registered for the gesture's id; false when there is none. */
		public boolean dispatch(MotionEvent event, GestureRecognizer.Gesture gesture) {
			GestureManager.GestureListener handler = handlers.get(gesture.id);
			if (handler == null) {
				return false;
			}
			handler.onGesture(event, gesture);
			return true;
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onPostCreate runs after the subclasses' onCreate, so texts they set there are spoken.
		speakPrompt();
	}

	/** Speaks the title, summary and hint that are set, in that order. */
	public void speakPrompt() {
		StringBuilder prompt = new StringBuilder();
		for (String part : new String[] { formTitle, formSummary, hintText }) {
			if (!TextUtils.isEmpty(part)) {
				if (prompt.length() > 0) {
					// For example, title "Settings", no summary and hint "Swipe" give
					// "Settings,Swipe".
					prompt.append(',');
				}
				prompt.append(part);
			}
		}
		if (prompt.length() > 0) {
			Speaker.getInstance().speak(prompt.toString());
		}
	}

	/**
	 * Subclasses override these key getters to map other keys. The list screen compares key codes
	 * against them.
	 */
	public int getConfirmKey() {
		return KeyEvent.KEYCODE_DPAD_CENTER;
	}

	public int getSelectKey() {
		return KeyEvent.KEYCODE_ENTER;
	}

	public int getCancelKey() {
		return KeyEvent.KEYCODE_ESCAPE;
	}

	public int getPreviousKey() {
		return KeyEvent.KEYCODE_DPAD_UP;
	}

	public int getNextKey() {
		return KeyEvent.KEYCODE_DPAD_DOWN;
	}
}
