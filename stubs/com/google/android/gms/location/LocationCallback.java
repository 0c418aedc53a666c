package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationCallback, not served by the registries here. Written
 * from GoogleLocationHelper's calls: onLocationResult receives each fix.
 */
public abstract class LocationCallback {

	public void onLocationResult(LocationResult result) {
	}
}
