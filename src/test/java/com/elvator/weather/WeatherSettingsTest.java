package com.elvator.weather;

import static com.elvator.weather.WeatherActivityTest.cityCode;
import static com.elvator.weather.WeatherActivityTest.days;
import static com.elvator.weather.WeatherActivityTest.key;
import static com.elvator.weather.WeatherActivityTest.pick;
import static com.elvator.weather.WeatherActivityTest.spoke;
import static com.elvator.weather.WeatherActivityTest.text;
import static com.elvator.weather.WeatherActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.elvator.lockscreen.kc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.server.StandInServers;

/** The weather settings. */
@RunWith(RobolectricTestRunner.class)
public class WeatherSettingsTest {
	private SharedPreferences prefs;
	private ActivityController<WeatherActivity> controller;
	private WeatherActivity weather;

	@Before
	public void setUp() throws Exception {
		// StandInServers must be running before the activity is built, since building it already
		// fetches the forecast.
		StandInServers.start();
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// The saved city is read when the activity starts, so it has to be committed before
		// buildActivity.
		prefs.edit().putString("wr_citycode", cityCode(37.5735, 126.9790)).putString("wr_cityname", "종로구").commit();
		controller = Robolectric.buildActivity(WeatherActivity.class).setup();
		weather = controller.get();
		// Navigation waits for all seven forecast days, so Settings is then the last row of the
		// list.
		waitFor(() -> days(weather) == 7);
		pick(weather, weather.listItems.size() - 1); // Settings
	}

	@Test
	public void setsTheCityAndAddsAndDeletesFollowedCities() throws Exception {
		pick(weather, 0); // Set the city: location updates are on (first run), so it asks first
		swipeRight(ShadowDialog.getLatestDialog());
		// Accepting the prompt starts CitySelectActivity for a result, not a plain start.
		ShadowActivity.IntentForResult choose = shadowOf(weather).getNextStartedActivityForResult();
		assertEquals(CitySelectActivity.class.getName(), choose.intent.getComponent().getClassName());
		// What CitySelectActivity saves for 해운대구 before it returns.
		prefs.edit().putString("wr_citycode", cityCode(35.1631, 129.1636)).putString("wr_cityname", "해운대구").commit();
		shadowOf(weather).receiveResult(choose.intent, Activity.RESULT_OK, null);
		assertEquals(1, weather.formLevel);
		// The new forecast arrives asynchronously, so this waits for both the new name in row 0
		// and the spoken confirmation.
		waitFor(() -> "해운대구".equals(text(weather, 0)) && spoke(weather.getString(R.string.weather_acquired_su)));

		pick(weather, weather.listItems.size() - 1);
		pick(weather, 1); // Followed cities
		pick(weather, 0); // Add
		choose = shadowOf(weather).getNextStartedActivityForResult();
		// Adding a followed city must not replace the current one. The default of true makes a
		// missing extra fail here.
		assertFalse(choose.intent.getBooleanExtra("SET_CURRENT_CITY", true));
		// Unlike the current city, a followed city comes back in the result extras rather than in
		// the preferences.
		Intent picked = new Intent().putExtra("wr_citycode", cityCode(33.4837, 126.4803)).putExtra("wr_cityname", "노형동");
		shadowOf(weather).receiveResult(choose.intent, Activity.RESULT_OK, picked);
		assertEquals("노형동", text(weather, 1));
		assertTrue(prefs.getString("wr_attentions", "").contains("노형동"));
		assertTrue(spoke(weather.getString(R.string.added_successfully)));

		pick(weather, 1); // the followed city: delete it after confirming
		swipeRight(ShadowDialog.getLatestDialog());
		// Only the Add row remains after the delete.
		assertEquals(1, weather.listItems.size());
		assertFalse(prefs.getString("wr_attentions", "").contains("노형동"));
		assertTrue(spoke(weather.getString(R.string.deleted_successfull)));
	}

	@Test
	public void autoUpdateIntervalAndTimeWindow() throws Exception {
		// This is the last fetch, one hour ago. The next alarm is reckoned from it, not from now.
		long lastFetch = System.currentTimeMillis() - 3600000L;
		// The window spans the whole day, so it cannot move the alarm checked below.
		prefs.edit().putLong("wr_last_fetch_timestamp", lastFetch).putInt("wr_update_hour_start", 0)
				.putInt("wr_update_hour_end", 23).putInt("wr_update_minutes_end", 59).commit();
		pick(weather, 2); // Data update settings
		pick(weather, 0); // Auto update: on -> off -> on
		assertEquals(0, prefs.getInt("wr_autoupdate", 1));
		assertTrue(spoke(weather.getString(R.string.value_switch_off)));
		// Center on the same row toggles the setting back on.
		key(weather, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(1, prefs.getInt("wr_autoupdate", 0));

		// Interval: the clock widget from 2 up to 5 hours; the update alarm moves to the last fetch + 5 h.
		pick(weather, 1);
		ShadowActivity.IntentForResult clock = shadowOf(weather).getNextStartedActivityForResult();
		// The selector offers up to 24 hours.
		assertEquals(24, clock.intent.getIntExtra("EndValue1", 0));
		ClockSelectWidget widget = Robolectric.buildActivity(ClockSelectWidget.class, clock.intent).setup().get();
		// Each step down adds one hour: 2 + 3 = 5.
		for (int i = 0; i < 3; i++) key(widget, KeyEvent.KEYCODE_DPAD_DOWN);
		key(widget, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(widget.isFinishing());
		// The widget's own result code and intent are handed back, as the framework does when it
		// finishes.
		shadowOf(weather).receiveResult(clock.intent, shadowOf(widget).getResultCode(), shadowOf(widget).getResultIntent());
		assertEquals(5, prefs.getInt("wr_updatetimespace", 0));
		assertTrue(text(weather, 1), text(weather, 1).contains("5"));
		AlarmManager am = weather.getSystemService(AlarmManager.class);
		// Example: a fetch at T - 1 h with a 5 h interval gives an alarm at T + 4 h.
		assertEquals(lastFetch + 5 * 3600000L, shadowOf(am).peekNextScheduledAlarm().getTriggerAtMs());

		// Time window: four selectors; 22:00 to 6:00 is refused, 7:30 to 21:15 is kept.
		pick(weather, 2);
		clock = shadowOf(weather).getNextStartedActivityForResult();
		assertEquals(4, clock.intent.getIntExtra("Selectors", 0));
		// The log is cleared so the refusal check below cannot match an earlier message.
		ShadowLog.clear();
		shadowOf(weather).receiveResult(clock.intent, Activity.RESULT_OK, window(22, 0, 6, 0));
		assertTrue(spoke(weather.getString(R.string.setting_failed_sta)));
		// The refused window leaves the earlier 0:00 start in place.
		assertEquals(0, prefs.getInt("wr_update_hour_start", -1));
		shadowOf(weather).receiveResult(clock.intent, Activity.RESULT_OK, window(7, 30, 21, 15));
		assertEquals(7, prefs.getInt("wr_update_hour_start", -1));
		assertEquals(30, prefs.getInt("wr_update_minutes_start", -1));
		assertEquals(21, prefs.getInt("wr_update_hour_end", -1));
		assertEquals(15, prefs.getInt("wr_update_minutes_end", -1));
		assertTrue(text(weather, 2), text(weather, 2).contains("7:30") && text(weather, 2).contains("21:15"));
	}

	@Test
	public void updateByLocationAsksForThePermission() throws Exception {
		pick(weather, 2);
		pick(weather, 3); // Update by location: on at first run; off, then on again: the prompt is denied
		// The first press turns it off without any prompt.
		assertFalse(prefs.getBoolean("wr_update_location", true));
		key(weather, KeyEvent.KEYCODE_DPAD_CENTER);
		// Pausing and resuming lets the activity see that the permission is still denied. Its
		// dialog then leads to the app settings.
		controller.pause().resume();
		swipeRight(ShadowDialog.getLatestDialog()); // open the app settings
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(weather).getNextStartedActivity().getAction());
		// With the permission denied, the switch stays off.
		assertFalse(prefs.getBoolean("wr_update_location", false));

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// Once granted, the same press turns it on without a dialog.
		key(weather, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(prefs.getBoolean("wr_update_location", false));
		assertTrue(text(weather, 3), text(weather, 3).contains(weather.getString(R.string.switch_on)));
		key(weather, KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(prefs.getBoolean("wr_update_location", true));
	}

	/**
	 * The four selector results in order: start hour, start minute, end hour, end minute.
	 */
	private static Intent window(int hs, int ms, int he, int me) {
		return new Intent().putExtra("SelectResult1", hs).putExtra("SelectResult2", ms)
				.putExtra("SelectResult3", he).putExtra("SelectResult4", me);
	}

	/** A right fling over the dialog (confirm), then the posted answer runs. */
	static void swipeRight(Dialog dialog) {
		// All three events share one down time and move 300 px right within 40 ms, which is read
		// as a rightward fling.
		long t = SystemClock.uptimeMillis();
		dialog.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		dialog.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 400, 0));
		dialog.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 400, 400, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
