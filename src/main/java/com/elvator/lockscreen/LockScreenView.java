package com.elvator.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.elvator.common.Speaker;
import com.elvator.common.gesture.GestureRecognizer;
import com.elvator.common.view.CommonListAdapter;
import com.elvator.lockscreen.entity.Entity;
import com.elvator.lockscreen.entity.EntityManager;
import com.elvator.lockscreen.entity.IEntity;
import com.elvator.lockscreen.kc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The lock screen overlay: a list of the visible entities in weight order. Swipe up/down (D-pad
 * up/down) moves, a tap speaks the item under the finger, swipe right (D-pad right, centre) runs
 * it, swipe left (D-pad left) unlocks, a long press (menu key) opens the lock settings; digit keys
 * and the call key dial a number. Also the store of the lock passwords (the app's preferences).
 */
public class LockScreenView extends FrameLayout {
	/** The protected entity waiting for the password (target 3). */
	public static IEntity pendingEntity;

	private static final String KEY_USER_PASSWORD = "lock_user_password";
	private static final String KEY_SUPER_PASSWORD = "lock_super_password";
	private static final String KEY_PASSWORD_ENABLED = "lock_password_enabled";
	private static final String KEY_SPEAK_PASSWORD = "lock_speak_password";

	private final List<Entity> items = new ArrayList<Entity>();
	private final CustomListView listView;
	/**
	 * Digits typed on the keypad; dial empties it.
	 */
	private final StringBuilder dialed = new StringBuilder();

	public LockScreenView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.lock_screen, this);
		listView = (CustomListView) findViewById(R.id.lock_list);
		// refresh changes this same items list in place and then calls refreshItems.
		listView.setAdapter(new CommonListAdapter(context, items));
		listView.setKeyHandler(this);
		// Needed so requestListFocus can give the list focus while in touch mode.
		listView.setFocusableInTouchMode(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes items, which refresh fills in the list's row order.
				activate(items.get(position));
			}
		});
		// Runs after the list's own swipe-left handling.
		listView.setGestureListener(GestureRecognizer.SWIPE_LEFT, (event, gesture) -> unlock());
		listView.setGestureListener(GestureRecognizer.LONG_PRESS, (event, gesture) -> openSettings());
	}

	/** Lists the visible entities again; EntityManager keeps them in weight order. */
	public void refresh() {
		items.clear();
		for (Entity entity : EntityManager.getDefault().getEntities()) {
			if (entity.isVisiable()) {
				items.add(entity);
			}
		}
		listView.refreshItems();
	}

	public void requestListFocus() {
		listView.requestFocus();
	}

	/** The hidden activity every target acts through; started again when it is gone. */
	private LockScreenHiddenActivity hiddenActivity() {
		LockScreenHiddenActivity activity = LockScreenHiddenActivity.getInstance();
		// When the activity is gone it is started, but null is still returned, so the calling
		// action does nothing this time.
		if (activity == null) {
			Intent intent = new Intent(getContext(), LockScreenHiddenActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("fromService", true);
			getContext().startActivity(intent);
		}
		return activity;
	}

	private void activate(Entity entity) {
		LockScreenHiddenActivity activity = hiddenActivity();
		if (activity == null) {
			return;
		}
		// Protected entities also run directly while no password is on.
		if (!entity.isPasswordProteced() || !isPasswordOn(getContext())) {
			entity.OnItemClicked(activity);
		} else {
			// Set just before the password request whose target 3 runs it.
			pendingEntity = entity;
			activity.requestUnlock(3);
		}
	}

	private void unlock() {
		LockScreenHiddenActivity activity = hiddenActivity();
		if (activity == null) {
			return;
		}
		if (isPasswordOn(getContext())) {
			activity.requestUnlock(2);
		} else {
			activity.onUnlockSuccess();
		}
	}

	private void openSettings() {
		LockScreenHiddenActivity activity = hiddenActivity();
		if (activity == null) {
			return;
		}
		if (isPasswordOn(getContext())) {
			activity.requestUnlock(1);
		} else {
			activity.openLockSetting();
		}
	}

	private void dial() {
		LockScreenHiddenActivity activity = hiddenActivity();
		// Read and cleared before the null check, so the digits are dropped even when the activity
		// was missing.
		String number = dialed.toString();
		dialed.setLength(0);
		if (activity == null) {
			return;
		}
		// Stored before the password request, so target 4 can dial it after verifying.
		activity.setDialedNumber(number);
		if (isPasswordOn(getContext())) {
			activity.requestUnlock(4);
		} else {
			activity.dialNumber(number);
		}
	}

	/** D-pad keys from CustomListView: up/down move at once, right runs and left unlocks on release. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			listView.moveBy(-1);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			listView.moveBy(1);
		}
		// Every key counts as handled; only up and down act here.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			listView.confirm();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			unlock();
		}
		// Likewise every key release counts as handled.
		return true;
	}

	/** Menu opens the settings; digits, delete and call (or centre) dial a number. */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// As the parent, this sees keys before the focused list; a key consumed here never reaches
		// it.
		int keyCode = event.getKeyCode();
		boolean up = event.getAction() == KeyEvent.ACTION_UP;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (up) {
				openSettings();
			}
			// Consumed on both down and up, acting only on up.
			return true;
		}
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			if (up) {
				// Key codes 0 to 9 are consecutive, e.g. KEYCODE_7 - KEYCODE_0 = 7.
				dialed.append(keyCode - KeyEvent.KEYCODE_0);
				Speaker.getInstance().speakNow(String.valueOf(keyCode - KeyEvent.KEYCODE_0));
			}
			return true;
		}
		// With no digits typed, delete passes on to the normal key handling.
		if (dialed.length() > 0 && keyCode == KeyEvent.KEYCODE_DEL) {
			if (up) {
				dialed.setLength(dialed.length() - 1);
				Speaker.getInstance().speakNow(getContext().getString(R.string.delete));
			}
			return true;
		}
		// Centre dials only when digits are typed; otherwise it passes on to the list.
		if (dialed.length() > 0 && (keyCode == KeyEvent.KEYCODE_CALL || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
			if (up) {
				dial();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	// ---- the lock password store ----

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** A password is asked for: it is enabled and a user password is stored. */
	public static boolean isPasswordOn(Context context) {
		// The enabled flag defaults to true, so whether a password is asked rests on a user
		// password being stored.
		return isPasswordEnabled(context) && hasStoredPassword(context);
	}

	public static boolean checkUserPassword(Context context, String password) {
		String stored = prefs(context).getString(KEY_USER_PASSWORD, "");
		// An empty store matches nothing, not even "".
		return stored.length() > 0 && stored.equals(password);
	}

	/** Deleting the password stores "". */
	public static void setUserPassword(Context context, String password) {
		// commit writes before returning; its result is not checked.
		prefs(context).edit().putString(KEY_USER_PASSWORD, password).commit();
	}

	public static boolean hasStoredPassword(Context context) {
		return prefs(context).getString(KEY_USER_PASSWORD, "").length() > 0;
	}

	/** The super password is the 13-digit ID number entered before the first password. */
	public static boolean checkSuperPassword(Context context, String password) {
		String stored = prefs(context).getString(KEY_SUPER_PASSWORD, "");
		return stored.length() > 0 && stored.equals(password);
	}

	public static void setSuperPassword(Context context, String password) {
		prefs(context).edit().putString(KEY_SUPER_PASSWORD, password).commit();
	}

	public static boolean hasSuperPassword(Context context) {
		return prefs(context).getString(KEY_SUPER_PASSWORD, "").length() > 0;
	}

	public static boolean isPasswordEnabled(Context context) {
		// true when never set.
		return prefs(context).getBoolean(KEY_PASSWORD_ENABLED, true);
	}

	public static void setPasswordEnabled(Context context, boolean enabled) {
		prefs(context).edit().putBoolean(KEY_PASSWORD_ENABLED, enabled).commit();
	}

	/** Whether the pad speaks the keys while a password is verified. */
	public static boolean isSpeakPasswordEnabled(Context context) {
		// true when never set.
		return prefs(context).getBoolean(KEY_SPEAK_PASSWORD, true);
	}

	public static void setSpeakPasswordEnabled(Context context, boolean enabled) {
		prefs(context).edit().putBoolean(KEY_SPEAK_PASSWORD, enabled).commit();
	}
}
