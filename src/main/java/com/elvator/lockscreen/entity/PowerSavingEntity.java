package com.elvator.lockscreen.entity;

import android.content.Context;

import com.elvator.common.Speaker;
import com.elvator.lockscreen.feature.BrightnessHelper;
import com.elvator.lockscreen.kc.R;

/**
 * Power saving mode: a click toggles PowerModeEnabled and dims the screen or brings it back.
 */
public class PowerSavingEntity extends Entity {
	private static final String KEY_POWER_MODE = "PowerModeEnabled";

	public PowerSavingEntity() {
		updateText();
	}

	private boolean isPowerModeEnabled() {
		return Speaker.getInstance().getBoolean(KEY_POWER_MODE, false);
	}

	private void updateText() {
		displayText = context.getString(R.string.powermode) + ": "
				+ context.getString(isPowerModeEnabled() ? R.string.switch_on : R.string.close);
	}

	@Override
	public void OnItemClicked(Context context) {
		boolean enabled = !isPowerModeEnabled();
		Speaker.getInstance().putBoolean(KEY_POWER_MODE, enabled);
		BrightnessHelper.applyBrightness(context, enabled, true);
		Speaker.getInstance().speak(context.getString(enabled ? R.string.value_switch_on : R.string.value_switch_off));
		updateText();
		refreshLockScreen(displayText);
	}

	@Override
	protected int getIconResourceId() {
		return R.drawable.ic_powersave;
	}

	@Override
	public boolean isPasswordProteced() {
		return false;
	}

	@Override
	public void start() {
		// Keeps the screen dimmed while the mode is on; leaves the brightness alone otherwise.
		BrightnessHelper.applyBrightness(context, isPowerModeEnabled(), false);
		updateText();
		refreshLockScreen(displayText);
	}
}
