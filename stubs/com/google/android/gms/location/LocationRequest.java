package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest, not served by the registries here.
 * f(long) sets the interval in ms; the platform stand-in client has no use for a(int) priority
 * or g(long) fastest interval.
 */
public final class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	long interval;

	public LocationRequest a(int priority) {
		return this;
	}

	public LocationRequest f(long millis) {
		this.interval = millis;
		return this;
	}

	public LocationRequest g(long millis) {
		return this;
	}
}
