/*
 * Raises an alarm when the device is moved after lying still. startSensing registers a
 * ShakeDetector on the accelerometer and holds a partial wake lock so that events keep arriving
 * with the screen off. When motion is reported, the default alarm sound loops at full music
 * volume, sensing is torn down and the hidden lock activity is asked to unlock. The
 * "NotifyHappened" preference records that an alarm is playing, and isAlarmActive reads it.
 */
package com.elvator.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.preference.PreferenceManager;

public class MovementAlarm implements ShakeDetector.ShakeListener {
	private final SensorManager sensorManager;
	private final AudioManager audioManager;

	protected final SharedPreferences prefs;

	private MediaPlayer player;
	/**
	 * The music volume from before the alarm, restored by stopAlarm. It is only read after
	 * startAlarm has set it, because restoring needs a player and only startAlarm creates one.
	 */
	int savedVolume = 2;
	
	private final PowerManager.WakeLock wakeLock;
	private final Context context;

	ShakeDetector detector;

	public MovementAlarm(Context context) {
		this.context = context;

		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		detector = null;
		player = null;
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK, "MoveWarning");
    }

	/**
	 * Unregistering matters because the detector calls back for every later sample above its
	 * threshold, and each callback would restart the alarm; clearing detector lets startSensing
	 * register a fresh one.
	 */
	@Override
	public void onMotionDetected() {
		startAlarm();

		if (wakeLock.isHeld()) {
			wakeLock.release();
		}

		if (detector != null) {
			sensorManager.unregisterListener(detector);
			detector = null;
		}

		LockScreenHiddenActivity.getInstance().requestUnlock(5);
	}

	public void stopAlarm() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
				player.setLooping(false);
			}
			player.release();
			player = null;

			// Volume is restored only if a player existed; the stored flag is always cleared, also
			// one left by an earlier process.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
		}
		prefs.edit().putBoolean("NotifyHappened", false).commit();
	}

	public boolean isAlarmActive() {
		return prefs.getBoolean("NotifyHappened", false);
	}

	public void startAlarm() {
		// Stopping first restores the volume, so a repeated startAlarm saves the user's level
		// rather than the maximum that the earlier call set.
		stopAlarm();

		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);

		Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		player = MediaPlayer.create(context, defaultRingtoneUri);
		if (player == null) {
			// No alarm sound to play: the volume goes back.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
			return;
		}
		player.setVolume(1.0f, 1.0f);
		player.start();
		player.setLooping(true);

		// The flag is set only after playback has started, so an alarm sound that cannot be
		// created leaves isAlarmActive false.
		prefs.edit().putBoolean("NotifyHappened", true).commit();
	}

	/**
	 * Returns false when sensing is already on or when registration fails; the wake lock is taken
	 * only after a successful registration.
	 */
	public boolean startSensing() {
		boolean result = false;
		if (detector == null) {
			detector = new ShakeDetector(this);
			result = sensorManager.registerListener(detector, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
			if (result) {
				wakeLock.acquire();
			}
		}
		return result;
	}

	/**
	 * Each step checks its own state, so this may be called when nothing is running; it also
	 * silences any alarm and clears the flag.
	 */
	public void stopSensing() {
		stopAlarm();
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		if (detector != null) {
			sensorManager.unregisterListener(detector);
			detector = null;
		}
	}
}
