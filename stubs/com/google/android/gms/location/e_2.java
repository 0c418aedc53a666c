package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationCallback (obfuscated name e_2), not served by the
 * registries here. Written from GoogleLocationHelper's calls: a(LocationResult) receives each fix.
 */
public abstract class e_2 {

	public void a(LocationResult result) {
	}
}
