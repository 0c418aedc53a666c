package com.elvator.lockscreen.entity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.elvator.common.Speaker;
import com.elvator.lockscreen.kc.R;

public class MusicControllerEntity extends Entity {
	/**
	 * System setting written by the music player: 1 while music is playing.
	 */
	private static final String KEY_PLAY_STATE = "DMMusicPlaying";

	public MusicControllerEntity() {
		displayText = context.getString(R.string.music_control);

		context.getContentResolver()
				.registerContentObserver(
						Settings.System.getUriFor(KEY_PLAY_STATE), true,
						observer);
	}

	@Override
	public void OnItemClicked(Context context) {
		Speaker.getInstance().stopSpeaking(true);
		try {
			if (isMusicInstalled()) {
				ComponentName cn = new ComponentName("com.elvator.music.kc",
						"com.elvator.music.MusicPlayUI");
				Intent intent = new Intent();
				intent.setComponent(cn);
				intent.putExtra("MusicPathName", "cmd_music_view");

				startActivityFromEntry(intent);
				return;
			} else {
				Speaker.getInstance().speak(
						context.getString(R.string.music_not_installed));
			}
		} catch (ActivityNotFoundException e) {
			Speaker.getInstance().speak(context.getString(R.string.music_not_installed));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The player could not be opened, so the play flag is cleared to hide this entry.
		try {
			Settings.System.putInt(context.getContentResolver(),
					KEY_PLAY_STATE, 0);
		} catch (Throwable e) {
		}
		refreshLockScreen(displayText);
	}

	SettingsObserver observer = new SettingsObserver();

	class SettingsObserver extends ContentObserver {
		public SettingsObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			refreshLockScreen(displayText);
		}
	}

	@Override
	public void dispose() {
		context.getContentResolver().unregisterContentObserver(observer);
		super.dispose();
	}

	@Override
	protected int getIconResourceId() {
		return R.drawable.ic_dmmusic;
	}

	boolean isMusicInstalled() {
		try {
			context.getPackageManager().getApplicationInfo("com.elvator.music.kc",
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean isVisiable() {
		int isMusicPlaying = Settings.System.getInt(context.getContentResolver(),
				KEY_PLAY_STATE, 0);
		return super.isVisiable() && (isMusicPlaying == 1);
	}
}
