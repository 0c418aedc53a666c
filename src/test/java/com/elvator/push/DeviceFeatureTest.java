package com.elvator.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DeviceFeature's JSON snapshot holds the device's values. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFeatureTest {

	@Test
	public void snapshotHoldsTheDeviceValues() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Without the location permission the last known passive fix could not be read, and
		// latitude and longitude would not hold these values.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.PASSIVE_PROVIDER);
		fix.setLatitude(37.5665);
		fix.setLongitude(126.978);
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix);

		// init has to run before toJSON, because the snapshot is taken from the application it is
		// given.
		DeviceFeature.getInstance().init(app);
		JSONObject json = JSON.parseObject(DeviceFeature.getInstance().toJSON());

		assertEquals(Build.MODEL, json.getString("model"));
		assertEquals(Build.BRAND, json.getString("brand"));
		assertEquals(Build.MANUFACTURER, json.getString("vendor"));
		assertEquals(Build.VERSION.SDK_INT, json.getIntValue("api"));
		assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode, json.getIntValue("versionCode"));
		assertEquals(-1, json.getIntValue("elvatorCode")); // the phone app is not installed
		// The 1e-9 tolerance allows for the double passing through JSON text.
		assertEquals(37.5665, json.getDoubleValue("latitude"), 1e-9);
		assertEquals(126.978, json.getDoubleValue("longitude"), 1e-9);
	}
}
