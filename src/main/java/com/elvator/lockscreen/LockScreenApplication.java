/*
 * Sets up process-wide state at startup: the static instance, a config file in the app's files
 * directory, a sound pool with one ring sound, the AppListDao, the special-device flag, the app
 * initializer, a weather preference default and rescheduled auto updates. When the locale changes,
 * it refreshes the weather, sets an alarm to start LockScreenService about 500 ms later, and kills
 * the process, so the next start loads resources in the new locale.
 */
package com.elvator.lockscreen;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import app.core.startup.AppInitializer;

import com.elvator.common.AutoUpdateManager;
import com.elvator.common.Config;
import com.elvator.common.SystemUtils;
import com.elvator.lockscreen.kc.R;
import com.elvator.weather.WeatherFetchTask;

import java.util.Locale;

public class LockScreenApplication extends Application {
	
	public static boolean specialDevice;
	/**
	 * Set in onCreate, so it is null before the application has been created.
	 */
	public static LockScreenApplication instance;
	
	public static AppListDao manager;
	
	private static SoundPool soundPool;
	
	// The locale the resources were loaded in when the process started.
	private Locale locale;
	
	public static AppListDao getManager() {
		return manager;
	}
	
	public static LockScreenApplication getInstance() {
		return instance;
	}
	
	public static boolean isSpecialDevice() {
		return specialDevice;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Compared with the locale captured in onCreate; other configuration changes keep the
		// process running.
		if (!newConfig.locale.equals(locale)) {
			WeatherFetchTask.refreshWeather(this);
			Intent intent = new Intent(this, LockScreenService.class);
			// FLAG_CANCEL_CURRENT replaces any earlier pending intent for this service, and
			// FLAG_IMMUTABLE satisfies newer platforms, which require a mutability flag.
			PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			// The alarm is set before the kill, so the service is started again after the process
			// is gone.
			alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pendingIntent);
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		locale = getResources().getConfiguration().locale;

		Config.load(getFilesDir().getAbsolutePath() + "/config.data");

		// Plays at most three sounds at once on the music stream.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
		soundPool.load(this, R.raw.ring_ting, 1);

		manager = new AppListDao(this);
		
		String devicename = SystemUtils.getDeviceId();
		// True for six fixed device-id strings, or when SystemUtils.isElvaTorDevice() returns
		// true.
		specialDevice = "alps_MY-2016_MY-2016".equals(devicename) || "alps_DM-2016_DM-2016".equals(devicename)
				|| "NOAIN_NOAIN X7-C_NOAIN_X7-C".equals(devicename) || "N11_N11_N11".equals(devicename) || "Coobe X909_Coobe X909_Coobe X909".equals(devicename)
				|| "SPRD_NOAIN F2016_sp9830aef_5m_volte_cmcc".equals(devicename) || SystemUtils.isElvaTorDevice();
	
		AppInitializer.init(this);
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// wr_update_location is set to true only on a first run with neither weather key, so
		// existing preferences are left as they are.
		if (!sp.contains("wr_citycode") && !sp.contains("wr_update_location")) {
			sp.edit().putBoolean("wr_update_location", true).commit();
		}
		// Arms the periodic weather update (wr_autoupdate, wr_updatetimespace, wr_update_*).
		AutoUpdateManager.getInstance().reschedule();
	}
}
