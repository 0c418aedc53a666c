package com.elvator.lockscreen;

import static com.elvator.common.ListFormTest.spoken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elvator.common.ListItem;
import com.elvator.lockscreen.entity.ApplicationEntity;
import com.elvator.lockscreen.entity.DateTimeEntity;
import com.elvator.lockscreen.entity.Entity;
import com.elvator.lockscreen.entity.EntityManager;
import com.elvator.lockscreen.entity.MoveWarningEntity;
import com.elvator.lockscreen.entity.PowerSavingEntity;
import com.elvator.lockscreen.kc.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The lock screen as the launcher activity and its service bring it up. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	private Application app;
	private ActivityController<LockScreenHiddenActivity> activity;
	private ServiceController<LockScreenService> service;

	@Before
	public void launch() {
		app = RuntimeEnvironment.getApplication();
		MoveWarningEntity.sInstance = null; // a singleton of an earlier test's application
		activity = Robolectric.buildActivity(LockScreenHiddenActivity.class).setup();
		// Robolectric only records started services, so the service is built by hand from the
		// recorded intent.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(LockScreenService.class.getName(), started.getComponent().getClassName());
		// Flags 0 and start id 1.
		service = Robolectric.buildService(LockScreenService.class, started).create().startCommand(0, 1);
		idle();
	}

	@After
	public void stop() {
		// Static state survives between tests, so the screen-off flag and any pending entity are
		// cleared.
		service.destroy();
		LockScreenService.screenOff = false;
		LockScreenView.pendingEntity = null;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The overlay window of that class, laid out; null when not shown. */
	static <T extends View> T window(Class<T> cls) {
		// Idling first lets pending window additions and removals happen.
		idle();
		ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
		// The first window of that class wins.
		for (View view : wm.getViews()) {
			if (cls.isInstance(view)) {
				return cls.cast(view);
			}
		}
		return null;
	}

	static void key(View view, int code) {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	static void type(View view, String digits) {
		for (char c : digits.toCharArray()) {
			// KEYCODE_0 to KEYCODE_9 are consecutive, so '7' maps to KEYCODE_0 + 7; digits only.
			key(view, KeyEvent.KEYCODE_0 + (c - '0'));
		}
	}

	private static List<Object> overlayItems() {
		// Throws NullPointerException when the overlay is not shown.
		ListAdapter adapter = ((CustomListView) window(LockScreenView.class).findViewById(R.id.lock_list)).getAdapter();
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add(adapter.getItem(i));
		}
		return items;
	}

	/** Moves the overlay's current row to the entity of that class with the D-pad; false when not listed. */
	private static boolean moveTo(Class<?> cls) {
		LockScreenView view = window(LockScreenView.class);
		List<Object> items = overlayItems();
		// One up per item reaches row 0 from any start, as up stops at the top.
		for (int i = 0; i < items.size(); i++) {
			key(view, KeyEvent.KEYCODE_DPAD_UP);
		}
		for (Object item : items) {
			if (cls.isInstance(item)) {
				return true;
			}
			// The down comes after the check, so the current row ends on the first match.
			key(view, KeyEvent.KEYCODE_DPAD_DOWN);
		}
		return false;
	}

	/** A quick one-finger swipe from right to left across the overlay. */
	private static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		// Starts 10 px from the right edge; for a 720 px view the moves run 568, 426, 284, 142 and
		// the up lands at 10.
		int y = view.getHeight() / 2;
		int x = view.getWidth() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x - x * i / 5, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y, 0));
	}

	/** The 50 ms reset after an unlock. */
	private static void afterReset() {
		// 60 ms gets past the 50 ms reset, after which the overlay is gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
	}

	@Test
	public void launcherStartsServiceOverlayListsVisibleEntitiesAndScreenOffOnLocksAgain() {
		List<Object> visible = new ArrayList<Object>();
		for (Entity entity : EntityManager.getDefault().getEntities()) {
			// isVisiable is spelt as the entity class names it.
			if (entity.isVisiable()) {
				visible.add(entity);
			}
		}
		assertFalse(visible.isEmpty());
		// Same entities in the same order as the manager lists them.
		assertEquals(visible, overlayItems());

		swipeLeft(window(LockScreenView.class));
		afterReset();
		assertNull(window(LockScreenView.class));
		assertTrue(activity.get().isFinishing());

		// Screen off puts the overlay back; screen on then starts the hidden activity marked
		// fromService.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertNotNull(window(LockScreenView.class));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(LockScreenHiddenActivity.class.getName(), lock.getComponent().getClassName());
		assertTrue(lock.getBooleanExtra("fromService", false));
	}

	@Test
	public void passwordPadRefusesWrongUnlocksWithRightAndForgotSetsNewPassword() {
		// A 13-digit super password for the forgotten-password path and a 4-digit user password.
		LockScreenView.setSuperPassword(app, "1234567890123");
		LockScreenView.setUserPassword(app, "1234");
		// D-pad left on the overlay opens the password pad.
		key(window(LockScreenView.class), KeyEvent.KEYCODE_DPAD_LEFT);
		PasswordInputLayout pad = window(PasswordInputLayout.class);
		assertNotNull(pad);

		// A wrong code is announced and the pad stays open.
		type(pad, "1111");
		assertTrue(spoken().contains(app.getString(R.string.invalid_password_p)));
		assertNotNull(window(PasswordInputLayout.class));
		type(pad, "1234");
		afterReset();
		assertNull(window(PasswordInputLayout.class));
		assertNull(window(LockScreenView.class));
		assertTrue(activity.get().isFinishing());

		// Locked again; forgot password (the bottom-left key, centre) takes the ID number, then a new password.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		// Robolectric does not launch started activities, so the one the service asked for is
		// built from its intent.
		activity = Robolectric.buildActivity(LockScreenHiddenActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		key(window(LockScreenView.class), KeyEvent.KEYCODE_DPAD_LEFT);
		pad = window(PasswordInputLayout.class);
		key(pad, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(spoken().contains(app.getString(R.string.please_enter_the_se)));
		// A wrong ID number leaves the user password unchanged.
		type(pad, "1234567890000");
		assertTrue(LockScreenView.checkUserPassword(app, "1234"));
		type(pad, "1234567890123");
		assertTrue(spoken().contains(app.getString(R.string.please_enter_a_new)));
		type(pad, "5678");
		afterReset();
		assertTrue(LockScreenView.checkUserPassword(app, "5678"));
		assertNull(window(LockScreenView.class));
	}

	@Test
	public void protectedEntityAsksPasswordFirstUnprotectedRunsAtOnce() {
		LockScreenView.setUserPassword(app, "1234");
		PowerSavingEntity power = EntityManager.getDefault().getEntity(PowerSavingEntity.class);
		// Not protected, so the right key runs it at once and it announces switching on.
		assertFalse(power.isPasswordProteced());
		assertTrue(moveTo(PowerSavingEntity.class));
		// Clearing the log keeps speech from earlier steps out of the check.
		ShadowLog.clear();
		key(window(LockScreenView.class), KeyEvent.KEYCODE_DPAD_RIGHT);
		assertNull(window(PasswordInputLayout.class));
		assertTrue(spoken().contains(app.getString(R.string.value_switch_on)));

		assertTrue(moveTo(DateTimeEntity.class));
		key(window(LockScreenView.class), KeyEvent.KEYCODE_DPAD_RIGHT);
		// A protected entity is parked as pending, and nothing starts until the password is typed.
		assertTrue(LockScreenView.pendingEntity instanceof DateTimeEntity);
		assertNull(shadowOf(app).peekNextStartedActivity());
		type(window(PasswordInputLayout.class), "1234");
		// The calendar is started from the hidden activity once the password is right.
		Intent calendar = shadowOf(activity.get()).getNextStartedActivity();
		assertEquals(new ComponentName("com.elvator.calendar.kc", "com.elvator.calendar.view.MainActivity"), calendar.getComponent());
		assertNull(window(PasswordInputLayout.class));
	}

	@Test
	public void applicationsEntityOpensQuickAppsThatStartThePickedAppOrTheirSettings() {
		assertTrue(moveTo(ApplicationEntity.class));
		key(window(LockScreenView.class), KeyEvent.KEYCODE_DPAD_RIGHT);
		Intent list = shadowOf(activity.get()).getNextStartedActivity();
		assertEquals(MAppListActivity.class.getName(), list.getComponent().getClassName());
		MAppListActivity apps = Robolectric.buildActivity(MAppListActivity.class, list).setup().get();
		// The first quick-app row is the reading app that the centre key starts.
		assertEquals(app.getString(R.string.point_out_reading), ((ListItem) apps.listItems.get(0)).cmdStr);
		key(apps.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
		Intent started = shadowOf(apps).getNextStartedActivity();
		assertEquals(new ComponentName("com.elvator.book.kc", "com.elvator.book.BookList"), started.getComponent());
		assertTrue(apps.isFinishing());

		// With every quick app removed, the entity opens the settings with fast_apps_setting set.
		Cursor rows = LockScreenApplication.getManager().queryAll();
		while (rows.moveToNext()) {
			LockScreenApplication.getManager().remove(rows.getString(rows.getColumnIndex("packageName")),
					rows.getString(rows.getColumnIndex("packageClass")));
		}
		rows.close();
		key(window(LockScreenView.class), KeyEvent.KEYCODE_DPAD_RIGHT);
		Intent settings = shadowOf(activity.get()).getNextStartedActivity();
		assertEquals(LockSetting.class.getName(), settings.getComponent().getClassName());
		assertTrue(settings.getBooleanExtra("fast_apps_setting", false));
	}

	@Test
	public void moveWarningSoundsAlarmOnMovementAndRightPasswordStopsIt() {
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The warning needs an accelerometer, which Robolectric has none of until one is added.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)); // the phone's accelerometer
		// Registering the alarm sound lets the media player prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo()); // the phone's alarm sound
		LockScreenView.setUserPassword(app, "1234");
		ActivityController<LockSetting> open = Robolectric.buildActivity(LockSetting.class).setup();
		LockSetting settings = open.get();
		LockSettingTest.pick(settings, R.string.movewarning);
		Intent ask = shadowOf(settings).getNextStartedActivity();
		// Purpose 2 asks the password screen to confirm the switch.
		assertEquals(2, ask.getIntExtra("Purpose", -1));
		PasswordInputActivity pad = Robolectric.buildActivity(PasswordInputActivity.class, ask).setup().get();
		type(pad.getWindow().getDecorView(), "1234");
		assertTrue(MoveWarningEntity.getInstance().isMoveWarningOpened());
		open.pause().resume(); // back in the settings, the row shows the new state
		idle();
		assertEquals(app.getString(R.string.switch_on), ((TextView) settings.listView.getChildAt(settings.listView.getCurrentPosition()
				- settings.listView.getFirstVisiblePosition()).findViewById(R.id.tv_list_item_description)).getText().toString());

		// 39 readings at rest, gravity only (9.8 on z), then one of magnitude sqrt(16 + 9 + 144) =
		// 13.
		for (int i = 0; i < 40; i++) { // lying still, then moved
			float[] values = i < 39 ? new float[] {0f, 0f, 9.8f} : new float[] {4f, 3f, 12f};
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(values).build());
		}
		// A fresh instance already reports the alarm as active, so the state is not per instance.
		assertTrue(new MovementAlarm(app).isAlarmActive());
		type(window(PasswordInputLayout.class), "1234");
		assertFalse(new MovementAlarm(app).isAlarmActive());
		assertFalse(MoveWarningEntity.getInstance().isMoveWarningOpened());
		// Announced as the function name, a comma, then the off value.
		assertTrue(spoken().contains(app.getString(R.string.movewarning) + "," + app.getString(R.string.value_switch_off)));
	}

	@Test
	public void movementAlarmGivesBackTheVolumeAndWakeLockAndClearsAStaleFlag() {
		AudioManager audio = app.getSystemService(AudioManager.class);
		// Volume 3 has to come back unchanged after startAlarm finds no sound to play.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		MovementAlarm alarm = new MovementAlarm(app);
		alarm.startAlarm(); // this phone has no alarm sound
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		assertTrue(alarm.startSensing());
		alarm.stopSensing(); // switched off before any movement
		// Stopping before any movement still releases the wake lock.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("NotifyHappened", true).commit(); // an earlier process's
		// cancelNotify(false) clears the stale flag, so no alarm is reported.
		MoveWarningEntity.getInstance().cancelNotify(false);
		assertFalse(alarm.isAlarmActive());
	}
}
