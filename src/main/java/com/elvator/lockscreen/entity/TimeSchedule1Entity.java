package com.elvator.lockscreen.entity;

/**
 * The second due schedule.
 */
public class TimeSchedule1Entity extends TimeScheduleEntity {
	@Override
	int getScheduleIndex() {
		return 1;
	}
}
