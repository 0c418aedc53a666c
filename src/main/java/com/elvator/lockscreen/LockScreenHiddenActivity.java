/*
 * Runs the lock screen as an activity that speaks prompts through Speaker, turns touch gestures
 * into actions and opens other screens for LockScreenService. Static state links the launch
 * helpers, the lifecycle callbacks and the service. launching marks a launch in progress, and
 * pendingStartIntent holds a target while this screen is in the background, which onResume then
 * starts. Each launch ends in clearPending, which posts resetRunnable to report the unlock state
 * to the service 50 ms later. Cached SIM signal-detection texts are also kept here, and each
 * setter that changes one notifies EntityManager.
 */
package com.elvator.lockscreen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.stats.page.PageTracker;

import com.elvator.common.EffectManager;
import com.elvator.common.Speaker;
import com.elvator.common.SystemUtils;
import com.elvator.common.TouchFormActivity;
import com.elvator.common.gesture.GestureRecognizer;
import com.elvator.common.gesture.GestureManager;
import com.elvator.lockscreen.entity.EntityManager;
import com.elvator.lockscreen.kc.R;

public class LockScreenHiddenActivity extends TouchFormActivity {
	public static int stateFlag;
	public static int modeFlag;
	/** Missed-call count, written by MissedCallEntity. */
	public static int missedCallCount;
	public long lastTime;
	
	/**
	 * These are read from application resources when the class is initialised, so
	 * LockScreenApplication.getInstance() must already return an instance by then.
	 */
	private static String signalDetection = LockScreenApplication
			.getInstance().getString(R.string.signal_detection);
	private static String card1SignalDetection = LockScreenApplication
            .getInstance().getString(R.string.card_1_signal_dete);
	private static String card2SignalDetection = LockScreenApplication
            .getInstance().getString(R.string.card_2_signal_dete);
	
	/**
	 * Assigned in onCreate. The one-argument launchIntent and startIntent read it, so they need an
	 * activity to have been created first.
	 */
	private static LockScreenHiddenActivity instance;
	public static String getSignalDetection() {
		return signalDetection;
	}
	
	public static String getCard1SignalDetection() {
	    return card1SignalDetection;
	}

	public static String getCard2SignalDetection() {
	    return card2SignalDetection;
	}

	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that first
	 * initialises this class, and resetRunnable runs on that thread.
	 */
	private static Handler handler = new Handler();
	private static boolean unlockVerified = false;
	private static boolean launching = false;
	private static Intent pendingStartIntent;
	
	/**
	 * Runs 50 ms after scheduleReset; it clears launching before notifying the service, then drops
	 * unlockVerified back to false so the next reset starts unflagged.
	 */
	private static Runnable resetRunnable = new Runnable() {
		@Override
		public void run() {
			launching = false;
			LockScreenService.sendUnlock(LockScreenService.getInstance(), unlockVerified);
			LockScreenService.endInputPassword(LockScreenService.getInstance());
			unlockVerified = false;
		}
	};
	
	/**
	 * Removes any queued resetRunnable, so the service gets neither sendUnlock nor
	 * endInputPassword from it, and resets the verified flag.
	 */
	public static void cancelReset() {
		unlockVerified = false;
		handler.removeCallbacks(resetRunnable);
	}
	
	/**
	 * Writes 0 to the guidance setting before launching, so the guidance is marked as shown, then
	 * closes this screen.
	 */
	private Runnable guideRunnable = () -> {
	    Settings.System.putInt(getContentResolver(), "com.elvator.fistboot.useguidance", 0);
	    launchGuidance();
	    finish();
	};
	
	/**
	 * Opens the system overlay-permission page for this package. Any exception, such as no
	 * activity handling the action, is only printed. The result arrives in onActivityResult, which
	 * re-locks whatever the request code.
	 */
	private void requestOverlayPermission() {
	    try {
	        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
	        intent.setData(Uri.parse("package:" + LockScreenHiddenActivity.this.getPackageName()));
	        startActivityForResult(intent, 1001);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}

	/**
	 * context must be this activity because of the cast. In the background the target is parked
	 * and this screen is brought back, so onResume starts it with request code 1. In the
	 * foreground it starts directly with code 1. Both paths then post a reset with verified set to
	 * false.
	 */
	public static void launchIntent(Context context, Intent intent,
			boolean expectResult) {
        launching = true;
	    LockScreenHiddenActivity activity = (LockScreenHiddenActivity) context;
	    // 在后台时重新拉起本界面，由onResume启动目标界面
	    if (activity.inBackground) {
            Intent backIntent = new Intent(context, LockScreenHiddenActivity.class);
            backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            backIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            backIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Makes a freshly created instance skip the spoken lock prompt and the service start
            // in onCreate.
            backIntent.putExtra("fromService", true);
            pendingStartIntent = intent;
            
            LaunchHelper.launch(context, backIntent);
        } else {
            activity.startActivityForResult(intent, 1);
        }

        clearPending();
	}
	
	public static void launchIntent(Intent intent) {
	    LockScreenHiddenActivity activity = LockScreenHiddenActivity.getInstance();
		launchIntent(activity, intent, true);
	}

	/**
	 * Unlike launchIntent, it starts the target without a result and with FLAG_ACTIVITY_NEW_TASK.
	 * In the background it hands the target straight to LaunchHelper instead of going through
	 * pendingStartIntent.
	 */
	public static void startIntent(Context context, Intent intent,
			boolean expectResult) {
	    launching = true;
		
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		LockScreenHiddenActivity activity = (LockScreenHiddenActivity) context;
		if (activity.inBackground) {
			LaunchHelper.launch(context, intent);
		} else {
			activity.startActivity(intent);
		}
		clearPending();
	}
	
	public static void startIntent(Intent intent) {
		LockScreenHiddenActivity activity = LockScreenHiddenActivity.getInstance();
		startIntent(activity, intent, true);
	}
	
	/**
	 * resetRunnable reads unlockVerified only when it runs. So if a call with true is followed
	 * within 50 ms by clearPending, the service is sent false, and each post runs its own
	 * callback.
	 */
	public static void scheduleReset(boolean verified) {
		unlockVerified = verified;
		handler.postDelayed(resetRunnable, 50);
	}
	
	public static void setSignalDetection(String signalDetection) {
		LockScreenHiddenActivity.signalDetection = signalDetection;
		EntityManager.getDefault().onChanged("simcard_state_changed");
	}

	public static void setCard1SignalDetection(String signalDetection) {
	    // A text that starts with the card-one resource prefix and ends in a digit is ignored: the
	    // stored value stays and no change event fires. A null argument throws here.
	    if (signalDetection.startsWith(LockScreenApplication
                .getInstance().getString(R.string.ka_i))
	            && TextUtils.isDigitsOnly(signalDetection.substring(signalDetection.length() - 1))) {
	        return;
	    }

        LockScreenHiddenActivity.card1SignalDetection = signalDetection;
        EntityManager.getDefault().onChanged("dual_simcard_state_changed");
    }

    public static void setCard2SignalDetection(String signalDetection) {
        // Same rule as card one with its own prefix. Both cards raise the same
        // dual_simcard_state_changed event.
        if (signalDetection.startsWith(LockScreenApplication
                .getInstance().getString(R.string.card_two)) 
                && TextUtils.isDigitsOnly(signalDetection.substring(signalDetection.length() - 1))) {
            return;
        }
        
        LockScreenHiddenActivity.card2SignalDetection = signalDetection;
        EntityManager.getDefault().onChanged("dual_simcard_state_changed");
    }

	public static void clearPending() {
		scheduleReset(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		
		SystemUtils.initContext(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Speaker.getInstance().setScreenSize(dm.widthPixels, dm.heightPixels);

		SystemUtils.initScreenSize(dm.widthPixels, dm.heightPixels);
		Speaker.getInstance().attach(this);
		formSummary = "";
		formTitle = getString(R.string.locker_w);
		
		// Set before any gesture or launch can call getInstance().
		instance = this;

		LinearLayout layout = (LinearLayout) findViewById(R.id.linearlayout);
		layout.setFocusable(true);
		layout.setFocusableInTouchMode(true);
		
		// The prompt is spoken on ACTION_DOWN only when no prompt is already playing. touching
		// stays true until speech finishes, and every event still reaches the gesture handling
		// through super.onTouch.
		GestureManager touchListener = new GestureManager(this, layout) {
			private boolean touching = false;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN && !touching) {
					touching = true;
					String prompt = LockScreenHiddenActivity.this.getString(R.string.prompt);
					Speaker.getInstance().speakWithListener(0, prompt, new com.elvator.common.SpeakListener() {
						@Override
						public void onFinished(int index, int res) {
							touching = false;
						}
					});
				}
				return super.onTouch(v, event);
			}
		};
		
		touchListener.addGesture(GestureRecognizer.SWIPE_LEFT, new GestureManager.GestureListener() {
			@Override
			public void onGesture(MotionEvent event, GestureRecognizer.Gesture gesture) {
				finish();
			}
		});
		
		touchListener.addGesture(GestureRecognizer.SWIPE_RIGHT, new GestureManager.GestureListener() {
			@Override
			public void onGesture(MotionEvent event, GestureRecognizer.Gesture gesture) {
				requestOverlayPermission();
			}
		});

		// On a normal start the lock announcement is spoken and the service started.
		// serviceStarted then tells onResume not to speak it a second time.
		if (!getIntent().getBooleanExtra("fromService", false)) {
			Speaker.getInstance().speak(getString(R.string.lock_screen));
			serviceStarted = true;
			startService(new Intent(this, LockScreenService.class));
		}
	}
	
	/**
	 * False after onResume, true after onStop or onDestroy. The launch helpers read it to choose
	 * between starting directly and going through LaunchHelper.
	 */
	public boolean inBackground = false;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		inBackground  = true;
		LockScreenService.requestUnlock(this);
		LockScreenService.endInputPassword(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Returning here leaves inBackground as onStop set it, so a pending intent waits for a
		// later resume.
		if (LockScreenService.screenOff) {
		    // 如果屏幕已经灭了则直接退出
		    finish();
		    return;
		}
		
		inBackground  = false;
		PageTracker.onResume(this);
		
		if (SystemUtils.isDeviceListed()) {
			// The setting defaults to 1 when absent, so on listed devices an unset value is
			// written as 0.
			if (Settings.System.getInt(getContentResolver(), "com.elvator.fistboot.useguidance", 1) == 1) {
				Settings.System.putInt(getContentResolver(), "com.elvator.fistboot.useguidance", 0);
			}
		}
		
		// A resume started with the recents-lock action skips re-locking through the service.
		if (!"com.elvator.action.recents.lock".equals(getIntent().getAction())) {
	        LockScreenService.lockScreen(this);
		}

		if (getWindow() != null) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// Speaks only when onCreate did not just announce and the service is not launching. The
		// flag is then cleared so later resumes may speak.
		if (!serviceStarted && !LockScreenService.launching) {
            Speaker.getInstance().speak(getString(R.string.lock_screen));
        }
		serviceStarted = false;

		// The field is cleared before starting, so one parked intent is started only once.
		Intent startIntent = pendingStartIntent;
		if (startIntent != null) {
			pendingStartIntent = null;
			startActivityForResult(startIntent, 1);
			clearPending();
		}
	}
	
	@Override
    protected void onStop() {
        super.onStop();
        // A launch while stopped goes through LaunchHelper, which brings this screen back first.
        inBackground = true;
        // A launch was in progress when this screen stopped, so the flag is cleared and the
        // service is told to request unlock and end password input.
        if (launching) {
            launching = false;
        	LockScreenService.requestUnlock(this);
        	LockScreenService.endInputPassword(this);
        }
    }
	
	public static LockScreenHiddenActivity getInstance() {
		return instance;
	}
	
	public void requestUnlock(int unlockType) {
		Speaker.getInstance().speak(getString(R.string.please_enter_unlock));
		// Speaks the prompt first, then has the service begin password input with mode 2 and the
		// caller's unlock type.
		LockScreenService.startBeginInputPassword(this, 2, unlockType);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Runs for every request code, including 1 from launches and 1001 from the overlay page.
	    LockScreenService.lockScreen(this);
    }
	
	/**
	 * Only stored and returned through the setter and getter; dialNumber does not write it.
	 */
	private String dialedNumber;
	/**
	 * If launching throws, the spoken error replaces the spoken number.
	 */
	public void dialNumber(String number) {
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.elvator.phonepackage.kc", "com.elvator.phonepackage.DirectDialActivity"));
			intent.putExtra("PhoneNumber", number);
			launchIntent(this, intent, false);
			Speaker.getInstance().speakNumber(number);
		} catch (Exception e) {
			Speaker.getInstance().speak(getString(R.string.phone_call_error));
		}
	}
	
	public void setDialedNumber(String dialed) {
		this.dialedNumber = dialed;
	}
	
	public String getDialedNumber() {
		return this.dialedNumber;
	}
	
	public static boolean serviceStarted = false;

	public void setFullscreenFlags() {
		// Acts only when the manufacturer string matches exactly; on other devices both flag
		// methods do nothing.
		if (android.os.Build.MANUFACTURER.equals("Xiaomi")) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	public void clearFullscreenFlags() {
		if (android.os.Build.MANUFACTURER.equals("Xiaomi")) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}
	
	public void openLockSetting() {
		Intent intent = new Intent(this, LockSetting.class);
		// Goes through the stored instance, so the launch runs on whichever activity getInstance()
		// returns.
		launchIntent(intent);
	}
	
	public void onUnlockSuccess() {
		EffectManager.playEffect(EffectManager.EffectType.EFFECT_TYPE_UNLOCK, true);
        // The effect plays first, then the service is told of a verified unlock 50 ms later,
        // unless a later scheduleReset overrides the flag.
        scheduleReset(true);
	}

    public void exitWithoutAnimation() {
        finish();
        // Called right after finish, this suppresses the closing animation. clearPending still
        // reports an unverified reset.
        overridePendingTransition(0, 0);
        clearPending();
    }
    
	private void launchGuidance() {
		String action = "com.elvator.action.use.guidance";
		// The phone-model check is tested before the device list, so a device matching both gets
		// the first action. The intent is limited to one package, and startActivity throws if
		// nothing there handles the action.
		if (SystemUtils.isPhoneModelMatched()) {
			action = "com.elvator.action.use.zx30guidance";
		} else if (SystemUtils.isDeviceListed()) {
			action = "com.elvator.action.use.2019guidance";
		}

		Intent intent = new Intent(action);
		intent.setPackage("com.elvator.phoneapp.kc");
		startActivity(intent);
	}
}
