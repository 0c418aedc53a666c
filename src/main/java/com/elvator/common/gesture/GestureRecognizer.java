package com.elvator.common.gesture;

import android.view.MotionEvent;

import com.elvator.common.SystemUtils;
import com.elvator.common.TouchPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the tracks of up to two fingers and, when the last finger lifts, names the gesture
 * through SystemUtils.detectGesture.
 */
public class GestureRecognizer {
	/** Gesture ids handed to listeners. */
	public static final int SWIPE_UP = 1;
	public static final int SWIPE_DOWN = 2;
	public static final int SWIPE_LEFT = 3;   // back / cancel
	public static final int SWIPE_RIGHT = 4;  // confirm
	public static final int TAP = 5;
	public static final int REPEAT = 20;      // two-finger tap
	public static final int LONG_PRESS = 23;  // long-press enter

	/** A recognised gesture: its id and where the first finger lifted. */
	public static class Gesture {
		public final int id;
		public final int x;
		public final int y;

		Gesture(int id, int x, int y) {
			this.id = id;
			this.x = x;
			this.y = y;
		}
	}

	private final List<TouchPoint> track = new ArrayList<TouchPoint>();
	private final List<TouchPoint> secondTrack = new ArrayList<TouchPoint>();
	/** The pointer id of the finger that went down first; its index changes when fingers lift. */
	private int firstId;

	/** Maps a detectGesture code (257 right … 268) to a gesture id; 0 when it has none. */
	static int toId(int code) {
		switch (code) {
		case 257:
			return SWIPE_RIGHT;
		case 258:
			return SWIPE_LEFT;
		case 259:
			return SWIPE_UP;
		case 260:
			return SWIPE_DOWN;
		case 261:
			return TAP;
		case 266:
			return REPEAT;
		case 267:
			return LONG_PRESS;
		default:
			// Codes 262 to 265, 268 and any other give 0, which the callers ignore.
			return 0;
		}
	}

	/**
	 * Feeds one touch event; returns the gesture when the event ends one, otherwise null.
	 */
	public Gesture onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			track.clear();
			secondTrack.clear();
			// The first finger's index can change as other fingers lift, so it is followed by its
			// id.
			firstId = event.getPointerId(0);
			add(event);
			return null;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_POINTER_UP:
			add(event);
			return null;
		case MotionEvent.ACTION_UP:
			// The lifting finger is still in the ACTION_UP event, so its last point is recorded
			// before detection.
			add(event);
			int code = SystemUtils.detectGesture(track, secondTrack);
			// track holds at least the ACTION_DOWN point; if the first finger lifted earlier, its
			// last point is where it lifted.
			TouchPoint last = track.get(track.size() - 1);
			track.clear();
			secondTrack.clear();
			return new Gesture(toId(code), last.getX(), last.getY());
		case MotionEvent.ACTION_CANCEL:
			// A cancelled sequence reports no gesture.
			track.clear();
			secondTrack.clear();
			return null;
		default:
			return null;
		}
	}

	private void add(MotionEvent event) {
		long time = event.getEventTime();
		// -1 once the first finger has lifted; its track then stops growing.
		int first = event.findPointerIndex(firstId);
		if (first >= 0) {
			track.add(new TouchPoint((int) event.getX(first), (int) event.getY(first), time));
		}
		// The other finger, also when the first one has lifted and it is the only one left.
		int second = first == 0 ? 1 : 0;
		// Fingers after these two are not recorded.
		if (second < event.getPointerCount()) {
			secondTrack.add(new TouchPoint((int) event.getX(second), (int) event.getY(second), time));
		}
	}
}
