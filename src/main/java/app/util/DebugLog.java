/*
 * Writes debug lines to the Android log under one tag, only while the public enabled flag is set,
 * prefixing each line with the caller's file, method and line number.
 */
package app.util;

import android.annotation.SuppressLint;
import android.util.Log;

public class DebugLog {
	private static String TAG = "DMRC";
	public static boolean enabled;

	public static boolean isEnabled() {
		return enabled;
	}

	@SuppressLint("DefaultLocale")
	private static String formatMessage(StackTraceElement[] stackTraceElements,
			String message) {
		// Index 0 is d itself, where the Throwable was created, so index 1 is the caller being
		// reported.
		return String.format("[%s]/[%s]:[%d] : %s",
				stackTraceElements[1].getFileName(),
				stackTraceElements[1].getMethodName(),
				stackTraceElements[1].getLineNumber(), message);
	}

	public static void d(String m) {
		if (!isEnabled()) {
			return;
		}
		StackTraceElement[] stacks = new Throwable().getStackTrace();
		Log.d(TAG, formatMessage(stacks, m));
	}
}
