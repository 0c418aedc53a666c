package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' GoogleApiAvailability, not served by the registries here.
 * isGooglePlayServicesAvailable gives 0 (success): the stand-in location client needs only the
 * platform, so it is always available; isUserResolvableError says whether an error can be resolved
 * by the user.
 */
public class GoogleApiAvailability {

	private static final GoogleApiAvailability instance = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return instance;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		return 0;
	}

	public boolean isUserResolvableError(int status) {
		// This always gives false. Play services counts missing or outdated services as
		// resolvable.
		return false;
	}
}
