package com.elvator.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.elvator.common.SelectableItem;
import com.elvator.lockscreen.kc.R;
import com.elvator.weather.bean.Attention;
import com.elvator.weather.bean.City;
import com.elvator.weather.bean.Coord;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import stubs.server.StandInServers;

/** The weather screen. */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {
	private Context app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		StandInServers.start();
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	@Test
	public void firstOpenAsksForACityThenShowsItsForecast() throws Exception {
		WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		// With no saved city the screen speaks its indication and starts CitySelectActivity for a
		// result.
		assertTrue(spoke(weather.getString(R.string.the_weather_indicat)));
		ShadowActivity.IntentForResult choose = shadowOf(weather).getNextStartedActivityForResult();
		assertEquals(CitySelectActivity.class.getName(), choose.intent.getComponent().getClassName());

		// The city screen, located at 우1동 (Busan): auto-locate saves the nearest place and returns.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// Both providers are enabled with the same fix, so the result does not depend on which one
		// is asked.
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(35.1637);
		here.setLongitude(129.1588);
		LocationManager lm = app.getSystemService(LocationManager.class);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			shadowOf(lm).setProviderEnabled(provider, true);
			shadowOf(lm).setLastKnownLocation(provider, here);
		}
		// The city screen is built from the intent the weather screen sent, so it gets the same
		// extras.
		CitySelectActivity city = Robolectric.buildActivity(CitySelectActivity.class, choose.intent).setup().get();
		key(city, KeyEvent.KEYCODE_DPAD_CENTER); // "Locate automatically"
		waitFor(city::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
		assertEquals("U 1-dong", prefs.getString("wr_cityname", null));

		// Robolectric does not deliver the result by itself. The city screen's result intent is
		// handed back here.
		shadowOf(weather).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		// Seven daily rows mark a complete forecast. The spoken success message comes with it.
		waitFor(() -> days(weather) == 7 && spoke(weather.getString(R.string.weather_acquired_su)));
		assertEquals("U 1-dong", text(weather, 0));
		assertTrue(text(weather, 1), text(weather, 1).contains("小雨")); // lang=cn for English
		assertTrue(text(weather, 1), text(weather, 1).contains("20.0℃"));
	}

	@Test
	public void showsUpdatesAndSwitchesCities() throws Exception {
		// A default city plus one followed city in wr_attentions, both stored as City JSON built
		// by cityCode.
		prefs.edit().putString("wr_citycode", cityCode(37.5735, 126.9790)).putString("wr_cityname", "종로구")
				.putString("wr_attentions", JSON.toJSONString(List.of(new Attention(cityCode(35.1631, 129.1636), "해운대구"))))
				.commit();
		WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		waitFor(() -> days(weather) == 7);
		assertEquals("종로구", text(weather, 0));
		assertTrue(text(weather, 1), text(weather, 1).contains("晴") && text(weather, 1).contains("23.0℃"));

		// RIGHT goes through the followed cities, then wraps back to the default. LEFT steps the
		// other way.
		key(weather, KeyEvent.KEYCODE_DPAD_RIGHT); // the followed city
		waitFor(() -> "해운대구".equals(text(weather, 0)) && days(weather) == 7);
		assertTrue(spoke("해운대구"));
		assertTrue(text(weather, 1), text(weather, 1).contains("小雨"));
		key(weather, KeyEvent.KEYCODE_DPAD_RIGHT); // wraps to the default city
		assertEquals("종로구", text(weather, 0));
		key(weather, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("해운대구", text(weather, 0));
		key(weather, KeyEvent.KEYCODE_DPAD_LEFT);

		// Data update: the server answers; then the server is out of reach; then no network at all.
		pick(weather, weather.listItems.size() - 2);
		waitFor(() -> spoke(weather.getString(R.string.weather_acquired_su)));
		// The default selector is restored in finally, so later fetches reach the servers again.
		ProxySelector proxies = ProxySelector.getDefault();
		ProxySelector.setDefault(closedPort());
		try {
			// The log is cleared so spoke only matches messages from this failing fetch.
			ShadowLog.clear();
			pick(weather, weather.listItems.size() - 2);
			waitFor(() -> spoke(weather.getString(R.string.weather_acquisition_1)));
			assertEquals(7, days(weather)); // the last forecast stays
		} finally {
			ProxySelector.setDefault(proxies);
		}
		// With no active network the message is checked without waitFor, so it is spoken at once,
		// before any request.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		pick(weather, weather.listItems.size() - 2);
		assertTrue(spoke(weather.getString(R.string.network_not_availab)));
	}

	/**
	 * Only coordinates are set. The name is stored apart, under wr_cityname.
	 */
	static String cityCode(double lat, double lon) {
		Coord coord = new Coord();
		coord.setLat(lat);
		coord.setLon(lon);
		City city = new City();
		city.setCoord(coord);
		return JSON.toJSONString(city);
	}

	/** A proxy for every host on a port nobody listens on. */
	public static ProxySelector closedPort() throws IOException {
		int port;
		// Binding port 0 yields a free port. Once the socket closes nothing listens there, so
		// connections through the proxy fail.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port));
		return new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return List.of(proxy);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		};
	}

	static int days(WeatherActivity a) {
		// Only DailyWeatherItem rows count. The name row and action rows do not.
		return (int) a.listItems.stream().filter(i -> i instanceof DailyWeatherItem).count();
	}

	static String text(com.elvator.common.ListTouchFormActivity a, int i) {
		SelectableItem item = a.listItems.get(i);
		// A row's text is the string it speaks.
		return item.getCommonSpeakString(a);
	}

	static void key(Activity a, int code) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		// The looper idles after each key, so work posted by that key runs before the next one.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Moves to row i with the D-pad and confirms it. */
	static void pick(com.elvator.common.ListTouchFormActivity a, int i) {
		while (a.listView.getCurrentPosition() < i) key(a, KeyEvent.KEYCODE_DPAD_DOWN);
		while (a.listView.getCurrentPosition() > i) key(a, KeyEvent.KEYCODE_DPAD_UP);
		key(a, KeyEvent.KEYCODE_DPAD_CENTER);
	}

	static boolean spoke(String text) {
		// Matches INFO entries under tag "Speaker". ShadowLog keeps them until cleared, so earlier
		// messages match too.
		return ShadowLog.getLogsForTag("Speaker").stream().anyMatch(l -> l.type == Log.INFO && l.msg.contains(text));
	}

	/** Idles the main looper until the condition holds (work off the UI thread posts back to it). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The limit is 20 s. Work off the UI thread runs in real time, so the loop sleeps 20 ms
		// between idles instead of only idling.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
