/*
 * Wraps one schedule row as a list item whose displayed and spoken text joins the remark, a
 * relative-time phrase and the repeat label. ScheduleHelper.querySchedules creates these items,
 * and ClockOptionActivity reads getId to open the matching schedule screen.
 */
package com.elvator.lockscreen.feature;

import android.content.Context;

import com.elvator.common.SelectableItem;
import com.elvator.lockscreen.LockScreenApplication;
import com.elvator.lockscreen.kc.R;

public class ScheduleItem extends SelectableItem {
    private final int id;
    private RepeatType repeat;
    private String remark;
    private boolean done;
    private long scheduleTime;

    public ScheduleItem(int id, int type, int lunar, String startTime, String remark, int done,
                        long scheduleTime) {
        super();
        this.id = id;
        // The type is taken as the enum ordinal: 0 is YEAR, 1 MONTH and 2 ONE. Any other value
        // throws ArrayIndexOutOfBoundsException, and reordering the constants changes how stored
        // types map.
        this.repeat = RepeatType.values()[type];
        this.remark = remark;
        this.done = (done == 1);
        this.scheduleTime = scheduleTime;
    }

    /**
     * 获得以天小时和分钟为单位时距离日程时间的描述
     */
    private String describeTime() {
        // A done one-time schedule always reads as completed. A done repeating one reads as
        // completed only while its stored time is still ahead; otherwise it shows how long ago it
        // passed.
        if (repeat == RepeatType.ONE && isDone()) {
            return LockScreenApplication.getInstance().getString(R.string.completed);
        }
        long distance = scheduleTime - System.currentTimeMillis();
        if (isDone() && distance > 0) {
            return LockScreenApplication.getInstance().getString(R.string.completed);
        }
        long absdistance = Math.abs(distance);
        String ttl = "";
        Context context = LockScreenApplication.getInstance();
        // Whole days come first, then the leftover hours. 26.5 hours ahead gives 1 day and 2 hours
        // with the remaining day-and-hours string. Under a day it drops to hours, then to minutes,
        // so 30 seconds reads as 0 minutes. A distance of exactly 0 takes the passed strings.
        int days = (int) (absdistance / 3600000 / 24);
        if (days > 0) {
            int hours = (int) ((absdistance % (1000 * 3600 * 24)) / (1000 * 3600));
            if (hours > 0) {
                ttl =
                        context.getString(distance > 0 ? R.string.schedule_remain_day_hours
                                : R.string.schedule_passed_day_hours, days, hours);
            } else {
                ttl =
                        context.getString(distance > 0 ? R.string.schedule_remain_day
                                : R.string.schedule_passed_day, days);
            }
        } else {
            int hours = (int) (absdistance / 3600000);
            if (hours > 0) {
                ttl =
                        context.getString(distance > 0 ? R.string.schedule_remain_hours
                                : R.string.schedule_passed_hours, hours);

            } else {
                int minute = (int) (absdistance / 60000);
                ttl = context.getString(distance > 0 ? R.string.schedule_remain_minute
                        : R.string.schedule_passed_minute, minute);
            }
        }
        return ttl;
    }

    public int getId() {
        return id;
    }

    public boolean isDone() {
        return done;
    }

    @Override
    protected String getItem() {
        return getSpeakString();
    }

    @Override
    public String getSpeakString() {
        StringBuilder b = new StringBuilder();
        b.append(remark);
        // Full-width commas separate the parts, and the text ends with one even when a ONE
        // schedule adds no label.
        b.append("，");
        b.append(describeTime());
        b.append("，");
        if (repeat != RepeatType.ONE) {
            b.append(repeat.label);
        }
        return b.toString();
    }

    /**
     * Labels are read from LockScreenApplication when the enum is first initialized. The
     * application instance must exist by then, and the labels keep the locale of that moment.
     */
    public enum RepeatType {
        YEAR(LockScreenApplication.getInstance().getString(R.string.every_year)),
        MONTH(LockScreenApplication.getInstance().getString(R.string.monthly)),
        ONE(LockScreenApplication.getInstance().getString(R.string.specify_date));

        private final String label;

        private RepeatType(String s) {
            label = s;
        }

    }
}
