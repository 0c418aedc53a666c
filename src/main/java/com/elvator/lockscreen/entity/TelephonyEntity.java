package com.elvator.lockscreen.entity;

import com.elvator.lockscreen.LockScreenHiddenActivity;
import com.elvator.lockscreen.SignalStrengthMonitor;
import com.elvator.lockscreen.SimUtil;
import com.elvator.lockscreen.kc.R;

/**
 * Mobile network signal: one text, or one per card on dual-SIM phones, as the signal listeners
 * report them.
 */
public class TelephonyEntity extends Entity {
	private final SignalStrengthMonitor monitor = new SignalStrengthMonitor(context);

	public TelephonyEntity() {
		updateText();
	}

	private void updateText() {
		if (SimUtil.resolveSimMode(context) == SimUtil.dualSimModeA) {
			displayText = LockScreenHiddenActivity.getCard1SignalDetection() + ","
					+ LockScreenHiddenActivity.getCard2SignalDetection();
		} else {
			displayText = LockScreenHiddenActivity.getSignalDetection();
		}
	}

	@Override
	public void dispose() {
		monitor.stopListening();
		super.dispose();
	}

	@Override
	protected int getIconResourceId() {
		return R.drawable.ic_signal;
	}

	@Override
	public boolean isClickable() {
		return false;
	}

	@Override
	public void notifyKeyChanged(String key) {
		if (MSG_SIM_CARD.equals(key) || MSG_DAUL_SIM_CARD.equals(key)) {
			updateText();
			refreshLockScreen(displayText);
		}
	}

	@Override
	public void start() {
		monitor.startListening();
	}

	@Override
	public void stop() {
		monitor.stopListening();
	}
}
