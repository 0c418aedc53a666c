/*
 * Builds one line of daily weather text (day of month, weather descriptions, highest and lowest
 * temperature) for a list that shows it, speaks the same text, and does not let it be clicked.
 */
package com.elvator.weather;

import com.elvator.common.ListItem;
import com.elvator.lockscreen.LockScreenApplication;
import com.elvator.lockscreen.LockScreenUtils;
import com.elvator.lockscreen.kc.R;
import com.elvator.weather.bean.Daily;
import com.elvator.weather.bean.KWeather;
import com.elvator.weather.bean.Temp;

import java.util.Calendar;
import java.util.List;

public class DailyWeatherItem extends ListItem {

    public DailyWeatherItem(Daily daily, int index) {
        StringBuilder cmdStringBuilder = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        // dt is in seconds, so it is multiplied by 1000 for Calendar, whose DAY_OF_MONTH follows
        // the device's default time zone.
        calendar.setTimeInMillis(daily.getDt() * 1000L);
        cmdStringBuilder
                .append(calendar.get(Calendar.DAY_OF_MONTH))
                .append(LockScreenApplication.getInstance().getString(R.string.day).replace("d", "th"))
                .append(":");

        List<KWeather> weather = daily.getWeather();
        // Descriptions are joined with the weather_to string between neighbours, so two entries
        // give first, separator, second; an empty list adds nothing.
        for (int k = 0; k < weather.size(); k++) {
            if (k > 0) {
                cmdStringBuilder.append(LockScreenApplication.getInstance().getString(R.string.weather_to));
            }
            cmdStringBuilder.append(weather.get(k).getDescription());
        }

        Temp temp = daily.getTemp();

        cmdStringBuilder.append(LockScreenApplication.getInstance().getString(R.string.highest))
                .append(LockScreenUtils.formatTemperature(temp.getMax()))
                .append(LockScreenApplication.getInstance().getString(R.string.lowest))
                .append(LockScreenUtils.formatTemperature(temp.getMin()));
        // cmdStr is filled once here, and both getItem and getSpeakString return it.
        cmdStr = cmdStringBuilder.toString();
    }

    @Override
    protected String getItem() {
        return cmdStr;
    }

    @Override
    protected String getSpeakString() {
        return getItem();
    }

    @Override
    public boolean isClickable() {
        return false;
    }
}
