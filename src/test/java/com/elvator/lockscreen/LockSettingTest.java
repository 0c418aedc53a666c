package com.elvator.lockscreen;

import static com.elvator.common.ListFormTest.spoken;
import static com.elvator.lockscreen.LockScreenTest.idle;
import static com.elvator.lockscreen.LockScreenTest.key;
import static com.elvator.lockscreen.LockScreenTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elvator.common.ListItem;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.lockscreen.kc.R;

import device.hardware.ScreenBrightness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/** LockSetting and the password flows of PasswordInputActivity (purposes 0-3). */
@RunWith(RobolectricTestRunner.class)
public class LockSettingTest {
	private Application app;
	private LockSetting settings;

	@Before
	public void open() {
		app = RuntimeEnvironment.getApplication();
		settings = Robolectric.buildActivity(LockSetting.class).setup().get();
	}

	/** Moves to the item of that string id with the D-pad and presses centre; fails when it is not listed. */
	public static void pick(ListTouchFormActivity screen, int strId) {
		View keys = screen.getWindow().getDecorView();
		// Pressing up once per item reaches the first row from any starting row, so the down
		// presses that follow count the index from zero.
		for (int i = 0; i < screen.listItems.size(); i++) {
			key(keys, KeyEvent.KEYCODE_DPAD_UP);
		}
		for (int i = 0; i < screen.listItems.size(); i++) {
			if (((ListItem) screen.listItems.get(i)).cmdStrId == strId) {
				key(keys, KeyEvent.KEYCODE_DPAD_CENTER);
				idle();
				return;
			}
			key(keys, KeyEvent.KEYCODE_DPAD_DOWN);
		}
		throw new AssertionError(screen.getString(strId) + " not listed");
	}

	private static String value(ListTouchFormActivity screen, int strId) {
		for (Object item : screen.listItems) {
			if (((ListItem) item).cmdStrId == strId) {
				return ((ListItem) item).cmdDes;
			}
		}
		throw new AssertionError(screen.getString(strId) + " not listed");
	}

	/** Starts the activity the caller started for a result, as Android would. */
	private static <T extends Activity> T next(Activity caller, Class<T> cls) {
		// Only peeks, so the intent stays queued for returnResult to take and match.
		Intent intent = shadowOf(caller).peekNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Hands a finished activity's result back to the one that started it. */
	private static void returnResult(Activity caller, Activity done) {
		// Android only hands back a result once the activity finishes, so a result taken earlier
		// would mean nothing.
		assertTrue(done.isFinishing());
		// getNextStartedActivity takes this intent off the queue, so the caller's next start is
		// the one seen after it.
		shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivity(),
				shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		idle();
	}

	/** The DialogActivity the caller opened: returns its text after confirming it with the centre key. */
	private static String confirm(Activity caller) {
		DialogActivity dialog = next(caller, DialogActivity.class);
		String text = ((TextView) dialog.findViewById(R.id.text)).getText().toString();
		key(dialog.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
		returnResult(caller, dialog);
		return text;
	}

	@Test
	public void lockFunctionToggleDecidesWhetherScreenOnLocks() {
		// Created so the screen-on broadcasts below have the service running, and destroyed at the
		// end so it does not outlast the test.
		ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create();
		// The first pick turns the lock off, so the setting starts open.
		pick(settings, R.string.function_lockscreen);
		assertEquals(app.getString(R.string.close), value(settings, R.string.function_lockscreen));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		// Nothing may start while the lock function is closed.
		assertNull(shadowOf(app).getNextStartedActivity());

		pick(settings, R.string.function_lockscreen);
		assertEquals(app.getString(R.string.open), value(settings, R.string.function_lockscreen));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		assertEquals(LockScreenHiddenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		service.destroy();
	}

	/** Levels 1 and 10 are the ends of the backlight range, 2-9 nine equal steps between, 11 leaves the system's. */
	@Test
	public void brightnessOffersElevenLevelsAndSetsTheBacklight() {
		int min = ScreenBrightness.getMinBrightness(app);
		// A positive getBrightnessOn() takes the place of the maximum as the top of the range.
		int max = ScreenBrightness.getBrightnessOn() > 0 ? ScreenBrightness.getBrightnessOn() : ScreenBrightness.getMaxBrightness(app);
		// Level 5 is four ninths of the way up, cut down to a whole number: with min 10 and max
		// 255, 245 / 9 * 4 = 108.9, so 10 + 108 = 118.
		int[][] levels = {{R.string.screen_brightness_1, min}, {R.string.screen_brightness_5, min + (int) ((max - min) / 9f * 4)},
				{R.string.screen_brightness_10, max}, {R.string.same_as_system_settings, max}};
		for (int[] level : levels) {
			pick(settings, R.string.set_screen_brigntness);
			BrigntnessSetting screen = next(settings, BrigntnessSetting.class);
			assertEquals(11, screen.listItems.size());
			pick(screen, level[0]);
			assertEquals(level[1], Settings.System.getInt(app.getContentResolver(), "screen_brightness", -1));
			returnResult(settings, screen);
			assertEquals(app.getString(level[0]), value(settings, R.string.set_screen_brigntness));
		}
		// After all levels the mode is 0, Android's manual brightness mode.
		assertEquals(0, Settings.System.getInt(app.getContentResolver(), "screen_brightness_mode", -1));
	}

	@Test
	public void passwordMenuSetsWithIdNumberFirstThenChangesTogglesAndDeletes() {
		pick(settings, R.string.set_lock_pwd);
		PasswordInputActivity pad = next(settings, PasswordInputActivity.class);
		View keys = pad.getWindow().getDecorView();
		// Setting a first password asks for the 13-digit ID number first; the dialog echoes it
		// back.
		type(keys, "1234567890123");
		assertTrue(confirm(pad).contains("1234567890123"));
		type(keys, "1234");
		assertEquals(app.getString(R.string.use_password_w, "1234") + app.getString(R.string.stroke_right_to_con), confirm(pad));
		returnResult(settings, pad);
		assertTrue(LockScreenView.checkSuperPassword(app, "1234567890123") && LockScreenView.checkUserPassword(app, "1234"));
		// After setting, the screen stays in the password menu instead of going back to the top
		// level.
		assertEquals(2, settings.formLevel); // the password menu
		assertEquals(app.getString(R.string.lock_screen_passwor), settings.getTitle().toString());

		// change: a wrong old password is refused, forgot takes the ID number, then the new one
		pick(settings, R.string.change_lock_pwd);
		pad = next(settings, PasswordInputActivity.class);
		keys = pad.getWindow().getDecorView();
		// 9999 is wrong, since the password is 1234 now.
		type(keys, "9999");
		assertTrue(spoken().contains(app.getString(R.string.invalid_password_p)));
		key(keys, KeyEvent.KEYCODE_DPAD_CENTER);
		type(keys, "1234567890123");
		type(keys, "5678");
		confirm(pad);
		// No result is handed back here, so the pad's intent is dropped so that the next peek
		// finds the following start.
		shadowOf(settings).getNextStartedActivity();
		assertTrue(LockScreenView.checkUserPassword(app, "5678"));

		// enable/disable and speak while verifying
		pick(settings, R.string.enable_lock_pwd);
		// The password was on after setting it, so the first pick turns it off.
		assertFalse(LockScreenView.isPasswordOn(app));
		pick(settings, R.string.enable_lock_pwd);
		assertTrue(LockScreenView.isPasswordOn(app));
		for (boolean speak : new boolean[] {true, false}) { // the verifying pad speaks keys only with the setting on
			if (!speak) {
				pick(settings, R.string.speak_pwd_while_verify);
			}
			Intent verify = new Intent(app, PasswordInputActivity.class).putExtra("Purpose", 2);
			keys = Robolectric.buildActivity(PasswordInputActivity.class, verify).setup().get().getWindow().getDecorView();
			// Clears the log so that only this key press can be heard.
			ShadowLog.clear();
			keys.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
			assertEquals(speak, spoken().contains("7"));
		}

		// delete: wrong refused, right deletes; the menu closes with password and speaking on again
		pick(settings, R.string.delete_lock_pwd);
		pad = next(settings, PasswordInputActivity.class);
		keys = pad.getWindow().getDecorView();
		// 1234 is no longer the password, so it is refused and the password stays stored.
		type(keys, "1234");
		assertTrue(LockScreenView.hasStoredPassword(app));
		type(keys, "5678");
		returnResult(settings, pad);
		assertFalse(LockScreenView.hasStoredPassword(app));
		assertTrue(LockScreenView.isSpeakPasswordEnabled(app));
		assertEquals(1, settings.formLevel);
	}

	@Test
	public void quickAppsAddEachKindAndRemoveAddedThroughDialog() {
		addLauncherApp("com.elvator.radio.kc", "Radio", false);
		addLauncherApp("org.example.notes", "Notes", false);
		addLauncherApp("org.example.camera", "Camera", true);
		pick(settings, R.string.applistset);
		// The ids are kept as strings so they can share an array with the expected app labels.
		String[][] kinds = {{"" + R.string.add_elvator_app, "Radio"}, {"" + R.string.add_common_app, "Notes"}, {"" + R.string.add_system_app, "Camera"}};
		for (String[] kind : kinds) {
			pick(settings, Integer.parseInt(kind[0]));
			// Each kind lists only its one matching app among the three registered.
			assertEquals(1, settings.listItems.size());
			key(settings.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
			assertEquals(app.getString(R.string.selected), ((ListItem) settings.listItems.get(0)).cmdDes);
			assertEquals(kind[1] + "," + app.getString(R.string.selected), settings.listItems.get(0).getCommonSpeakString(app));
			// Back goes up to the quick-apps menu for the next kind.
			settings.onBackPressed();
		}
		// Adding is stored, not only shown.
		assertTrue(LockScreenApplication.getManager().exists("org.example.camera", "org.example.camera.Main"));

		pick(settings, R.string.added_app);
		int added = settings.listItems.size();
		assertEquals("Camera", findAndSelect("Camera"));
		key(settings.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(app.getString(R.string.remove_app_shorcut, "Camera") + app.getString(R.string.stroke_right_to_con), confirm(settings));
		assertEquals(added - 1, settings.listItems.size());
		assertFalse(LockScreenApplication.getManager().exists("org.example.camera", "org.example.camera.Main"));
	}

	/**
	 * Moves focus down one row per item passed, so focus must start on the first row; returns null
	 * with focus past the end when the name is absent.
	 */
	private String findAndSelect(String name) {
		View keys = settings.getWindow().getDecorView();
		for (Object item : settings.listItems) {
			if (((ListItem) item).cmdStr.equals(name)) {
				return name;
			}
			key(keys, KeyEvent.KEYCODE_DPAD_DOWN);
		}
		return null;
	}

	private void addLauncherApp(String pkg, String label, boolean system) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.name = pkg + ".Main";
		info.activityInfo.packageName = pkg;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = pkg;
		// FLAG_SYSTEM is the only thing that marks the app as a system app.
		info.activityInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		info.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
	}
}
