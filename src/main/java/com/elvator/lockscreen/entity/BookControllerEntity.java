/*
 * Lock-screen entry for an external book reader, shown only while the DMBookPlaying system setting
 * is 1. A content observer registered in the constructor refreshes the lock screen whenever that
 * setting changes, and dispose removes the observer. Clicking launches the reader if it is
 * installed; otherwise it speaks a message, clears the setting and refreshes.
 */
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

public class BookControllerEntity extends Entity {
	private static final String KEY_PLAY_STATE = "DMBookPlaying";

	protected String speakingText;

	public BookControllerEntity() {
		displayText = context.getString(R.string.book_control);
		speakingText = displayText;

		// observer is non-null here because field initializers run before the constructor body.
		context.getContentResolver()
				.registerContentObserver(
						Settings.System.getUriFor(KEY_PLAY_STATE), true,
						observer);
	}

	@Override
	public void OnItemClicked(Context context) {
		Speaker.getInstance().stopSpeaking(true);
		try {
			if (isBookInstalled()) {
				ComponentName cn = new ComponentName("com.elvator.book.kc",
						"com.elvator.book.BookContentRead");
				Intent intent = new Intent();
				intent.setComponent(cn);

				startActivityFromEntry(intent);
				// A successful launch returns early and leaves the setting untouched.
				return;
			} else {
				Speaker.getInstance().speak(
						context.getString(R.string.you_have_not_instal_7));
			}
		} catch (ActivityNotFoundException e) {
			Speaker.getInstance().speak(context.getString(R.string.you_have_not_instal_10));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Setting the flag to 0 hides this entry through isVisiable; any failure to write it
			// is ignored.
			Settings.System.putInt(context.getContentResolver(),
					KEY_PLAY_STATE, 0);
		} catch (Throwable e) {
		}
		refreshLockScreen(context.getString(R.string.identify_problems_w));
	}

	SettingsObserver observer = new SettingsObserver();

	class SettingsObserver extends ContentObserver {
		public SettingsObserver() {
			// The Handler delivers change callbacks on the looper of the constructing thread.
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			refreshLockScreen(context.getString(R.string.identify_changes_in));
		}
	}

	@Override
	public void dispose() {
		context.getContentResolver().unregisterContentObserver(observer);
		super.dispose();
	}

	@Override
	protected int getIconResourceId() {
		return R.drawable.ic_dmbook;
	}

	boolean isBookInstalled() {
		try {
			// GET_UNINSTALLED_PACKAGES also counts a package uninstalled with its data kept.
			context.getPackageManager().getApplicationInfo("com.elvator.book.kc",
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean isVisiable() {
		boolean isVisiable = super.isVisiable();
		int isBookPlaying = Settings.System.getInt(context.getContentResolver(),
				KEY_PLAY_STATE, 0);
		// The setting defaults to 0 when absent, so the entry stays hidden.
		return isVisiable && (isBookPlaying == 1);
	}
}
