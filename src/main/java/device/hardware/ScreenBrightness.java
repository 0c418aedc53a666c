/*
 * Reads screen brightness limits: a public PowerManager constant through reflection, giving -1
 * when it can't be read, and the framework's configured maximum and minimum brightness settings,
 * looked up by resource name in the android package.
 */
package device.hardware;

import android.content.Context;
import android.os.PowerManager;

import java.lang.reflect.Field;

/**
 * 屏幕亮度控制
 */
public class ScreenBrightness {

	public static int getBrightnessOn() {
		try {
			Field bright = PowerManager.class.getField("BRIGHTNESS_ON");
			bright.setAccessible(true);
			return (Integer) bright.get(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 获取系统最大亮度
	 */
	public static int getMaxBrightness(Context context) {
		// getIdentifier returns 0 when the resource is absent, and getInteger then throws.
		int maxBrightnessId = context.getResources().getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
		return context.getResources().getInteger(maxBrightnessId);
	}

	/**
	 * 获取系统最小亮度
	 * 
	 * @return max(value, 8)
	 */
	public static int getMinBrightness(Context context) {
		int minBrightnessId = context.getResources().getIdentifier("config_screenBrightnessSettingMinimum", "integer", "android");
		return Math.max(context.getResources().getInteger(minBrightnessId), 8);
	}

	public static String getBrightnessKey() {
		return "ScreenBrightnessValue_V2";
	}
}
