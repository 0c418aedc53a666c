package app.ui.dialog;

import static com.elvator.common.ListFormTest.lastSpoken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elvator.common.ListFormTest;
import com.elvator.common.ListItem;
import com.elvator.lockscreen.LockSetting;
import com.elvator.lockscreen.LockSettingTest;
import com.elvator.lockscreen.kc.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	/** A fling over 100 ms from (x0,y0) to (x1,y1) sent to the view; the main looper is idled after. */
	private static void swipe(View view, float x0, float y0, float x1, float y1) {
		// Idling afterwards lets the handlers posted by the gesture run before the next assertion.
		ListFormTest.swipe(view, x0, y0, x1, y1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void right(Dialog d) {
		// 260 px to the right across the whole decor view, so the dialog's own gesture handling
		// gets it.
		swipe(d.getWindow().getDecorView(), 30, 100, 290, 100);
	}

	private static void left(Dialog d) {
		swipe(d.getWindow().getDecorView(), 290, 100, 30, 100);
	}

	private static Dialog shown() {
		// Idle first so a dialog shown through a posted call is already the latest one.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private static void keys(Dialog d, int... codes) {
		for (int code : codes) {
			// Down and up both go out because a key may act only on its up event.
			d.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			d.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** LockSetting's random-walk interval: typed text, rejected by its validator, saved on swipe right. */
	@Test
	public void inputDialogValidatesAndConfirmsOnSwipeRight() {
		LockSetting a = Robolectric.buildActivity(LockSetting.class).setup().get();
		LockSettingTest.pick(a, R.string.randomwalksetting);
		int pos = a.listView.getCurrentPosition();
		Dialog d = shown();
		assertTrue(d instanceof InputDialog && d.isShowing());
		assertTrue(lastSpoken().startsWith(a.getString(R.string.please_enter_any_wa)));
		TextView field = d.findViewById(app.util.IdRes.name);

		// Swiping right on an empty field is refused with a spoken message, and the dialog stays
		// open.
		right(d);
		assertEquals(a.getString(R.string.input_cannot_be_emp), lastSpoken());
		keys(d, KeyEvent.KEYCODE_9);
		assertEquals("9", field.getText().toString());
		right(d);
		// "9" is refused by the interval limit, not by the empty check.
		assertEquals(a.getString(R.string.randomwalk_time_limit), lastSpoken());
		// A non-digit is refused with its own message.
		keys(d, KeyEvent.KEYCODE_STAR);
		right(d);
		assertEquals(a.getString(R.string.the_content_you_ent), lastSpoken());
		// Each left swipe deletes one character, so two empty "9*" and the dialog stays open.
		left(d);
		left(d);
		assertEquals("", field.getText().toString());
		assertTrue(d.isShowing());

		keys(d, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_BACK); // changed text: Back asks to save
		Dialog ask = shown();
		assertTrue(ask instanceof ConfirmDialog);
		right(ask);
		assertFalse(d.isShowing());
		// Saved as an int under randomwalk_time in the "randomwalk" preferences.
		assertEquals(20, a.getSharedPreferences("randomwalk", Activity.MODE_PRIVATE).getInt("randomwalk_time", 0));
		assertEquals(a.getString(R.string.set_successfully_1), lastSpoken());
		// The row's description shows the new value followed by the seconds unit.
		assertEquals("20" + a.getString(R.string.seconds), ((ListItem) a.listItems.get(pos)).cmdDes);

		LockSettingTest.pick(a, R.string.randomwalksetting); // Back, then no: the stored value stays
		d = shown();
		// The typed "3" makes Back ask, and the left swipe on the question answers no.
		keys(d, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_BACK);
		left(shown());
		assertFalse(d.isShowing());
		assertEquals(20, a.getSharedPreferences("randomwalk", Activity.MODE_PRIVATE).getInt("randomwalk_time", 0));
	}

	@Test
	public void numberPickerStepsUpAndDown() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> selected = new ArrayList<>();
		int[] result = { -1 };
		// Range 1 to 25, starting at 5; the override records every step as it is taken.
		NumberPickerDialog d = new NumberPickerDialog(a, "Speed", 1, 25, 5, value -> result[0] = value) {
			@Override
			protected void onValueSelected(String value) {
				selected.add(value);
			}
		};
		d.show();
		shadowOf(Looper.getMainLooper()).idle();
		View pad = d.findViewById(app.util.IdRes.RelativeLayout);
		// along the value (the buttons below it take their own touches)
		swipe(pad, 160, 10, 160, 110);
		swipe(pad, 160, 10, 160, 110);
		swipe(pad, 160, 110, 160, 10);
		keys(d, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN);
		// A swipe down or D-pad down adds one and a swipe up or D-pad up takes one: 5, 6, 7, 6, 5,
		// 6.
		assertEquals(List.of("6", "7", "6", "5", "6"), selected);
		assertEquals("6", ((TextView) d.findViewById(app.util.IdRes.title)).getText().toString());
		// A right swipe closes the picker and hands the current value to the callback.
		swipe(pad, 30, 50, 290, 50);
		assertFalse(d.isShowing());
		assertEquals(6, result[0]);
	}

	@Test
	public void confirmDialogAnswersYesOrNo() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<Boolean> answers = new ArrayList<>();
		// Right swipe and centre key answer yes; left swipe and Back answer no.
		ConfirmDialog.show(a, "Remove it?", answers::add);
		assertTrue(lastSpoken().startsWith("Remove it?"));
		right(shown());
		ConfirmDialog.show(a, "Remove it?", answers::add);
		left(shown());
		ConfirmDialog.show(a, "Remove it?", answers::add);
		keys(shown(), KeyEvent.KEYCODE_BACK);
		ConfirmDialog.show(a, "Remove it?", answers::add);
		keys(shown(), KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(List.of(true, false, false, true), answers);
		// The latest dialog is the last question, dismissed by its answer.
		assertFalse(shown().isShowing());
	}
}
