package com.elvator.lockscreen.entity;

import static com.elvator.lockscreen.entity.EntityVisibilityTest.insert;
import static com.elvator.lockscreen.entity.EntityVisibilityTest.overlay;
import static com.elvator.lockscreen.entity.EntityVisibilityTest.settle;
import static com.elvator.lockscreen.entity.EntityVisibilityTest.shown;
import static com.elvator.lockscreen.entity.EntityVisibilityTest.startService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.Telephony;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.elvator.common.ListFormTest;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

/** Each entity's own condition and text follow the host's data as it changes. */
@RunWith(RobolectricTestRunner.class)
public class EntityDataTest {
	/**
	 * Each test builds its own service through EntityVisibilityTest's static helpers, which share
	 * one static service field.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void stop() {
		// A fresh instance is made only to reach that static field, so the service one test
		// creates never runs into the next test.
		new EntityVisibilityTest().stop();
	}

	@Test
	public void unreadMessagesAndMissedCallsShowTheirCountsWhileAny() {
		EntityVisibilityTest.providers();
		startService();
		assertNull(shown(MissedMessageEntity.class));
		assertNull(shown(MissedCallEntity.class));

		// Only the two rows with read 0 count, so the text reads 2, not 3.
		insert(Telephony.Sms.Inbox.CONTENT_URI, "read", 0);
		insert(Telephony.Sms.Inbox.CONTENT_URI, "read", 0);
		insert(Telephony.Sms.Inbox.CONTENT_URI, "read", 1);
		settle();
		assertEquals("Unread messages: 2", shown(MissedMessageEntity.class));

		// Only the MISSED_TYPE row counts. The INCOMING_TYPE row must stay out of the count even
		// though it is also new.
		insert(CallLog.Calls.CONTENT_URI, "type", CallLog.Calls.MISSED_TYPE, "new", 1);
		insert(CallLog.Calls.CONTENT_URI, "type", CallLog.Calls.INCOMING_TYPE, "new", 1);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		settle();
		assertEquals("Missed calls: 1", shown(MissedCallEntity.class));

		// No selection is given, so every inbox row is marked read. At zero unread the entity
		// leaves the list rather than showing a count of 0.
		app.getContentResolver().update(Telephony.Sms.Inbox.CONTENT_URI, EntityVisibilityTest.row("read", 1), null, null);
		settle();
		assertNull(shown(MissedMessageEntity.class));
	}

	@Test
	public void dueSchedulesShowSoonestFirstInTheTwoScheduleEntities() {
		EntityVisibilityTest.providers();
		long now = System.currentTimeMillis();
		// Dentist gets an extra minute so the time left stays above two hours while the test runs,
		// and reads "in 2 hours". Call mum is already five minutes past, so it is the soonest.
		Object[][] rows = { { "Dentist", now + 2 * 3600_000L + 60_000, 3 }, { "Call mum", now - 5 * 60_000L, 0 },
				{ "Trip", now + 30 * 3600_000L, 1 } };
		for (Object[] r : rows) {
			insert(android.net.Uri.parse("content://com.elvator.phoneapp.clock/schedules"), "type", 2, "remark", r[0],
					"schedule_time", r[1], "advence_hours", r[2], "done", 0, "lunar", 0);
		}
		startService();
		// The past-due schedule fills the first schedule entity and the next one fills the second.
		assertTrue(shown(TimeScheduleEntity.class), shown(TimeScheduleEntity.class).startsWith("Call mum，5 minutes ago"));
		assertTrue(shown(TimeSchedule1Entity.class), shown(TimeSchedule1Entity.class).startsWith("Dentist，in 2 hours"));
		assertEquals(2, overlay(false).indexOf("TimeSchedule1Entity"));
	}

	@Test
	public void weatherShowsTheCachedFetchOfTheSavedCityOnceWritten() {
		startService();
		assertEquals("Weather data update", shown(WeatherEntity.class));
		// The fetch cache holds temperatures in kelvin: 300.15 − 273.15 = 27.0℃ and 290.15 −
		// 273.15 = 17.0℃. The two descriptions are joined with "to".
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("wr_cityname", "Seoul")
				.putString("wr_last_fetch_cache", "{\"weather\":[{\"description\":\"light rain\"},{\"description\":\"clear sky\"}],"
						+ "\"main\":{\"temp_max\":300.15,\"temp_min\":290.15}}").commit();
		settle();
		assertEquals("Seoul: light rain to clear sky, high 27.0℃, low 17.0℃", shown(WeatherEntity.class));
	}

	@Test
	public void wifiShowsOffOnAndConnectedNetwork() {
		startService();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		settle();
		assertEquals("Wi-Fi off", shown(WiFiEntity.class));

		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Home");
		shadowOf(info).setNetworkId(3);
		shadowOf(wifi).setConnectionInfo(info);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		settle();
		assertEquals("Wi-Fi connected Home", shown(WiFiEntity.class));
	}

	@Test
	public void signalShowsNetworkGenerationAndBarsWhenTheStrengthChanges() {
		startService();
		assertEquals("Signal: checking", shown(TelephonyEntity.class));
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A default SignalStrength carries no level, so LTE shows as "4G no signal".
		shadowOf(tm).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		shadowOf(tm).setSignalStrength(Shadow.newInstanceOf(SignalStrength.class));
		settle();
		assertEquals("4G no signal", shown(TelephonyEntity.class));
	}

	private void battery(boolean present, int scale, int level, int status) {
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("present", present)
				.putExtra("scale", scale).putExtra("level", level).putExtra("status", status);
		app.sendBroadcast(intent);
		// This moves the main looper clock past a second, so delayed work posted for the broadcast
		// runs before the settle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		settle();
	}

	@Test
	public void batteryTextFromLevelScaleAndStatusAndChargingChangesAreAnnounced() {
		startService();
		assertEquals("Reading battery status", shown(BatteryEntity.class));
		// The percentage is level * 100 / scale: 37/50 gives 74, 45/50 gives 90 and 20/200 gives
		// 10. A scale of 0 gives 0 instead of dividing by zero, and low values add "please
		// charge".
		Object[][] table = {
				{ true, 50, 37, BatteryManager.BATTERY_STATUS_DISCHARGING, "Battery 74" },
				{ true, 50, 45, BatteryManager.BATTERY_STATUS_CHARGING, "Battery charging 90" },
				{ true, 100, 100, BatteryManager.BATTERY_STATUS_CHARGING, "Battery fully charged" },
				{ true, 200, 20, BatteryManager.BATTERY_STATUS_DISCHARGING, "Battery 10, please charge" },
				{ true, 0, 30, BatteryManager.BATTERY_STATUS_NOT_CHARGING, "Battery 0, please charge" },
				{ false, -1, -1, BatteryManager.BATTERY_STATUS_UNKNOWN, "No battery" } };
		for (Object[] row : table) {
			battery((Boolean) row[0], (Integer) row[1], (Integer) row[2], (Integer) row[3]);
			assertEquals(row[4], shown(BatteryEntity.class));
		}
		// Clearing here leaves only what the three broadcasts below announce.
		ShadowLog.clear();
		battery(true, 100, 40, BatteryManager.BATTERY_STATUS_DISCHARGING);
		battery(true, 100, 40, BatteryManager.BATTERY_STATUS_CHARGING);
		battery(true, 100, 40, BatteryManager.BATTERY_STATUS_NOT_CHARGING);
		assertEquals("[Charging stopped, battery 40, Charging started, battery 40]", ListFormTest.spoken().toString());
	}
}
