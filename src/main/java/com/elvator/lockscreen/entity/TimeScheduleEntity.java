package com.elvator.lockscreen.entity;

import android.content.Context;

import com.elvator.lockscreen.feature.ClockOptionActivity;
import com.elvator.lockscreen.feature.ScheduleHelper;
import com.elvator.lockscreen.feature.ScheduleItem;
import com.elvator.lockscreen.kc.R;

import java.util.List;

/**
 * Shows one due schedule of the phone app: the first here, the second in TimeSchedule1Entity.
 */
public class TimeScheduleEntity extends Entity {
	private ScheduleItem schedule;

	Runnable task = new Runnable() {
		@Override
		public void run() {
			// querySchedules returns null when nothing is due or the query fails.
			List<ScheduleItem> items = ScheduleHelper.querySchedules(context);
			int index = getScheduleIndex();
			schedule = (items != null && items.size() > index) ? items.get(index) : null;
			if (schedule != null) {
				displayText = schedule.getSpeakString();
			}
			refreshLockScreen(displayText);
		}
	};

	public TimeScheduleEntity() {
		displayText = context.getString(R.string.schedule_reminder_l);
	}

	int getScheduleIndex() {
		return 0;
	}

	@Override
	public void OnItemClicked(Context context) {
		ClockOptionActivity.launch(context, false);
	}

	@Override
	protected int getIconResourceId() {
		return R.drawable.ic_schedule;
	}

	@Override
	public boolean isVisiable() {
		return super.isVisiable() && schedule != null;
	}

	@Override
	public void start() {
		htHandler.removeCallbacks(task);
		htHandler.post(task);
	}

	@Override
	public void stop() {
		htHandler.removeCallbacks(task);
	}
}
