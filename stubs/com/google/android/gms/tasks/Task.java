package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play services' Task, not served by the registries here; the stand-in
 * location client returns it from getLastLocation. The result is already known;
 * addOnSuccessListener hands it to the listener on the main thread, after the caller has
 * returned, as the real task does.
 */
public class Task<T> {

	private final T result;

	public Task(T result) {
		this.result = result;
	}

	public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
		return this;
	}
}
