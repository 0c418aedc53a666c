package app.core.startup;

import android.app.Application;

import com.elvator.common.SystemUtils;

/**
 * Start-up work of LockScreenApplication. The shared helpers (SystemUtils.appContext and the
 * effect sounds) are otherwise set up only by the screens; after the locale-change restart the
 * process comes back with the lock-screen service alone, so they are set up here from the
 * application context.
 */
public class AppInitializer {

	/**
	 * Passes the application itself, so the stored context outlives every activity and service.
	 */
	public static void init(Application application) {
		SystemUtils.initContext(application);
	}
}
