package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

/**
 * Stand-in for Google Play services' LocationResult, not served by the registries here.
 * create makes one; getLastLocation gives the newest (last) location.
 */
public final class LocationResult {

	private final List<Location> locations;

	private LocationResult(List<Location> locations) {
		this.locations = locations;
	}

	public static LocationResult create(List<Location> locations) {
		return new LocationResult(locations);
	}

	public Location getLastLocation() {
		// An empty list throws here, where Play services gives null.
		return locations.get(locations.size() - 1);
	}
}
