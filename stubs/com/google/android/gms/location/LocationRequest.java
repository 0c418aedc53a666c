package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest, not served by the registries here.
 * a(int) sets the priority, f(long) the interval and g(long) the fastest interval, in ms.
 */
public final class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	int priority = PRIORITY_HIGH_ACCURACY;
	long interval;
	long fastestInterval;

	public LocationRequest a(int priority) {
		this.priority = priority;
		return this;
	}

	public LocationRequest f(long millis) {
		this.interval = millis;
		return this;
	}

	public LocationRequest g(long millis) {
		this.fastestInterval = millis;
		return this;
	}
}
