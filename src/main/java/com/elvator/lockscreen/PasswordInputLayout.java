/*
 * Hosts the floating password pad and decides what an entered password does. Hardware keys are
 * translated into pad indices and passed to the input view, which calls back onPasswordEntered.
 * The result depends on inputPurpose and inputingSuperPassword, which callers set beforehand along
 * with targetAfterVerify. A successful entry runs the action chosen by targetAfterVerify and then
 * ends input through LockScreenService.
 */
package com.elvator.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elvator.common.Speaker;
import com.elvator.lockscreen.entity.IEntity;
import com.elvator.lockscreen.entity.MoveWarningEntity;
import com.elvator.lockscreen.kc.R;

public class PasswordInputLayout extends LinearLayout implements InputHost {

	private Context context;
	private PasswordInputFloatingView inputView;
	private int inputPurpose;
	private int targetAfterVerify;
	private boolean inputingSuperPassword = false;
	// Maps KEYCODE_0..KEYCODE_9 to the pad key indices of the input view
	private int[] keyMapping = { 10, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };

	public PasswordInputLayout(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.password_input_window,
				this);
		this.inputView = (PasswordInputFloatingView) layout
				.findViewById(R.id.inputview);
		// Registers this layout as the view's InputHost, whose callbacks are implemented below.
		inputView.setHost(this);

		layout.setFocusable(true);
		layout.setFocusableInTouchMode(true);
	}

	private void cancelWarningNotify(boolean showDefaultToast) {
		MoveWarningEntity entity = MoveWarningEntity.sInstance;
		if (entity != null) {
			entity.cancelNotify(showDefaultToast);
		}
	}

	private void showInvalidPassword() {
		Speaker.getInstance().speak(context.getString(R.string.invalid_password_p));
		this.inputView.clearInput();
	}

	private void showNewPasswordPrompt() {
		Speaker.getInstance().speakNow(context.getString(R.string.please_enter_a_new));
		this.inputPurpose = 0;
		this.inputView.clearInput();
	}

	@Override
	public void onPasswordEntered(String password) {
		// Purpose 2 verifies. A correct super password switches to purpose 0 and asks for a new
		// password without ending input. A correct user password falls through to the target
		// action. A wrong password clears the pad.
		if (this.inputPurpose == 2) {
			if (inputingSuperPassword) {
				if (LockScreenView.checkSuperPassword(context, password)) {
					showNewPasswordPrompt();
					this.inputingSuperPassword = false;
					return;
				} else {
					showInvalidPassword();
					return;
				}
			} else {
				if (!LockScreenView.checkUserPassword(context, password)) {
					showInvalidPassword();
					return;
				}
			}
		} else if (this.inputPurpose == 0) {
			// Purpose 0 stores the entry as the user password and then falls through, so the
			// target action still runs after a reset via the super password.
			if (this.inputingSuperPassword) {
				return;
			}
			LockScreenView.setUserPassword(context, password);
			Speaker.getInstance().speakNow(context.getString(R.string.password_set_succes));
		} else {
			return;
		}
		this.applyTargetAfterVerify();
		LockScreenService.endInputPassword(context);
	}

	public void applyTargetAfterVerify() {
		// Target 1 opens settings, 2 unlocks, 3 clicks the pending entity, 4 dials the dialed
		// number, and 5 only cancels the move warning with its default toast. Targets 2, 3 and 4
		// cancel the warning silently, and 3 does nothing when no entity is pending.
		switch (this.targetAfterVerify) {
		case 1:
			LockScreenHiddenActivity.launchIntent(new Intent(
					LockScreenHiddenActivity.getInstance(), LockSetting.class));
			break;
		case 2:
			LockScreenHiddenActivity.getInstance().onUnlockSuccess();
			cancelWarningNotify(false);
			break;
		case 3:
			IEntity entity = LockScreenView.pendingEntity;
			if (entity == null) {
				return;
			}
			entity.OnItemClicked(LockScreenHiddenActivity.getInstance());
			cancelWarningNotify(false);
			break;
		case 4:
			String number = LockScreenHiddenActivity.getInstance()
					.getDialedNumber();
			LockScreenHiddenActivity.getInstance().dialNumber(number);
			cancelWarningNotify(false);
			break;
		case 5:
			cancelWarningNotify(true);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// lastKeyCode suppresses repeated announcements while a key auto-repeats, and onKeyUp
		// resets it. A repeated key falls through to the MENU check and then to super.
		if (!(lastKeyCode == keyCode)) {
			lastKeyCode = keyCode;
			if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
				// Example: KEYCODE_1 speaks pad index 0 and KEYCODE_0 speaks index 10.
				inputView.speakKey(keyMapping[keyCode
						- KeyEvent.KEYCODE_0]);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DEL) {
				inputView.speakKey(11);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				inputView.speakKey(9);
				return true;
			}
		}
		// MENU is consumed on key down because onKeyUp treats it as delete.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing any key re-enables the announcement for the next press.
		lastKeyCode = -1;
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			this.inputView.onKeyPressed(keyMapping[keyCode
					- KeyEvent.KEYCODE_0]);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DEL
				|| keyCode == KeyEvent.KEYCODE_MENU) {
			this.inputView.onKeyPressed(11);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			this.inputView.onKeyPressed(9);
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	public void clearInput() {
		if (this.inputView != null) {
			this.inputView.clearInput();
		}
	}

	@Override
	public int getInputPurpose() {
		return this.inputPurpose;
	}

	@Override
	public void onForgotPassword() {
		Speaker.getInstance().speak(context.getString(R.string.please_enter_the_se));
		// The next entry is checked as a super password in onPasswordEntered.
		this.inputingSuperPassword = true;
		this.inputView.clearInput();
	}

	@Override
	public void onUnlockGesture() {
		this.goBack();
	}

	public void setInputPurpose(int purpose) {
		this.inputPurpose = purpose;
	}

	public void setInputingSuperPassword(boolean inputingSuperPassword) {
		this.inputingSuperPassword = inputingSuperPassword;
	}

	/**
	 * The key pressed and not yet released, or -1.
	 */
	private int lastKeyCode = -1;

	public void setTargetAfterVerify(int target) {
		this.targetAfterVerify = target;
	}

	public void goBack() {
		Speaker.getInstance().speakNow(context.getString(R.string.back));
		LockScreenService.endInputPassword(context);
	}

	@Override
	public boolean isAlternativeLayout() {
		return false;
	}

	@Override
	public boolean isNumericPad() {
		// The pad is numeric only while a super password is being entered.
		return this.inputingSuperPassword;
	}
}
