package com.elvator.lockscreen;

import static com.elvator.common.ListFormTest.spoken;
import static com.elvator.common.ListFormTest.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.elvator.lockscreen.kc.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The confirm screen LockSetting and PasswordInputActivity start with a "ForPassword" message. */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

	private static final String MESSAGE = "Use password 1234?";

	private DialogActivity start() {
		// The message under "ForPassword" is shown, spoken and handed back on confirm.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class).putExtra("ForPassword", MESSAGE);
		return Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
	}

	/** Two fingers down and up again in place; firstUpFirst says which finger lifts first. */
	private static void twoFingerTap(View view, boolean firstUpFirst) {
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			// Two fingers 120 px apart, at (100,200) and (220,200).
			coords[i].x = 100 + 120 * i;
			coords[i].y = 200;
		}
		// Pointer index of the finger lifted first; the other one ends the gesture.
		int up = firstUpFirst ? 0 : 1;
		int other = 1 - up;
		// Down, second finger down as index 1, one finger up at 80 ms, then the last up at 90 ms,
		// carrying only the finger still down.
		MotionEvent[] events = {
				MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0),
				MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0),
				MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_POINTER_UP | (up << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0),
				MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 1, new MotionEvent.PointerProperties[] { props[other] },
						new MotionEvent.PointerCoords[] { coords[other] }, 0, 0, 1, 1, 0, 0, 0, 0) };
		for (MotionEvent e : events) {
			view.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void swipeRightConfirms() {
		DialogActivity a = start();
		// What is spoken is the message with the swipe-to-confirm hint appended.
		String shown = MESSAGE + a.getString(R.string.stroke_right_to_con);
		assertTrue(spoken().contains(shown));
		swipe(a.findViewById(R.id.linearlayout), 30, 200, 290, 200);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// RESULT_OK carries the same message back under the same extra.
		assertEquals(MESSAGE, shadowOf(a).getResultIntent().getStringExtra("ForPassword"));
		assertEquals(a.getString(R.string.ok), spoken().get(spoken().size() - 1));
	}

	@Test
	public void swipeLeftBackAndCancelKeysCancel() {
		DialogActivity a = start();
		swipe(a.findViewById(R.id.linearlayout), 290, 200, 30, 200);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertEquals(a.getString(R.string.cancel_return), spoken().get(spoken().size() - 1));
		DialogActivity b = start();
		// Back and Escape cancel like a left swipe.
		LockScreenTest.key(b.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
		assertTrue(b.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
		DialogActivity c = start();
		LockScreenTest.key(c.getWindow().getDecorView(), KeyEvent.KEYCODE_ESCAPE);
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
	}

	@Test
	public void twoFingerTapRepeatsWhicheverFingerLiftsFirst() {
		DialogActivity a = start();
		String shown = MESSAGE + a.getString(R.string.stroke_right_to_con);
		View root = a.findViewById(R.id.linearlayout);
		for (boolean firstUpFirst : new boolean[] { false, true }) {
			// Clearing the log lets each round see only its own speech.
			ShadowLog.clear();
			twoFingerTap(root, firstUpFirst);
			// Exactly one repeat per tap, whichever finger lifts first.
			assertEquals("first finger up first: " + firstUpFirst, List.of(shown), spoken());
		}
		// Repeating the message does not close the screen.
		assertTrue(!a.isFinishing());
	}
}
