package com.elvator.weather;

import static com.elvator.weather.WeatherActivityTest.cityCode;
import static com.elvator.weather.WeatherActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.elvator.weather.bean.CurrentResponce;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServers;

/** The weather fetch cache and its update timing. */
@RunWith(RobolectricTestRunner.class)
public class WeatherFetchTaskTest {
	/**
	 * One hour in milliseconds.
	 */
	private static final long HOUR = 3600000L;
	private Context app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		StandInServers.start();
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	@Test
	public void shouldUpdateOnceTheIntervalHasPassed() {
		long now = System.currentTimeMillis();
		// With no stored fetch time the update is always due.
		assertTrue("never fetched", WeatherFetchTask.shouldUpdate(app));
		assertFalse(due(2, now - HOUR));
		// With a 2 h interval, a fetch 1 h ago is not due and one 2 h 1 s ago is.
		assertTrue(due(2, now - 2 * HOUR - 1000));
		assertFalse(due(5, now - 3 * HOUR));
		assertFalse("0 h counts as 2 h", due(0, now - HOUR));
		assertTrue("0 h counts as 2 h", due(0, now - 3 * HOUR));
		assertTrue("a fetch in the future counts as elapsed", due(2, now + 3 * HOUR));
	}

	@Test
	public void isUpdateTimeHonoursTheSwitchAndTheWindow() {
		assertTrue(inWindow(1, 0, 0, 23, 59));
		assertFalse("auto update off", inWindow(0, 0, 0, 23, 59));
		// A start of 23:59 and an end of 23:58 wrap past midnight. The window then covers all but
		// the minute between end and start.
		assertTrue("a window across midnight", inWindow(1, 23, 59, 23, 58));
		Calendar now = Calendar.getInstance();
		int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		// The window is chosen to exclude the current time: 12:30–23:59 before noon, 0:00–11:30
		// after.
		if (minutes < 12 * 60) {
			assertFalse(inWindow(1, 12, 30, 23, 59));
		} else {
			assertFalse(inWindow(1, 0, 0, 11, 30));
		}
	}

	@Test
	public void updateCachesTodaysWeatherAndRunsOneFetchAtATime() throws Exception {
		prefs.edit().putString("wr_citycode", cityCode(37.5735, 126.9790)).putString("wr_cityname", "종로구")
				.putBoolean("wr_update_location", false).commit();
		List<Object> first = new ArrayList<>();
		List<Object> second = new ArrayList<>();
		WeatherFetchTask.updateWeather(app, first::add);
		// The second call starts no second fetch. It replaces the callback, so only second
		// receives the one result.
		WeatherFetchTask.updateWeather(app, second::add); // still running: only the callback changes
		waitFor(() -> !second.isEmpty());
		assertTrue(first.isEmpty());
		assertEquals(1, second.size());
		assertFalse(WeatherFetchTask.shouldUpdate(app));
		CurrentResponce cached = JSON.parseObject(prefs.getString("wr_last_fetch_cache", null), CurrentResponce.class);
		assertEquals("晴", cached.getWeather().get(0).getDescription());
		// Kelvin values. temp_max comes from today's daily forecast, not from the current reading.
		assertEquals(294.15, cached.getMain().getTemp(), 0.01); // now 21 °C
		assertEquals(296.15, cached.getMain().getTemp_max(), 0.01); // today's daily max 23 °C
		assertEquals(287.15, cached.getMain().getTemp_min(), 0.01);
		assertEquals("종로구", prefs.getString("wr_cityname", null));
	}

	@Test
	public void updateByLocationReplacesTheCityWithTheNearestPlace() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(33.4840);
		here.setLongitude(126.4800);
		LocationManager lm = app.getSystemService(LocationManager.class);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			shadowOf(lm).setProviderEnabled(provider, true);
			shadowOf(lm).setLastKnownLocation(provider, here);
		}
		prefs.edit().putString("wr_citycode", cityCode(37.5735, 126.9790)).putString("wr_cityname", "종로구")
				.putBoolean("wr_update_location", true).remove("wr_last_fetch_cache").commit();
		WeatherFetchTask.updateWeather(app, null);
		waitFor(() -> prefs.getString("wr_last_fetch_cache", null) != null);
		assertEquals("Nohyeong-dong", prefs.getString("wr_cityname", null));
		assertFalse(prefs.getBoolean("wr_update_location", true));
		assertTrue(prefs.getString("wr_last_fetch_cache", null).contains("小雪"));
	}

	@Test
	public void fetchWeatherSendsTheKeyAndLocationOverHttpsOnly() {
		ProxySelector server = ProxySelector.getDefault();
		List<String> schemes = new ArrayList<>();
		// The default selector is wrapped to record each request's scheme while still routing to
		// the same servers.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				schemes.add(uri.getScheme());
				return server.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
				server.connectFailed(uri, sa, e);
			}
		});
		try {
			// The arguments are longitude first, then latitude.
			assertEquals(296.15, WeatherFetchTask.fetchWeather(126.9790, 37.5735, true).getMain().getTemp_max(), 0.01);
		} finally {
			ProxySelector.setDefault(server);
		}
		assertTrue(schemes.contains("https"));
		assertFalse(schemes.contains("http"));
	}

	private boolean due(int hours, long lastFetch) {
		// Both values are committed before the call, so shouldUpdate reads them back at once.
		prefs.edit().putInt("wr_updatetimespace", hours).putLong("wr_last_fetch_timestamp", lastFetch).commit();
		return WeatherFetchTask.shouldUpdate(app);
	}

	private boolean inWindow(int on, int hs, int ms, int he, int me) {
		// wr_autoupdate is an int switch, 1 for on and 0 for off.
		prefs.edit().putInt("wr_autoupdate", on).putInt("wr_update_hour_start", hs).putInt("wr_update_minutes_start", ms)
				.putInt("wr_update_hour_end", he).putInt("wr_update_minutes_end", me).commit();
		return WeatherFetchTask.isUpdateTime(app);
	}
}
