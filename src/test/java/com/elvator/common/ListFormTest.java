package com.elvator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elvator.lockscreen.LockSetting;
import com.elvator.lockscreen.kc.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The list framework as LockSetting, a list screen of the app, runs on it. */
@RunWith(RobolectricTestRunner.class)
public class ListFormTest {

	private LockSetting start() {
		LockSetting a = Robolectric.buildActivity(LockSetting.class).setup().get();
		// Idling lets the first layout and the title speech posted during setup run.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	public static List<String> spoken() {
		List<String> lines = new ArrayList<>();
		// Speech is read back from the Speaker tag's INFO log lines; other levels are ignored.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Speaker")) {
			if (item.type == Log.INFO) {
				lines.add(item.msg);
			}
		}
		return lines;
	}

	public static String lastSpoken() {
		List<String> lines = spoken();
		// Throws IndexOutOfBoundsException when nothing has been spoken yet.
		return lines.get(lines.size() - 1);
	}

	/** A one-finger track from (x0,y0) to (x1,y1) in 5 steps over 100 ms, sent to the view. */
	public static void swipe(View view, float x0, float y0, float x1, float y1) {
		// All six events share one down time; event times step 20 ms, from 0 to 100.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 5; i++) {
			// Index 0 is the down and index 5 the up; 1 to 4 are moves.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Float steps, so 30 to 290 gives 30, 82, 134, 186, 238, 290.
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0);
			view.dispatchTouchEvent(e);
			// Once dispatch has returned, the event goes back to the pool.
			e.recycle();
		}
	}

	private static void key(LockSetting a, int code) {
		View decor = a.getWindow().getDecorView();
		// Unlike the dialog helper, no idle follows, so posted work runs only at the next idle.
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	private static List<String> rowTexts(LockSetting a) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < a.listView.getChildCount(); i++) {
			// Only rows currently laid out are child views; rows scrolled off are not collected.
			collect(a.listView.getChildAt(i), texts);
		}
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		if (v instanceof TextView) {
			texts.add(((TextView) v).getText().toString());
		} else if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collect(((android.view.ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	private static int row(LockSetting a, int strId) {
		for (int i = 0; i < a.listItems.size(); i++) {
			if (((ListItem) a.listItems.get(i)).cmdStrId == strId) {
				return i;
			}
		}
		// Fails the test outright when the form has no row with that string.
		throw new AssertionError("no row " + strId);
	}

	@Test
	public void showsFormItemsAndSpeaksTitle() {
		LockSetting a = start();
		// Level 1 is the main menu of the screen.
		assertEquals(1, a.formLevel);
		List<String> texts = rowTexts(a);
		assertTrue(texts.toString(), texts.contains(a.getString(R.string.function_lockscreen)));
		assertTrue(texts.toString(), texts.contains(a.getString(R.string.set_screen_timeout)));
		assertEquals(a.listItems.size(), a.listAdapter.getCount());
		assertTrue(spoken().contains(a.getString(R.string.locksettingactivity)));
	}

	@Test
	public void tapSpeaksSwipeRightActivatesSwipeLeftPopsAndLeaves() {
		LockSetting a = start();
		int pos = row(a, R.string.set_screen_timeout);
		View rowView = a.listView.getChildAt(pos - a.listView.getFirstVisiblePosition());
		// A swipe of zero length at the row's top plus 5 px is a tap on that row; child indices
		// count from the first visible row.
		swipe(a.listView, 100, rowView.getTop() + 5, 100, rowView.getTop() + 5);
		assertEquals(pos, a.listView.getCurrentPosition());
		assertEquals(a.listItems.get(pos).getCommonSpeakString(a), lastSpoken());

		// A right swipe activates the current row, not the row under y 200.
		swipe(a.listView, 40, 200, 280, 200);
		assertEquals(2, a.formLevel);
		assertTrue(spoken().contains(a.getString(R.string.screentimeoutset_w)));
		assertTrue(rowTexts(a).contains(a.getString(R.string.screen_timeout_15s)));

		// A left swipe pops back to level 1 and restores the row that was current.
		swipe(a.listView, 280, 200, 40, 200);
		assertEquals(1, a.formLevel);
		assertEquals(pos, a.listView.getCurrentPosition());
		assertTrue(rowTexts(a).contains(a.getString(R.string.set_screen_timeout)));
		// A left swipe at level 1 finishes the activity.
		swipe(a.listView, 280, 200, 40, 200);
		assertTrue(a.isFinishing());
	}

	@Test
	public void dpadMovesConfirmKeyActivatesBackKeyPops() {
		LockSetting a = start();
		key(a, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, a.listView.getCurrentPosition());
		assertEquals(a.listItems.get(1).getCommonSpeakString(a), lastSpoken());
		// The second up finds the first row and stays there: moving does not wrap.
		key(a, KeyEvent.KEYCODE_DPAD_UP);
		key(a, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(0, a.listView.getCurrentPosition());
		assertEquals(a.listItems.get(0).getCommonSpeakString(a), lastSpoken());

		int target = row(a, R.string.locklistsetting);
		// Rows are reached from row 0 with one down per row.
		for (int i = 0; i < target; i++) {
			key(a, KeyEvent.KEYCODE_DPAD_DOWN);
		}
		key(a, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(2, a.formLevel);
		// Back pops a level like a left swipe and restores the current row.
		key(a, KeyEvent.KEYCODE_BACK);
		assertEquals(1, a.formLevel);
		assertEquals(target, a.listView.getCurrentPosition());
		key(a, KeyEvent.KEYCODE_BACK);
		assertTrue(a.isFinishing());
	}

	/** Main menu -> screen timeout values -> a value is written and its form pops itself. */
	@Test
	public void nestedMenuPushesAndPicksAndPops() {
		LockSetting a = start();
		int pos = row(a, R.string.set_screen_timeout);
		for (int i = 0; i < pos; i++) {
			key(a, KeyEvent.KEYCODE_DPAD_DOWN);
		}
		// ENTER activates the row just as the centre key does.
		key(a, KeyEvent.KEYCODE_ENTER);
		assertEquals(2, a.formLevel);
		assertTrue(spoken().contains(a.getString(R.string.screentimeoutset_w)));
		assertEquals(a.getString(R.string.screen_timeout_15s), ((ListItem) a.listItems.get(0)).cmdStr);

		// The third value is one minute, written as 60000 ms to SCREEN_OFF_TIMEOUT.
		key(a, KeyEvent.KEYCODE_DPAD_DOWN);
		key(a, KeyEvent.KEYCODE_DPAD_DOWN);
		key(a, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(60000, Settings.System.getInt(a.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
		assertTrue(spoken().contains(a.getString(R.string.set_successfully_1)));
		// Picking a value pops its form itself, and the menu row shows the new value.
		assertEquals(1, a.formLevel);
		assertEquals(pos, a.listView.getCurrentPosition());
		assertEquals(a.getString(R.string.screen_timeout_1m), ((ListItem) a.listItems.get(pos)).cmdDes);
		assertFalse(a.isFinishing());
	}
}
