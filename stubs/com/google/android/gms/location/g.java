package com.google.android.gms.location;

import android.content.Context;

/**
 * Stand-in for Google Play services' LocationServices (obfuscated name g), not served by the
 * registries here: a(Context) is getFusedLocationProviderClient.
 */
public class g {

	public static b_2 a(Context context) {
		return new b_2(context);
	}
}
