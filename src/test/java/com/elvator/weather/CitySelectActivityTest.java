package com.elvator.weather;

import static com.elvator.weather.WeatherActivityTest.pick;
import static com.elvator.weather.WeatherActivityTest.text;
import static com.elvator.weather.WeatherActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import app.util.IdRes;

import com.alibaba.fastjson.JSON;
import com.elvator.weather.bean.City;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServers;

/** Choosing a city (auto-locate: WeatherActivityTest's first open). */
@RunWith(RobolectricTestRunner.class)
public class CitySelectActivityTest {
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// The names and coordinates asserted below are the answers of the servers started here.
		StandInServers.start();
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void searchByNameSavesThePickedPlace() throws Exception {
		CitySelectActivity activity = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
		// Row 1 opens the search dialog. Row 0 is auto-locate, covered in WeatherActivityTest.
		pick(activity, 1); // Search
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(IdRes.name)).setText("노형");
		input.findViewById(IdRes.btn_right).performClick();
		// The click is handled on the main looper. The search answer then arrives off the UI
		// thread, so waitFor polls until the list reaches level 2.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> activity.formLevel == 2);
		assertEquals(1, activity.listItems.size());
		// The row text doubles as the failure message, so a mismatch shows what was listed.
		assertTrue(text(activity, 0), text(activity, 0).startsWith("노형동"));

		pick(activity, 0);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// With SET_CURRENT_CITY left at its default, the pick goes to preferences: the name under
		// wr_cityname and the coordinates as City JSON under wr_citycode.
		assertEquals("노형동", prefs.getString("wr_cityname", null));
		City city = JSON.parseObject(prefs.getString("wr_citycode", null), City.class);
		assertEquals(33.4837, city.getCoord().getLat(), 1e-6);
		assertEquals(126.4803, city.getCoord().getLon(), 1e-6);
	}

	@Test
	public void anEmptySearchAnswerShowsAnEmptyPage() {
		CitySelectActivity activity = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
		// The callback is driven directly, with no server. An empty body still moves the list to
		// level 2, with no rows.
		PlaceSearchCallback callback = new PlaceSearchCallback(new SearchInputHandler(activity));
		callback.onResponse("");
		callback.onComplete();
		assertEquals(2, activity.formLevel);
		assertEquals(0, activity.listItems.size());
	}

	@Test
	public void drillDownReturnsTheDongWhenNotSettingTheCurrentCity() throws Exception {
		// With SET_CURRENT_CITY false the pick is only returned in the result intent, and
		// preferences stay empty (checked last).
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CitySelectActivity.class).putExtra("SET_CURRENT_CITY", false);
		CitySelectActivity activity = Robolectric.buildActivity(CitySelectActivity.class, intent).setup().get();
		// Level 2 lists wide areas, level 3 their cities and level 4 their dongs. Each pick loads
		// the next level off the UI thread, hence the waits.
		pick(activity, 2); // Choose a city: wide areas
		waitFor(() -> activity.formLevel == 2);
		assertEquals(3, activity.listItems.size());
		assertEquals("부산광역시", text(activity, 1));
		pick(activity, 1); // its cities
		waitFor(() -> activity.formLevel == 3);
		assertEquals("해운대구", text(activity, 0));
		pick(activity, 0); // its dongs
		waitFor(() -> activity.formLevel == 4);
		assertEquals("중1동", text(activity, 1));
		pick(activity, 1);

		assertTrue(activity.isFinishing());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("중1동", result.getStringExtra("wr_cityname"));
		City city = JSON.parseObject(result.getStringExtra("wr_citycode"), City.class);
		assertEquals(35.1618, city.getCoord().getLat(), 1e-6);
		assertEquals(129.1631, city.getCoord().getLon(), 1e-6);
		assertNull(prefs.getString("wr_citycode", null));
	}
}
