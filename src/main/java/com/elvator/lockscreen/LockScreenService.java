package com.elvator.lockscreen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import com.elvator.common.Config;
import com.elvator.lockscreen.entity.EntityManager;
import com.elvator.lockscreen.kc.R;

/**
 * Keeps the lock screen: the entities, the overlay window holding LockScreenView, the password pad
 * overlay, and the screen off/on handling that locks the phone again.
 */
public class LockScreenService extends Service {
	private static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "lockscreen";

	/**
	 * Set in onCreate and cleared in onDestroy; the static helpers do nothing while it is null.
	 */
	private static LockScreenService instance;
	/** True between screen off and screen on. */
	public static boolean screenOff = false;
	/** True while the lock screen is being brought up by the service after screen on, until the next unlock. */
	public static boolean launching = false;

	private WindowManager windowManager;
	private LockScreenView lockView;
	private boolean lockShown = false;
	private PasswordInputLayout passwordLayout;

	private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				screenOff = true;
				EntityManager.getDefault().stop();
				// A reset queued by a launch must not unlock the screen that is being locked now.
				LockScreenHiddenActivity.cancelReset();
				// The pad is removed and the lock added while the screen is off, so the lock is
				// already up when the screen turns on.
				endInputPassword(LockScreenService.this);
				// isLockEnabled is true when the setting was never stored.
				if (isLockEnabled()) {
					showLock();
				}
			} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				screenOff = false;
				EntityManager.getDefault().start();
				if (isLockEnabled()) {
					// Set before the hidden activity starts; only hideLock clears it.
					launching = true;
					Intent lock = new Intent(LockScreenService.this, LockScreenHiddenActivity.class);
					// NEW_TASK is needed to start an activity from the service; SINGLE_TOP reuses
					// a hidden activity already on top.
					lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NO_ANIMATION);
					lock.putExtra("fromService", true);
					startActivity(lock);
				}
			}
		}
	};

	public static LockScreenService getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// On O and later the service runs in the foreground with a low-importance notification;
		// before O nothing is shown.
		startForegroundIfRequired();
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// init comes first because showLock refreshes the list from the entities.
		EntityManager.getDefault().init();
		lockView = new LockScreenView(this);
		showLock();
		EntityManager.getDefault().start();

		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		// Screen on and off broadcasts reach only a receiver registered at runtime, so relocking
		// needs the service alive.
		registerReceiver(screenReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// Unregistered first, so no screen event acts on a service being torn down.
		unregisterReceiver(screenReceiver);
		removePasswordLayout();
		hideLock();
		EntityManager.getDefault().stop();
		EntityManager.getDefault().dispose();
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void startForegroundIfRequired() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
				getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		Notification notification = new Notification.Builder(this, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.ic_lock_idle_lock)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.lock_screen))
				.build();
		startForeground(NOTIFICATION_ID, notification);
	}

	private boolean isLockEnabled() {
		return Config.getInstance().getBoolean(getString(R.string.function_lockscreen), true);
	}

	/**
	 * Adds an overlay window; false when the overlay permission is missing (the hidden activity
	 * then asks for it).
	 */
	private boolean addOverlay(View view) {
		try {
			windowManager.addView(view, overlayParams());
			return true;
		} catch (WindowManager.BadTokenException e) {
			return false;
		}
	}

	private WindowManager.LayoutParams overlayParams() {
		// Apps targeting O and later must use TYPE_APPLICATION_OVERLAY rather than TYPE_PHONE.
		int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		// No FLAG_NOT_FOCUSABLE, so the overlay takes key focus and gets the D-pad, digit and menu
		// keys.
		return new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, type,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.OPAQUE);
	}

	private void showLock() {
		// lockShown keeps the view from being added twice; a failed add leaves it false, so the
		// next screen off tries again.
		if (lockShown || !addOverlay(lockView)) {
			return;
		}
		lockShown = true;
		lockView.refresh();
		lockView.requestListFocus();
		LockScreenHiddenActivity activity = LockScreenHiddenActivity.getInstance();
		if (activity != null) {
			activity.setFullscreenFlags();
		}
	}

	private void hideLock() {
		// Cleared even when no overlay is shown.
		launching = false;
		if (!lockShown) {
			return;
		}
		windowManager.removeView(lockView);
		lockShown = false;
		LockScreenHiddenActivity activity = LockScreenHiddenActivity.getInstance();
		if (activity != null) {
			activity.clearFullscreenFlags();
		}
	}

	private void removePasswordLayout() {
		if (passwordLayout != null) {
			windowManager.removeView(passwordLayout);
			passwordLayout = null;
		}
	}

	/**
	 * Redraws the lock screen list from the visible entities (on the main thread); nothing before
	 * the overlay exists.
	 */
	public static void refreshOverlay() {
		if (instance != null && instance.lockView != null) {
			instance.lockView.refresh();
		}
	}

	/** Shows the lock screen overlay. */
	public static void lockScreen(Context context) {
		if (instance != null) {
			instance.showLock();
		}
	}

	/** Takes the lock screen overlay away, e.g. while an activity started from it is in front. */
	public static void requestUnlock(Context context) {
		if (instance != null) {
			instance.hideLock();
		}
	}

	/**
	 * Hides the lock screen; a verified unlock also ends the hidden activity, so the phone is
	 * unlocked.
	 */
	public static void sendUnlock(Context context, boolean verified) {
		// The overlay is hidden even when verified is false; only then does the hidden activity
		// stay.
		requestUnlock(context);
		if (verified) {
			LockScreenHiddenActivity activity = LockScreenHiddenActivity.getInstance();
			if (activity != null) {
				activity.exitWithoutAnimation();
			}
		}
	}

	/**
	 * Shows the password pad over the lock screen. purpose as PasswordInputLayout (2 verify, 0
	 * set); target is what a right password does (1 settings, 2 unlock, 3 pending entity, 4 dial,
	 * 5 stop the movement alarm).
	 */
	public static void startBeginInputPassword(Context context, int purpose, int target) {
		LockScreenService service = instance;
		if (service == null) {
			return;
		}
		// Only one pad at a time: a previous one is removed first.
		service.removePasswordLayout();
		PasswordInputLayout layout = new PasswordInputLayout(service);
		layout.setInputPurpose(purpose);
		layout.setTargetAfterVerify(target);
		// Without the overlay permission no pad is shown and passwordLayout stays null.
		if (service.addOverlay(layout)) {
			service.passwordLayout = layout;
			layout.requestFocus();
		}
	}

	/** Removes the password pad, if shown. */
	public static void endInputPassword(Context context) {
		if (instance != null) {
			instance.removePasswordLayout();
		}
	}
}
