package app.stats.page;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the page analytics SDK that the screens report their pause/resume to. Nothing is
 * sent anywhere: each page change is only logged.
 */
public class PageTracker {

	private static final String TAG = "PageTracker";

	public static void onResume(Context context) {
		Log.v(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.v(TAG, "pause " + context.getClass().getSimpleName());
	}
}
