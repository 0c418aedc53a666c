/*
 * Lists ten brightness levels and a "same as system" option. A choice is stored in the Speaker
 * store and in system settings, then applied by mapping the level onto a backlight value between
 * the device's minimum and maximum, with manual brightness mode turned on. Level 11 leaves system
 * brightness untouched. On Android M and later, the screen first asks for permission to write
 * settings and finishes if the user refuses.
 */
package com.elvator.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import device.hardware.ScreenBrightness;
import app.util.SpeechUtil;
import app.ui.dialog.ConfirmDialog;

import com.elvator.common.ListItem;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.Speaker;
import com.elvator.lockscreen.kc.R;
import com.elvator.support.ui.CommonListActivity;

public class BrigntnessSetting extends CommonListActivity {

	/**
	 * levelForStringId maps these entries in order to levels 1 to 10, and maps the last one to 11.
	 */
	static int[] BRIGHTNESS_LEVELS = {
		R.string.screen_brightness_1,
		R.string.screen_brightness_2,
		R.string.screen_brightness_3,
		R.string.screen_brightness_4,
		R.string.screen_brightness_5,
		
		R.string.screen_brightness_6,
		R.string.screen_brightness_7,
		R.string.screen_brightness_8,
		R.string.screen_brightness_9,
		R.string.screen_brightness_10,

		R.string.same_as_system_settings
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
			ListItem item = (ListItem) listItems.get(position);
			// The level comes from the string id the row was built from, not from its position.
			int brightLevel = levelForStringId(item.cmdStrId);
			
			String brightnessKey = ScreenBrightness.getBrightnessKey();
			// The level goes under the device brightness key, and 11 goes under the two other
			// keys, both here and in system settings; a failed system write is ignored, so the
			// Speaker copy still drives applyBrightness.
			Speaker.getInstance().putInt(brightnessKey, brightLevel);
			Speaker.getInstance().putInt("ScreenBrightnessValue", 11);
			Speaker.getInstance().putInt("ScreenBrightnessValue_V1", 11);

			try {
				Settings.System.putInt(getContentResolver(), 
					brightnessKey, brightLevel);
				Settings.System.putInt(getContentResolver(), 
					"ScreenBrightnessValue", 11);
				Settings.System.putInt(getContentResolver(), 
					"ScreenBrightnessValue_V1", 11);
			}
			catch (Exception e) {
			}
			
			// applyBrightness reads back the Speaker value just stored.
			applyBrightness(BrigntnessSetting.this);			
			
			// Choosing any level other than 1 turns PowerModeEnabled off.
			if (brightLevel != 1) {
				Speaker.getInstance().putBoolean("PowerModeEnabled", false);
			}
			
			Speaker.getInstance().speakNow(getString(R.string.set_successfully));
			setResult(RESULT_OK);
			finish();
		}
		
	};
	
	/**
	 * A string id not listed below gives level 0.
	 */
	private int levelForStringId(int textId) {
		int level = 0;
		
		switch (textId) {
		case R.string.screen_brightness_1:
			level = 1;
			break;
		case R.string.screen_brightness_2:
			level = 2;
			break;
		case R.string.screen_brightness_3:
			level = 3;
			break;
		case R.string.screen_brightness_4:
			level = 4;
			break;
		case R.string.screen_brightness_5:
			level = 5;
			break;
			
		case R.string.screen_brightness_6:
			level = 6;
			break;
		case R.string.screen_brightness_7:
			level = 7;
			break;
		case R.string.screen_brightness_8:
			level = 8;
			break;
		case R.string.screen_brightness_9:
			level = 9;
			break;
		case R.string.screen_brightness_10:
			level = 10;
			break;

		case R.string.same_as_system_settings:
			level = 11;
			break;
		}
		return level;
	}

	public static void applyBrightness(Context context) {
		try {
			// An unset value defaults to 11, which returns without changing anything.
			int brightnessLevel = Speaker.getInstance().getInt(ScreenBrightness.getBrightnessKey(), 11);
			if (brightnessLevel == 11) {
				return;
			}
			
			int minimumBacklight = ScreenBrightness.getMinBrightness(context);
			int maximumBacklight = ScreenBrightness.getMaxBrightness(context);
			
			// On API 33 and later on this manufacturer, the range is fixed to 1 to 128. Elsewhere,
			// a positive getBrightnessOn value replaces the maximum.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && TextUtils.equals(Build.MANUFACTURER, "Xiaomi")) {
				maximumBacklight = 128;
				minimumBacklight = 1;
			} else {
				int brightnessOn = ScreenBrightness.getBrightnessOn();
				if (brightnessOn > 0) {
					maximumBacklight = brightnessOn;
				}
			}

			// Splits the range into nine steps for levels 1 to 10. Example: with min 10 and max
			// 255 the step is about 27.22, so level 5 gives 10 + (int)(27.22*4) = 118. Level 10
			// uses the maximum exactly, so nothing is lost to truncation.
			float autoBrightnessStep = (maximumBacklight - minimumBacklight) / 9.0F; 

			int autoBrightnessTarget = 0;

			switch (brightnessLevel) {
			case 1:
				autoBrightnessTarget = minimumBacklight;
				break;
			case 10:
				autoBrightnessTarget = maximumBacklight;
				break;
			default:
				autoBrightnessTarget = minimumBacklight + (int) (autoBrightnessStep * (brightnessLevel - 1));
				break;
			}
			
			// Manual mode is set first so that automatic brightness does not override the value
			// written next; any exception here is swallowed.
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, autoBrightnessTarget);
		} catch (Exception e) {
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the settings screen started from onCreate; if permission is still
		// missing on return, the screen speaks a notice and finishes.
		if(requestCode == 0){ 
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {   
				SpeechUtil.speak(getString(R.string.you_have_refused_to));
				finish();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 检查是否具有修改系统设置权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.System.canWrite(this)) {
				ConfirmDialog.show(this, getString(R.string.detected_that_the_m), getString(R.string.deset), ok -> {
					if (ok) {
						try {
							Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
							startActivityForResult(intent, 0);
						} catch (Exception e) {}
					}
				});
			}
		}
		// The form is pushed right after the dialog is shown, without waiting for the user's
		// answer.
		ListTouchFormActivity.Form form = new ListTouchFormActivity.Form(BRIGHTNESS_LEVELS, itemClickListener, null, null);
		form.setTitleAndPrompt(context.getString(R.string.set_screen_brigntness_w), "");
		pushForm(this, form);
	}
}
