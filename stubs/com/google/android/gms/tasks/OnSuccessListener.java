package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' OnSuccessListener, not served by the registries here.
 */
public interface OnSuccessListener<T> {

	void onSuccess(T result);
}
