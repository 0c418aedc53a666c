package com.elvator.common.gesture;

import android.app.Activity;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.elvator.common.MotionEventUtils;
import com.elvator.common.Speaker;
import com.elvator.common.TouchFormActivity;

/**
 * The gesture engine: listens to a view's touches (and, while the screen reader explores by touch,
 * its hovers), recognises gestures and calls the listener added for the gesture's id. Without a
 * listener the default gestures apply while enabled: swipe left goes back, a two-finger tap repeats
 * the screen's prompt.
 */
public class GestureManager implements View.OnTouchListener {

	public interface GestureListener {
		void onGesture(MotionEvent event, GestureRecognizer.Gesture gesture);
	}

	/** A set of gesture listeners that adds itself to a manager. */
	public interface GestureBinding {
		void addEntriesTo(GestureManager manager);
	}

	private final Activity activity;
	private final GestureRecognizer recognizer = new GestureRecognizer();
	private final SparseArray<GestureListener> listeners = new SparseArray<GestureListener>();
	private boolean defaultGesturesEnabled = true;

	public GestureManager(Activity activity, View view) {
		this.activity = activity;
		view.setOnTouchListener(this);
		view.setOnHoverListener(new View.OnHoverListener() {
			@Override
			public boolean onHover(View v, MotionEvent event) {
				// Only while the screen reader speaks are hovers treated as touches; otherwise
				// false leaves them to the view.
				if (!Speaker.getInstance().isSpeakable(GestureManager.this.activity)) {
					return false;
				}
				MotionEvent touch = MotionEventUtils.toTouchEvent(event);
				boolean handled = onTouch(v, touch);
				// The converted event is recycled once the recognizer has read it.
				touch.recycle();
				return handled;
			}
		});
	}

	public void addGesture(int id, GestureListener listener) {
		listeners.put(id, listener);
	}

	public void setDefaultGesturesEnabled(boolean enabled) {
		defaultGesturesEnabled = enabled;
	}

	public void addBinding(GestureBinding binding) {
		binding.addEntriesTo(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		GestureRecognizer.Gesture gesture = recognizer.onTouchEvent(event);
		// Id 0 is a detectGesture code with no gesture id; it is ignored.
		if (gesture != null && gesture.id != 0) {
			GestureListener listener = listeners.get(gesture.id);
			// A listener replaces the default action for its id.
			if (listener != null) {
				listener.onGesture(event, gesture);
			} else if (defaultGesturesEnabled) {
				if (gesture.id == GestureRecognizer.SWIPE_LEFT) {
					activity.onBackPressed();
				} else if (gesture.id == GestureRecognizer.REPEAT && activity instanceof TouchFormActivity) {
					((TouchFormActivity) activity).speakPrompt();
				}
			}
		}
		// Always true, so the view keeps sending the rest of each touch sequence here.
		return true;
	}
}
