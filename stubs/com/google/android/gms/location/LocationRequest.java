package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest, not served by the registries here.
 * setInterval sets the interval in ms; the platform stand-in client has no use for the priority
 * or the fastest interval.
 */
public final class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	/**
	 * This stays 0 unless set. Play services defaults to one hour.
	 */
	long interval;

	public LocationRequest setPriority(int priority) {
		return this;
	}

	public LocationRequest setInterval(long millis) {
		this.interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		return this;
	}
}
