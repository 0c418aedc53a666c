/*
 * Static helpers for the lock screen that read what they need from the passed Context and keep no
 * state: a coarse last location, a Kelvin label, gated speech and a bounded walk time.
 */
package com.elvator.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;

import com.elvator.common.Speaker;

public class LockScreenUtils {
	/**
	 * Uses the cached fix of the best enabled coarse provider; returns null when no provider
	 * qualifies or the lookup throws.
	 */
	public static Location getLastLocation(Context context) {
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);  
		
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_HIGH);
		try {
			String provider = locationManager.getBestProvider(criteria, true);
			if (provider != null) {
				return locationManager.getLastKnownLocation(provider);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 将天气的开尔文温度转为摄氏度温度
	 */
	public static String formatTemperature(float kelvin) {
		// Example: 293.15 gives "20.0℃".
		return String.format("%.1f℃", kelvin - 273.15f);
	}
	
	public static void speakIfAudible(Context context, String text) {
		AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Speech happens only when the speak-password setting is on or a wired headset is plugged
		// in.
		if (LockScreenView.isSpeakPasswordEnabled(context) || audioMgr.isWiredHeadsetOn()) {
			Speaker.getInstance().speak(text);
		}
	}
	
	public static int getRandomWalkTime(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("randomwalk", Context.MODE_PRIVATE);
		int result = preferences.getInt("randomwalk_time", 30);
		// An unset value gives 30; a stored 10 is raised to 15.
		if (result < 15) {
			result = 15;
		}
		return result;
	}
}
