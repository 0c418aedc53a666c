package com.elvator.support.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.elvator.common.ListItem;
import com.elvator.common.SelectableItem;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Long press of enter and of delete reach the page; MultiSelectPage selects all, none and one. */
@RunWith(RobolectricTestRunner.class)
public class KCommonListActivityTest {

	/**
	 * Editor counts the long-press hooks: doEnter for enter and onDeleteLongPress for delete. The
	 * single row gives the page something to act on.
	 */
	static class Editor extends EditablePage {
		int enters, deletes;
		Editor(CommonListActivity activity) { super(activity); }
		@Override public void loadItems(List<SelectableItem> items) { items.add(new ListItem(0, "line")); }
		@Override public String getTitle() { return "editor"; }
		@Override protected void doEnter() { enters++; }
		@Override public void onDeleteLongPress() { deletes++; }
	}

	/**
	 * Picker counts onLongPressCurrent so a long press on a row can be told apart from the short
	 * presses that select.
	 */
	static class Picker extends MultiSelectPage {
		int longPresses;
		Picker(CommonListActivity activity) { super(activity); }
		@Override public void loadItems(List<SelectableItem> items) {
			for (String name : new String[] {"a", "b", "c"}) {
				items.add(new SelectableItem(0, name, null, 0, null));
			}
			// super.loadItems runs after the three rows are added. The list then holds four rows,
			// with the select-all entry at index 0.
			super.loadItems(items);
		}
		@Override public void onLongPressCurrent() { longPresses++; }
	}

	/** Holds the key for the given time, as a finger on the key would. */
	private static void press(KCommonListActivity activity, int code, long millis) {
		// Both events carry the same down time, so the up event is timed millis later on the
		// looper clock.
		long down = SystemClock.uptimeMillis();
		activity.dispatchKeyEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0));
		// idleFor advances the main looper clock, so anything timed for a long press can run
		// before the key goes up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		activity.dispatchKeyEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void longPressOfEnterAndDeleteReachTheEditablePage() {
		KCommonListActivity activity = Robolectric.buildActivity(KCommonListActivity.class).setup().get();
		Editor editor = new Editor(activity);
		activity.pushPage(editor);

		// 100 ms must stay below the long-press delay and 1200 ms above it. The assertions below
		// depend on both.
		press(activity, KeyEvent.KEYCODE_DPAD_CENTER, 100);
		press(activity, KeyEvent.KEYCODE_DEL, 100);
		assertEquals(0, editor.enters + editor.deletes); // short presses are not long presses
		press(activity, KeyEvent.KEYCODE_DPAD_CENTER, 1200);
		assertEquals(1, editor.enters);
		press(activity, KeyEvent.KEYCODE_DEL, 1200);
		assertEquals(1, editor.deletes);
	}

	@Test
	public void multiSelectSelectsAllNoneAndOne() {
		KCommonListActivity activity = Robolectric.buildActivity(KCommonListActivity.class).setup().get();
		Picker picker = new Picker(activity);
		activity.pushPage(picker);
		List<SelectableItem> items = activity.getItems();
		// Three rows plus the toggle row at index 0, hence 4 and subList(1, 4).
		assertEquals(4, items.size());

		press(activity, KeyEvent.KEYCODE_DPAD_CENTER, 0); // the first row: select all
		for (SelectableItem item : items.subList(1, 4)) {
			assertTrue(item.isSelected());
		}
		// Once all rows are selected, the toggle row is swapped for deselectAllEntry. assertSame
		// checks it is that exact object.
		assertSame(picker.deselectAllEntry, items.get(0));
		press(activity, KeyEvent.KEYCODE_DPAD_CENTER, 0); // now: deselect all
		for (SelectableItem item : items.subList(1, 4)) {
			assertFalse(item.isSelected());
		}
		assertSame(picker.selectAllEntry, items.get(0));

		// Two downs from row 0 land on row 2, which is "b".
		press(activity, KeyEvent.KEYCODE_DPAD_DOWN, 0);
		press(activity, KeyEvent.KEYCODE_DPAD_DOWN, 0);
		press(activity, KeyEvent.KEYCODE_DPAD_CENTER, 0); // "b" only
		assertFalse(items.get(1).isSelected());
		assertTrue(items.get(2).isSelected());
		assertFalse(items.get(3).isSelected());

		// The short press on "b" did not count as a long press. Only this 1200 ms hold does.
		press(activity, KeyEvent.KEYCODE_DPAD_CENTER, 1200);
		assertEquals(1, picker.longPresses);
	}
}
