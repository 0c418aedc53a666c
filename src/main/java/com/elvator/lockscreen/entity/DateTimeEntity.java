/*
 * Lock-screen entry that shows the time and date and opens a calendar app on click. task
 * recomputes the spoken text every INTERVAL (6 s) on htHandler. It rebuilds the display and
 * refreshes the lock screen only when that text changed, then reposts itself until stop sets
 * stopped.
 */
package com.elvator.lockscreen.entity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.elvator.common.Speaker;
import com.elvator.common.SystemUtils;
import com.elvator.lockscreen.kc.R;

public class DateTimeEntity extends Entity {
	private boolean stopped = false;

	Runnable task = new Runnable() {
		@Override
		public void run() {
			speakingText = SystemUtils.formatCurrentTime(context, false, true) + SystemUtils.formatDateTag(context);

			// Display changes are detected through the spoken text only.
			if (!speakingText.equals(lastSpeakingText)) {
				displayText = context.getString(R.string.date) + SystemUtils.formatCurrentTime(context, false, false) + " " + SystemUtils.formatDate(context);
				refreshLockScreen(context.getString(R.string.date_cycle_update));
				lastSpeakingText = speakingText;
			}
			// Inside the runnable, this is task, the same lock that stop takes, so a stop cannot
			// land between the stopped check and the repost.
			synchronized (this) {
				if (!stopped) {
					// Removing first keeps a single pending run even if start has also posted
					// task.
					htHandler.removeCallbacks(task);
					htHandler.postDelayed(task, INTERVAL);
				}
			}
		}
	};

	private String lastSpeakingText = "";
	protected String speakingText;

	public DateTimeEntity() {
		displayText = context.getString(R.string.date)
				+ SystemUtils.formatCurrentTime(context, false, false) + " "
				+ SystemUtils.formatDate(context);
		speakingText = SystemUtils.formatCurrentTime(context, false, true)
				+ SystemUtils.formatDateTag(context);
	}

	@Override
	public void OnItemClicked(Context context) {
		try {
			ComponentName cn = new ComponentName("com.elvator.calendar.kc",
					"com.elvator.calendar.view.MainActivity");
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(cn);

			startActivityFromEntry(intent);
			return;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Speaker.getInstance().speak(context.getString(R.string.you_have_not_instal_9));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final long INTERVAL = 6000;

	@Override
	public void dispose() {
		stop();
		super.dispose();
	}

	@Override
	protected int getIconResourceId() {
		return R.drawable.ic_calender;
	}

	@Override
	public String getSpeakString() {
		return speakingText;
	}

	@Override
	public void start() {
		super.start();

		stopped = false;

		// Posting immediately fills in the current text instead of waiting a full interval.
		htHandler.post(task);
	}

	@Override
	public void stop() {
		synchronized (task) {
			stopped = true;

			if (htHandler != null) {
				htHandler.removeCallbacks(task);
			}
		}

		super.stop();
	}
}
