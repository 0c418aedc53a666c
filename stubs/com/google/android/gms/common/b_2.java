package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' GoogleApiAvailability (obfuscated name b_2), not served by
 * the registries here. a() is the instance, a(Context) the status (0 = available; the stand-in
 * location client needs only the platform, so it is always available), b(int) whether an error
 * can be resolved by the user.
 */
public class b_2 {

	private static final b_2 instance = new b_2();

	public static b_2 a() {
		return instance;
	}

	public int a(Context context) {
		return 0;
	}

	public boolean b(int status) {
		return false;
	}
}
