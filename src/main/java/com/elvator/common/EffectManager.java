package com.elvator.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.Log;

/**
 * Short sound cues played with ToneGenerator on the notification stream.
 */
public class EffectManager {

	/**
	 * Each cue is a ToneGenerator tone and how long startTone plays it, in milliseconds.
	 */
	public enum EffectType {
		EFFECT_TICK(ToneGenerator.TONE_PROP_BEEP, 30),
		EFFECT_TYPE_LINE_SWITCH(ToneGenerator.TONE_PROP_BEEP, 50),
		EFFECT_TYPE_PAGE_SWITCH(ToneGenerator.TONE_PROP_ACK, 120),
		EFFECT_TYPE_UNLOCK(ToneGenerator.TONE_PROP_BEEP2, 200),
		EFFECT_TYPE_TB_COMPLETE(ToneGenerator.TONE_CDMA_CONFIRM, 150),
		EFFECT_TYPE_CLICK_OR_DOUBLE_CLICK(ToneGenerator.TONE_PROP_PROMPT, 40);

		private final int tone;
		private final int durationMs;

		EffectType(int tone, int durationMs) {
			this.tone = tone;
			this.durationMs = durationMs;
		}
	}

	private static ToneGenerator toneGenerator;
	private static AudioManager audioManager;

	/**
	 * Repeated calls keep the first manager and generator. A failed creation leaves the generator
	 * null, so the next call tries again.
	 */
	public static synchronized void init(Context context) {
		if (audioManager == null) {
			audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		}
		if (toneGenerator == null) {
			try {
				// The volume is 80 on ToneGenerator's 0-100 scale. The constructor throws when no
				// generator can be had, and then every cue stays silent.
				toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
			} catch (RuntimeException e) {
				Log.w("EffectManager", "no tone generator", e);
			}
		}
	}

	/** Plays the cue unless the ringer is silenced. */
	public static void playEffect(EffectType type) {
		playEffect(type, false);
	}

	/** force plays the cue even when the ringer is silenced. */
	public static synchronized void playEffect(EffectType type, boolean force) {
		// Before init, or after creation failed, every cue is dropped without a sound.
		if (toneGenerator == null) {
			return;
		}
		// Vibrate and silent ringer modes skip the cue unless it is forced. init sets audioManager
		// before the generator, so it is never null here.
		if (!force && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			return;
		}
		toneGenerator.startTone(type.tone, type.durationMs);
	}

	/** The installed version code of the package, or -1 when it is not installed. */
	public static int getVersionCode(Context context, String pkg) {
		try {
			return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}
}
