package com.elvator.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elvator.common.CommonListViewStyleable;
import com.elvator.common.EffectManager;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.MotionEventUtils;
import com.elvator.common.SelectableItem;
import com.elvator.common.Speaker;
import com.elvator.common.TouchFormActivity;
import com.elvator.common.gesture.GestureManager;
import com.elvator.common.gesture.GestureRecognizer;

/**
 * A list run by gestures and keys around a current row: a tap speaks the row under the finger,
 * swipe up and down (and the D-pad) move to the previous and next row, swipe right (or the
 * centre/enter key) activates the current row, swipe left goes back, a two-finger tap repeats the
 * row. A handler that the activity registered in keyEvents takes a gesture over; a listener set
 * with setGestureListener runs after the list's own handling.
 */
public class CommonGestureListView extends ListView {
	private final GestureRecognizer recognizer = new GestureRecognizer();
	private final SparseArray<GestureManager.GestureListener> gestureListeners = new SparseArray<GestureManager.GestureListener>();
	/**
	 * Index of the current row; 0 for an empty list. setCurrentPosition does not clamp it, so
	 * readers check it against the count.
	 */
	private int current = 0;
	private Drawable selectedItemBg;

	/**
	 * Without attributes no style is read: the selector stays the default and no current-row
	 * background is drawn.
	 */
	public CommonGestureListView(Context context) {
		super(context);
	}

	public CommonGestureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readStyle(context, attrs);
	}

	public CommonGestureListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readStyle(context, attrs);
	}

	/** pressed_item_bg becomes the touch selector, selected_item_bg marks the current row. */
	private void readStyle(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, CommonListViewStyleable.CommonListView);
		Drawable pressed = a.getDrawable(CommonListViewStyleable.CommonListView_pressed_item_bg);
		selectedItemBg = a.getDrawable(CommonListViewStyleable.CommonListView_selected_item_bg);
		// Recycled after both drawables are read; the TypedArray must not be used afterwards.
		a.recycle();
		if (pressed != null) {
			setSelector(pressed);
		}
	}

	public void setGestureListener(int gestureId, GestureManager.GestureListener listener) {
		gestureListeners.put(gestureId, listener);
	}

	/** Redraws the rows after the items changed, keeping the current row in range. */
	public void refreshItems() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
		int count = adapter != null ? adapter.getCount() : 0;
		// Clamps to the last row. E.g. current 5 with 3 items gives 2; with 0 items min gives -1
		// and max brings it to 0.
		current = Math.max(0, Math.min(current, count - 1));
		// In keypad mode the current row is the focus, so it is kept in view.
		if (ListTouchFormActivity.savedMode != 0) {
			setSelection(current);
		}
		invalidate();
	}

	public int getCurrentPosition() {
		return current;
	}

	/** Makes the row current without speaking it (a form shown again returns to its row). */
	public void setCurrentPosition(int position) {
		// position is not checked against the count here.
		current = position;
		setSelection(position);
		invalidate();
	}

	/** Moves the current row by delta, stopping at the ends, and speaks it. */
	public void moveBy(int delta) {
		ListAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		// At an end the target equals current: no switch sound, but the row is spoken again. E.g.
		// current 0 with delta -1 gives 0.
		int target = Math.max(0, Math.min(current + delta, adapter.getCount() - 1));
		if (target != current) {
			EffectManager.playEffect(EffectManager.EffectType.EFFECT_TYPE_LINE_SWITCH);
		}
		select(target);
	}

	private void select(int position) {
		setCurrentPosition(position);
		speakCurrent(false);
	}

	private void speakCurrent(boolean withIntro) {
		ListAdapter adapter = getAdapter();
		// current can be past the end after setCurrentPosition or after the adapter shrank.
		if (adapter == null || current >= adapter.getCount()) {
			return;
		}
		Object item = adapter.getItem(current);
		if (item instanceof SelectableItem) {
			String text = ((SelectableItem) item).getCommonSpeakString(getContext());
			String intro = ((SelectableItem) item).getDetailedIntro();
			// The intro is added only for the repeat gesture.
			if (withIntro && intro != null) {
				text += "," + intro;
			}
			Speaker.getInstance().speakNow(text);
		}
	}

	/** Activates the current row through the list's item click listener. */
	public void confirm() {
		ListAdapter adapter = getAdapter();
		if (adapter == null || current >= adapter.getCount()) {
			return;
		}
		Object item = adapter.getItem(current);
		// Items that are not a SelectableItem are always activated.
		if (item instanceof SelectableItem && !((SelectableItem) item).isClickable()) {
			return;
		}
		// The row view is null when the current row is off screen.
		performItemClick(getChildAt(current - getFirstVisiblePosition()), current, adapter.getItemId(current));
	}

	public void handleGesture(MotionEvent event, GestureRecognizer.Gesture gesture) {
		Context context = getContext();
		// When the activity's keyEvents handles the gesture, neither the list's handling nor its
		// setGestureListener listener runs.
		if (context instanceof TouchFormActivity && ((TouchFormActivity) context).keyEvents.dispatch(event, gesture)) {
			return;
		}
		switch (gesture.id) {
		case GestureRecognizer.SWIPE_UP:
			moveBy(-1);
			break;
		case GestureRecognizer.SWIPE_DOWN:
			moveBy(1);
			break;
		case GestureRecognizer.TAP:
			// The tap lands where the first finger lifted.
			int position = pointToPosition(gesture.x, gesture.y);
			if (position != INVALID_POSITION) {
				select(position);
			}
			break;
		case GestureRecognizer.SWIPE_RIGHT:
			confirm();
			break;
		case GestureRecognizer.SWIPE_LEFT:
			// Outside an Activity context nothing happens here; only a listener for the id acts.
			if (context instanceof Activity) {
				((Activity) context).onBackPressed();
			}
			break;
		case GestureRecognizer.REPEAT:
			speakCurrent(true);
			break;
		}
		// Runs after the built-in handling, not instead of it; LONG_PRESS has no built-in
		// handling.
		GestureManager.GestureListener listener = gestureListeners.get(gesture.id);
		if (listener != null) {
			listener.onGesture(event, gesture);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		GestureRecognizer.Gesture gesture = recognizer.onTouchEvent(event);
		if (gesture != null && gesture.id != 0) {
			handleGesture(event, gesture);
		}
		// Every touch is consumed, so the ListView's own scrolling and clicking never run; rows
		// are reached through gestures.
		return true;
	}

	@Override
	public boolean onHoverEvent(MotionEvent event) {
		// Without the screen reader, hovers get the normal ListView handling.
		if (!Speaker.getInstance().isSpeakable(getContext())) {
			return super.onHoverEvent(event);
		}
		MotionEvent touch = MotionEventUtils.toTouchEvent(event);
		boolean handled = onTouchEvent(touch);
		touch.recycle();
		return handled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumed on down so the row is activated only once, on release.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			confirm();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the rows, so the background lies over their content.
		super.dispatchDraw(canvas);
		// The child index counts from the first visible row: current 7 with row 5 first gives
		// child 2. An off-screen row gives null and nothing is drawn.
		View row = getChildAt(current - getFirstVisiblePosition());
		if (selectedItemBg != null && row != null) {
			selectedItemBg.setBounds(row.getLeft(), row.getTop(), row.getRight(), row.getBottom());
			selectedItemBg.draw(canvas);
		}
	}
}
