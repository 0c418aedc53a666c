package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

/**
 * Stand-in for Google Play services' LocationResult, not served by the registries here.
 * a(List) creates one; l() gives the newest (last) location.
 */
public final class LocationResult {

	private final List<Location> locations;

	private LocationResult(List<Location> locations) {
		this.locations = locations;
	}

	public static LocationResult a(List<Location> locations) {
		return new LocationResult(locations);
	}

	public Location l() {
		return locations.get(locations.size() - 1);
	}
}
