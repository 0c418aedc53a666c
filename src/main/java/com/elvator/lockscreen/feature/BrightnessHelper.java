/*
 * Switches the screen between a dimmed and a normal brightness by writing Android system settings,
 * and returns the nominal level for that state.
 */
package com.elvator.lockscreen.feature;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.elvator.common.SystemUtils;
import device.hardware.ScreenBrightness;

public class BrightnessHelper {

	/**
	 * When dimmed, it turns automatic brightness off first so the manual value takes effect. It
	 * then writes 0 on devices flagged by SystemUtils and 30 elsewhere, and sets the device
	 * brightness key to 1. When not dimmed, it writes only if fromOrToNormal is true: the key goes
	 * to 6 and the brightness to 155. Any exception from a settings write is swallowed. The method
	 * returns 30 or 155 whatever was actually written, so a dimmed device-flagged call returns 30
	 * although 0 was stored.
	 */
	public static int applyBrightness(Context context, boolean dimmed, boolean fromOrToNormal) {
		int brightness = dimmed ? 30 : 155;
		String key = ScreenBrightness.getBrightnessKey();
		try {
			if (dimmed) {
				if (isAutoBrightness(context)) {
					Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
							Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				}
				if (SystemUtils.isElvaTorDevice()) {
					Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
				}
				else {
					Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 30);
				}

				Settings.System.putInt(context.getContentResolver(), key, 1);
			}
			else {
				if (fromOrToNormal) {
					Settings.System.putInt(context.getContentResolver(), key, 6);
				}
				if (fromOrToNormal) {
					Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 155);
				}
			}
		}
		catch (Exception e) {
			// do nothing
		}
		return brightness;
	}

	/**
	 * If the mode setting is absent, the caught exception leaves the default false, so the dimmed
	 * path skips the mode write.
	 */
	private static boolean isAutoBrightness(Context context) {
		boolean automicBrightness = false;
		ContentResolver aContentResolver = context.getContentResolver();
		try {
			automicBrightness =
					Settings.System.getInt(aContentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		}
		catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return automicBrightness;
	}

}
