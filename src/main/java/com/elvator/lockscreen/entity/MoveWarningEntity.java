package com.elvator.lockscreen.entity;

import android.content.Context;
import android.content.Intent;

import com.elvator.common.Speaker;
import com.elvator.lockscreen.LockScreenApplication;
import com.elvator.lockscreen.LockScreenView;
import com.elvator.lockscreen.MovementAlarm;
import com.elvator.lockscreen.PasswordInputActivity;
import com.elvator.lockscreen.kc.R;

/**
 * Move warning: once switched on (after the password is verified) a movement of the phone sounds
 * the alarm of MovementAlarm and asks for the password, which stops it. A setting of LockSetting,
 * not an item of the lock screen list.
 */
public class MoveWarningEntity {
	public static MoveWarningEntity sInstance;

	private final Context context = LockScreenApplication.getInstance();
	private final MovementAlarm alarm = new MovementAlarm(context);
	private boolean opened = false;

	public static MoveWarningEntity getInstance() {
		if (sInstance == null) {
			sInstance = new MoveWarningEntity();
		}
		return sInstance;
	}

	public boolean isMoveWarningOpened() {
		return opened;
	}

	/**
	 * Switches off at once; switching on needs a stored password and asks for it first
	 * (PasswordInputActivity target 10 calls beginMoveWarningDetector).
	 */
	public void OnItemClicked(Context context) {
		if (opened) {
			opened = false;
			alarm.stopSensing();
			Speaker.getInstance().speak(context.getString(R.string.value_switch_off));
			return;
		}
		if (!LockScreenView.hasStoredPassword(context)) {
			Speaker.getInstance().speak(context.getString(R.string.move_warning_needs_password));
			return;
		}
		Intent intent = new Intent(context, PasswordInputActivity.class);
		intent.putExtra("Purpose", 2);
		intent.putExtra("TargetAfterVerify", 10);
		context.startActivity(intent);
	}

	public void beginMoveWarningDetector() {
		opened = alarm.startSensing();
		Speaker.getInstance().speak(context.getString(opened ? R.string.value_switch_on : R.string.setup_failed));
	}

	/**
	 * Stops a sounding alarm; the detector is already off then, so the move warning ends.
	 * showDefaultToast also says so.
	 */
	public void cancelNotify(boolean showDefaultToast) {
		if (!alarm.isAlarmActive()) {
			return;
		}
		alarm.stopSensing();
		opened = false;
		if (showDefaultToast) {
			Speaker.getInstance().speak(context.getString(R.string.movewarning) + "," + context.getString(R.string.value_switch_off));
		}
	}
}
