package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play services' FusedLocationProviderClient, not served
 * by the registries here. It hands on to the platform's LocationManager: a request listens to
 * every provider except the passive one (the platform delivers only while a provider is on), and
 * each fix reaches the callback on the given Looper.
 */
public class FusedLocationProviderClient {

	private final LocationManager manager;
	private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

	FusedLocationProviderClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	@SuppressLint("MissingPermission")
	public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
		// Each fix comes as its own one-location result, while the real client may batch several.
		LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
		listeners.put(callback, listener);
		for (String provider : providers()) {
			manager.requestLocationUpdates(provider, request.interval, 0, listener, looper);
		}
	}

	public void removeLocationUpdates(LocationCallback callback) {
		manager.removeUpdates(listeners.remove(callback));
	}

	/** The newest last-known fix of the providers, or null. */
	@SuppressLint("MissingPermission")
	public Task<Location> getLastLocation() {
		Location last = null;
		for (String provider : manager.getAllProviders()) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (last == null || location.getTime() > last.getTime())) {
				last = location;
			}
		}
		return new Task<>(last);
	}

	/** The platform delivers each fix at once, so nothing is held back. */
	public void flushLocations() {
	}

	private List<String> providers() {
		List<String> result = new ArrayList<>(manager.getAllProviders());
		result.remove(LocationManager.PASSIVE_PROVIDER);
		return result;
	}
}
