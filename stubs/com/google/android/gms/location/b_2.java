package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import b.b.a.a.f.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play services' FusedLocationProviderClient (obfuscated name b_2), not served
 * by the registries here. It hands on to the platform's LocationManager: a request listens to
 * every provider except the passive one (the platform delivers only while a provider is on), and
 * each fix reaches the callback on the given Looper.
 */
public class b_2 {

	private final LocationManager manager;
	private final Map<e_2, LocationListener> listeners = new HashMap<>();

	b_2(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** requestLocationUpdates */
	@SuppressLint("MissingPermission")
	public void a(LocationRequest request, e_2 callback, Looper looper) {
		LocationListener listener = location -> callback.a(LocationResult.a(Collections.singletonList(location)));
		listeners.put(callback, listener);
		for (String provider : providers()) {
			manager.requestLocationUpdates(provider, request.interval, 0, listener, looper);
		}
	}

	/** removeLocationUpdates */
	public void a(e_2 callback) {
		manager.removeUpdates(listeners.remove(callback));
	}

	/** getLastLocation: the newest last-known fix of the providers, or null. */
	@SuppressLint("MissingPermission")
	public Task<Location> f() {
		Location last = null;
		for (String provider : manager.getAllProviders()) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (last == null || location.getTime() > last.getTime())) {
				last = location;
			}
		}
		return new Task<>(last);
	}

	/** flushLocations: the platform delivers each fix at once, so nothing is held back. */
	public void e() {
	}

	private List<String> providers() {
		List<String> result = new ArrayList<>(manager.getAllProviders());
		result.remove(LocationManager.PASSIVE_PROVIDER);
		return result;
	}
}
