package com.elvator.weather;

import static com.elvator.weather.WeatherActivityTest.cityCode;
import static com.elvator.weather.WeatherActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.elvator.lockscreen.LockScreenApplication;
import com.elvator.lockscreen.LockScreenService;
import com.elvator.lockscreen.entity.EntityManager;
import com.elvator.lockscreen.entity.WeatherEntity;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServers;

/** The weather entity on the lock screen, and the refresh on a language change. */
@RunWith(RobolectricTestRunner.class)
public class WeatherEntityTest {

	@Test
	public void showsTheCachedWeatherAndRefreshesItWhenDueAndOnALanguageChange() throws Exception {
		StandInServers.start();
		LockScreenApplication app = (LockScreenApplication) RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// A fresh timestamp means no fetch is due. The cached JSON is shown as it is.
		long fetched = System.currentTimeMillis();
		// The update window spans 0:00 to 23:59, so the time of day never blocks a fetch. The
		// cache temperatures are in kelvin: 300.15 K is 27.0 ℃ and 280.15 K is 7.0 ℃.
		prefs.edit().putString("wr_citycode", cityCode(37.5735, 126.9790)).putString("wr_cityname", "종로구")
				.putBoolean("wr_update_location", false).putInt("wr_update_hour_start", 0)
				.putInt("wr_update_hour_end", 23).putInt("wr_update_minutes_end", 59)
				.putLong("wr_last_fetch_timestamp", fetched)
				.putString("wr_last_fetch_cache", "{\"weather\":[{\"description\":\"old sky\"}],\"main\":{\"temp_max\":300.15,\"temp_min\":280.15}}")
				.commit();
		org.robolectric.android.controller.ServiceController<LockScreenService> service =
				Robolectric.buildService(LockScreenService.class).create();
		WeatherEntity entity = EntityManager.getDefault().getEntity(WeatherEntity.class);
		waitFor(() -> entity.getSpeakString().startsWith("종로구: old sky"));
		assertTrue(entity.getSpeakString(), entity.getSpeakString().contains("27.0℃") && entity.getSpeakString().contains("7.0℃"));
		// An unchanged timestamp proves no fetch ran.
		assertEquals("not due: no fetch", fetched, prefs.getLong("wr_last_fetch_timestamp", 0));

		// Due: the next start (screen on) fetches; the start after that shows the new weather.
		prefs.edit().putLong("wr_last_fetch_timestamp", 0).commit();
		// Timestamp 0 makes a fetch due. This start fetches and stores, and only the next start
		// shows the result.
		entity.start();
		waitFor(() -> prefs.getLong("wr_last_fetch_timestamp", 0) > 0);
		entity.start();
		waitFor(() -> entity.getSpeakString().contains("晴"));
		assertTrue(entity.getSpeakString(), entity.getSpeakString().contains("23.0℃"));

		// A language change refetches in the new language (the app then ends its process: kept from exiting here).
		SecurityManager previous = System.getSecurityManager();
		// This manager allows everything except exit. The process's exit turns into a
		// SecurityException caught below.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		boolean rotated = false;
		try {
			Configuration landscape = new Configuration(app.getResources().getConfiguration());
			landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
			// Only orientation differs here. The rotated flag proves the exception came from the
			// language change and not from this call.
			app.onConfigurationChanged(landscape); // the same language: the process goes on
			rotated = true;
			// The configuration passed next carries the new "ko" language.
			RuntimeEnvironment.setQualifiers("ko");
			app.onConfigurationChanged(new Configuration(app.getResources().getConfiguration()));
			fail("the process should end");
		} catch (SecurityException expected) {
			assertTrue("a rotation ended the process", rotated);
		} finally {
			// The previous manager is restored even when the assertions fail.
			System.setSecurityManager(previous);
		}
		// The refetch in the new language lands in the cache first. The next start then shows it.
		waitFor(() -> String.valueOf(prefs.getString("wr_last_fetch_cache", null)).contains("맑음"));
		entity.start();
		waitFor(() -> entity.getSpeakString().contains("맑음"));
		service.destroy();
	}
}
