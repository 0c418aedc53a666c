/*
 * Holds one hour of forecast data and turns it into a single readable line. @JSONField binds the
 * keys od21 to od28 to named string fields. toString appends each present value with its label
 * string from app resources and full-width comma separators, then removes a trailing separator.
 */
package com.elvator.weather.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.elvator.lockscreen.LockScreenApplication;
import com.elvator.lockscreen.kc.R;

public class HourWeather {
    /**
     * The keys run from od21 to od28 in field order; changing a name here changes which JSON value
     * fastjson reads.
     */
    @JSONField(name = "od21")
    private String hour;

    @JSONField(name = "od22")
    private String temp;
    @JSONField(name = "od23")
    private String tempf;
    @JSONField(name = "od24")
    private String windDirection;
    @JSONField(name = "od25")
    private String windSpeed;
    @JSONField(name = "od26")
    private String precipitation;
    @JSONField(name = "od27")
    private String humidity;
    @JSONField(name = "od28")
    private String airQuality;

    public String getAirQuality() {
        return airQuality;
    }

    public String getHour() {
        return hour;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getPrecipitation() {
        return precipitation;
    }

    public String getTemp() {
        return temp;
    }

    public String getTempf() {
        return tempf;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public void setAirQuality(String airQuality) {
        this.airQuality = airQuality;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setPrecipitation(String precipitation) {
        this.precipitation = precipitation;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setTempf(String tempf) {
        this.tempf = tempf;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(hour)
                .append(LockScreenApplication.getInstance().getString(R.string.hours));

        builder.append(temp);
        // The degree sign is added only for digits once dots and a leading minus sign are removed.
        if (temp != null && TextUtils.isDigitsOnly(temp.replace(".","").replaceFirst("^-", ""))) {
            // For -3.5 the check sees 35 and adds the degree sign and a comma; a value such as a
            // word gets neither, so the next part follows it directly.
            builder.append("℃，");
        }

        // Wind speed is added only together with a direction, only when it is all digits, and
        // followed by the level string; nothing separates the wind part from the next part.
        if (!TextUtils.isEmpty(windDirection)) {
            builder.append(windDirection);
            if (!TextUtils.isEmpty(windSpeed) && TextUtils.isDigitsOnly(windSpeed)) {
                builder.append(windSpeed)
                        .append(LockScreenApplication.getInstance().getString(R.string.level));
            }
        }

        // Each remaining part ends with a full-width comma so parts can be chained; humidity puts
        // a percent sign before it, so 60 becomes 60%，.
        if (!TextUtils.isEmpty(precipitation)) {
            builder.append(LockScreenApplication.getInstance().getString(R.string.precipitation))
                    .append(precipitation)
                    .append("，");
        }
        if (!TextUtils.isEmpty(humidity)) {
            builder.append(LockScreenApplication.getInstance().getString(R.string.humidity))
                    .append(humidity)
                    .append("%，");
        }
        if (!TextUtils.isEmpty(airQuality)) {
            builder.append(LockScreenApplication.getInstance().getString(R.string.air_quality))
                    .append(airQuality);
        }

        // Only one trailing full-width comma is removed, so a line ending in 60%， ends in 60%
        // instead. Air quality, when present, comes last and has no separator.
        if (builder.charAt(builder.length() - 1) == '，') {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }
}
