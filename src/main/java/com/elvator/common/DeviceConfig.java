package com.elvator.common;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * What the device is driven by: getMode() is 0 on a touch-only phone and 1 on a phone with a
 * keypad (12-key keyboard or D-pad).
 */
public class DeviceConfig {
	private static final DeviceConfig instance = new DeviceConfig();

	public static DeviceConfig getInstance() {
		return instance;
	}

	public int getMode() {
		Configuration c = Resources.getSystem().getConfiguration();
		// A 12-key keyboard or a D-pad counts as a keypad. A QWERTY keyboard without a D-pad gives
		// 0.
		return c.keyboard == Configuration.KEYBOARD_12KEY || c.navigation == Configuration.NAVIGATION_DPAD ? 1 : 0;
	}
}
