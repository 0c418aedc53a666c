/*
 * Media-control lock-screen item. A tap interrupts speech, then opens whichever player a flag
 * reports as active, falling back to a general media-control screen. EntityManager lists it only
 * on API 21 and up.
 */
package com.elvator.lockscreen.entity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.elvator.common.Speaker;
import com.elvator.lockscreen.kc.R;

public class MediaControlEntity extends Entity {
	protected String speakingText;

	public MediaControlEntity() {
		displayText = context.getString(R.string.media_control);
		speakingText = displayText;
	}

	@Override
	public void OnItemClicked(Context context) {
		Speaker.getInstance().setInterrupted(true);

		// The music flag is read both from a system setting and from Speaker; either one being set
		// opens the music screen, and the return skips the later branches.
		if (Settings.System.getInt(context.getContentResolver(),
				"DMMusicPlaying", 0) == 1 || Speaker.getInstance().getBoolean("DMMusicPlaying", false)) {
			try {
				ComponentName componentName = new ComponentName(
						"com.elvator.music.kc",
						"com.elvator.music.MusicPlayUI");
				Intent intent = new Intent();
				intent.setComponent(componentName);
				intent.putExtra("MusicPathName", "cmd_music_view");

				startActivityFromEntry(intent);
				return;
			} catch (Exception e) {
				// A failed launch falls through to the next check instead of ending the click.
				e.printStackTrace();
			}
		}

		if (Speaker.getInstance().getBoolean("DMKankanVideoPlaying", false)) {
			try {
				ComponentName componentName = new ComponentName(
						"com.elvator.rmbread.kc",
						"com.elvator.rmbread.video.IjkPlayerActivity");
				Intent intent = new Intent();
				intent.setComponent(componentName);

				startActivityFromEntry(intent);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Reached when no player flag is set or when every launch attempt threw.
		Intent intent = new Intent();
		intent.setClassName("com.elvator.phoneapp.kc", "com.elvator.phoneapp.MediaControlActivity");
		startActivityFromEntry(intent);
	}

	@Override
	protected int getIconResourceId() {
		return R.drawable.ic_dmmusic;
	}
}
