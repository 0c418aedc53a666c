package b.b.a.a.f;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play services' Task (its obfuscated name is not in the code; the stand-in
 * location client returns it from getLastLocation), not served by the registries here. The
 * result is already known; a(c_2) hands it to the listener on the main thread, after the caller
 * has returned, as the real task does.
 */
public class Task<T> {

	private final T result;

	public Task(T result) {
		this.result = result;
	}

	/** addOnSuccessListener */
	public Task<T> a(c_2<T> listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.a(result));
		return this;
	}
}
