/*
 * Timer records are fetched as comma-separated strings through Speaker, and pending schedules come
 * from the clock content provider. getCountdownSummary tries the countdown record and falls back
 * to the count-up record. hasCountdown only tests whether that summary is nonempty. querySchedules
 * feeds ClockOptionActivity's schedule page with ScheduleItem objects, whose own text is built in
 * ScheduleItem.
 */
package com.elvator.lockscreen.feature;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.elvator.common.Speaker;
import com.elvator.lockscreen.LockScreenApplication;
import com.elvator.lockscreen.kc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads timer state and schedules kept by the com.elvator.phoneapp.kc package and turns them into
 * spoken text.
 */
public class ScheduleHelper {

    /**
     * Truncates to whole seconds and picks the format by the largest nonzero unit. For example,
     * 3,725,000 ms is 3725 s, which is 1 hour, 2 minutes and 5 seconds, and goes through the
     * three-argument hours format. 65,000 ms uses the minutes format with 1 and 5, and anything
     * under a minute uses seconds alone.
     */
    private static String formatDuration(long millis) {
        int remain = (int) (millis / 1000);
        int hours = remain / 3600;
        remain = remain % 3600;
        int minutes = remain / 60;
        int seconds = remain % 60;
        Locale locale = Locale.getDefault();
        if (hours > 0) {
            return String.format(locale, LockScreenApplication.getInstance()
                    .getString(R.string.d_hours_d_minute), hours, minutes, seconds);
        } else if (minutes > 0) {
            return String
                    .format(locale,
                            LockScreenApplication.getInstance().getString(
                                    R.string.d_minutes_d_seco), minutes, seconds);
        } else {
            return String.format(locale,
                    LockScreenApplication.getInstance().getString(R.string.d_seconds), seconds);
        }
    }

    /**
     * Each record is "millis,startTime,flag", where flag 1 means running. A running countdown
     * subtracts the elapsed time: remain 60,000 started 20,000 ms ago gives 40,000, shown as 40
     * seconds. A paused one uses the stored value and appends the paused label. A malformed or
     * short record, or a countdown that has reached zero or below, falls through to the count-up
     * record. An empty string means neither record produced text.
     */
    public static String getCountdownSummary(Context context) {
        boolean running = true;
        String data = Speaker.getInstance().getString("com.elvator.revertcount", null);
        if (!TextUtils.isEmpty(data)) {
            String[] sp = data.split(",");
            try {
                long remain = Long.parseLong(sp[0]);
                long startTime = Long.parseLong(sp[1]);
                running = Integer.parseInt(sp[2]) == 1;
                long current = remain - (running ? (System.currentTimeMillis() - startTime) : 0);
                if (current > 0) {
                    String str = formatDuration(current);
                    if (str != null) {
                        return LockScreenApplication.getInstance().getString(R.string.countdown_n2)
                                + str
                                + (running ? "" : LockScreenApplication.getInstance().getString(
                                R.string.paused));
                    }
                }
            } catch (Exception e) {
            }
        }
        data = Speaker.getInstance().getString("com.elvator.timekeeper", null);
        if (!TextUtils.isEmpty(data)) {
            String[] sp = data.split(",");
            try {
                long originDelta = Long.parseLong(sp[0]);
                long startTime = Long.parseLong(sp[1]);
                running = Integer.parseInt(sp[2]) == 1;
                // Count-up adds the elapsed time instead: a stored 5,000 ms that has been running
                // for 10,000 ms gives 15,000.
                long delta = originDelta + (running ? (System.currentTimeMillis() - startTime) : 0);
                if (delta > 0) {
                    String str = formatDuration(delta);
                    if (str != null) {
                        return LockScreenApplication.getInstance().getString(
                                R.string.positive_timing_n2)
                                + str
                                + (running ?
                                "" : LockScreenApplication.getInstance().getString(
                                R.string.paused));
                    }
                }
            } catch (Exception e) {
            }
        }
        return "";
    }

    private static final Uri scheduleUri = Uri.parse("content://com.elvator.phoneapp.clock/schedules");

    /**
     * Selects rows not marked done, oldest schedule_time first. Columns are read by position, so
     * the projection order must match the indexes below. Returns null, not an empty list, when no
     * row is due or the query throws, and the finally block closes the cursor on every path.
     */
    public static List<ScheduleItem> querySchedules(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    scheduleUri,
                    new String[] {"id", "type", "start_time", "remark", "lunar", "done",
                            "schedule_time", "advence_hours"},
                    "done = 0 or done is null", null, "schedule_time asc");
            List<ScheduleItem> items = new ArrayList<>();
            while (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(0);
                int type = cursor.getInt(1);
                String start_time = cursor.getString(2);
                String remark = cursor.getString(3);
                int lunar = cursor.getInt(4);
                int done = cursor.getInt(5);
                long schedule_time = cursor.getLong(6);
                int advence_hours = cursor.getInt(7);
                // Keeps schedules whose reminder window has opened: schedule_time minus
                // advence_hours is already reached.
                boolean due =
                        (schedule_time - 1000 * advence_hours * 3600) <= System.currentTimeMillis();
                if (due) {
                    items.add(new ScheduleItem(id, type, lunar, start_time, remark, done,
                            schedule_time));
                }
            }
            if (!items.isEmpty()) {
                return items;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * A paused timer also counts, since its summary is nonempty.
     */
    public static boolean hasCountdown(Context context) {
        return !TextUtils.isEmpty(getCountdownSummary(context));
    }
}
