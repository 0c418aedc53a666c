package com.elvator.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.elvator.lockscreen.kc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Values stepped within their bounds, confirmed or cancelled, returned as SelectResultN. */
@RunWith(RobolectricTestRunner.class)
public class ClockSelectWidgetTest {

	private static ClockSelectWidget open(Intent intent) {
		return Robolectric.buildActivity(ClockSelectWidget.class, intent).setup().get();
	}

	/**
	 * Each code is sent as a full press, down then up.
	 */
	private static void keys(Activity activity, int... codes) {
		for (int code : codes) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
	}

	private static String shown(Activity activity) {
		return ((TextView) activity.findViewById(R.id.displayedtext)).getText().toString();
	}

	@Test
	public void fourValuesWrapWithinTheirRangesAndAreReturned() {
		// Selector 2 has no CurrentValue, so it starts at its StartValue 0, and selector 3 at 5.
		// Selector 4 has no bounds and uses the default range 0..9, starting at 3.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClockSelectWidget.class)
				.putExtra("Selectors", 4)
				.putExtra("StartValue1", 1).putExtra("EndValue1", 12).putExtra("CurrentValue1", 12)
				.putExtra("StartValue2", 0).putExtra("EndValue2", 59)
				.putExtra("StartValue3", 5).putExtra("EndValue3", 7)
				.putExtra("CurrentValue4", 3);
		ClockSelectWidget widget = open(intent);
		assertEquals("12", shown(widget));
		// DOWN steps up and UP steps down. 12 + 1 passes EndValue1, so it wraps to StartValue1, 1.
		keys(widget, KeyEvent.KEYCODE_DPAD_DOWN); // 12 -> wraps to 1
		assertEquals("1", shown(widget));
		// Center confirms 1 and moves to selector 2. UP from its start 0 wraps to its end 59.
		keys(widget, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_UP); // 0 -> wraps to 59
		assertEquals("59", shown(widget));
		// Selector 3 goes from 5 to 6 and selector 4 from 3 to 4. The fourth center confirms the
		// last selector and finishes with RESULT_OK.
		keys(widget, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER,
				KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);

		assertTrue(widget.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(widget).getResultCode());
		Intent result = shadowOf(widget).getResultIntent();
		assertEquals(1, result.getIntExtra("SelectResult1", -1));
		assertEquals(59, result.getIntExtra("SelectResult2", -1));
		assertEquals(6, result.getIntExtra("SelectResult3", -1));
		assertEquals(4, result.getIntExtra("SelectResult4", -1)); // default range 0..9
	}

	@Test
	public void limitedValuesStopAtTheEndsAndBackCancels() {
		// NextValueWithLimit stops at the ends instead of wrapping: DOWN at EndValue1 3 stays at
		// 3.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClockSelectWidget.class)
				.putExtra("Selectors", 2).putExtra("NextValueWithLimit", true)
				.putExtra("StartValue1", 0).putExtra("EndValue1", 3).putExtra("CurrentValue1", 3)
				.putExtra("CounterPrompt1", "hour");
		ClockSelectWidget widget = open(intent);
		keys(widget, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("3", shown(widget));
		keys(widget, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("2", shown(widget));
		// Selector 2 has no extras: it starts at 0 of the default range, and DOWN gives 1.
		keys(widget, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("1", shown(widget));
		// back returns to the first value as it was left, a second back cancels
		keys(widget, KeyEvent.KEYCODE_BACK);
		assertEquals("2", shown(widget));
		keys(widget, KeyEvent.KEYCODE_BACK);
		assertTrue(widget.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(widget).getResultCode());
	}
}
