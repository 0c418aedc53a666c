package com.elvator.common;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elvator.lockscreen.LockScreenApplication;
import com.elvator.weather.WeatherFetchTask;

import java.util.Calendar;

/**
 * The periodic weather update. reschedule() arms one alarm for the next time an update is due:
 * wr_updatetimespace hours (default 2) after the last fetch, moved into the wr_update_* time
 * window (default 8:00 to 22:00) when it falls outside it. When the alarm fires, the weather is
 * fetched if WeatherFetchTask.shouldUpdate and isUpdateTime (which also honours wr_autoupdate)
 * agree, and the next alarm is armed. The alarm lives as long as the app's process.
 */
public class AutoUpdateManager {
    private static AutoUpdateManager instance;
    /**
     * A single listener object, so the cancel in arm removes the earlier alarm and at most one
     * update alarm is pending.
     */
    private final AlarmManager.OnAlarmListener listener = new AlarmManager.OnAlarmListener() {
        @Override
        public void onAlarm() {
            Context context = LockScreenApplication.getInstance();
            if (WeatherFetchTask.shouldUpdate(context) && WeatherFetchTask.isUpdateTime(context)) {
                WeatherFetchTask.updateWeather(context, null);
                // After a fetch, the next alarm is one interval from now, without the time-window
                // move that reschedule applies.
                arm(System.currentTimeMillis() + intervalMillis(context));
            } else {
                reschedule();
            }
        }
    };

    public static synchronized AutoUpdateManager getInstance() {
        if (instance == null) {
            instance = new AutoUpdateManager();
        }
        return instance;
    }

    public void reschedule() {
        Context context = LockScreenApplication.getInstance();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        long now = System.currentTimeMillis();
        // Never earlier than now. A last fetch at 9:00 with 2 hours gives 11:00, or now if 11:00
        // has passed. With no recorded fetch, this is now.
        long next = Math.max(now, sp.getLong("wr_last_fetch_timestamp", 0L) + intervalMillis(context));
        if (sp.getInt("wr_autoupdate", 1) == 0) {
            // Switched off: look again one interval later, so switching it on needs no call here.
            next = now + intervalMillis(context);
        }
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(next);
        int minutes = at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE);
        int start = sp.getInt("wr_update_hour_start", 8) * 60 + sp.getInt("wr_update_minutes_start", 0);
        int end = sp.getInt("wr_update_hour_end", 22) * 60 + sp.getInt("wr_update_minutes_end", 0);
        // The window is in minutes of the day and includes both ends: 8:00 to 22:00 is 480..1320.
        // So 22:30 moves to 8:00 the next day, and 6:00 moves to 8:00 the same day.
        if (minutes < start || minutes > end) {
            if (minutes > end) {
                at.add(Calendar.DAY_OF_MONTH, 1);
            }
            at.set(Calendar.HOUR_OF_DAY, start / 60);
            at.set(Calendar.MINUTE, start % 60);
            at.set(Calendar.SECOND, 0);
            next = at.getTimeInMillis();
        }
        arm(next);
    }

    private void arm(long triggerAtMillis) {
        AlarmManager am = (AlarmManager) LockScreenApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        am.cancel(listener);
        // set is inexact, so the alarm can fire somewhat after triggerAtMillis.
        am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, "weather-update", listener, null);
    }

    private static long intervalMillis(Context context) {
        int hours = PreferenceManager.getDefaultSharedPreferences(context).getInt("wr_updatetimespace", 2);
        // A setting of zero or less falls back to 2 hours. A setting of 3 gives 10,800,000 ms.
        return (hours <= 0 ? 2 : hours) * 3600000L;
    }
}
