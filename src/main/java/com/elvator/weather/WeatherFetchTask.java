/*
 * Fetches current weather from the OpenWeatherMap API on a background thread, saves it in default
 * SharedPreferences and hands it to an optional callback on the main thread. updateWeather and
 * refreshWeather choose coordinates, either the device location or a city saved as JSON under
 * wr_citycode, and call startTask, which stores the new task in the static instance.
 * doInBackground calls fetchWeather, and onPostExecute passes the result to cacheResponse, which
 * saves it and then notifies. shouldUpdate and isUpdateTime read preferences and the clock to
 * decide whether a fetch is due.
 */
package com.elvator.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.util.net.http.HttpRequest;

import com.alibaba.fastjson.JSON;
import com.elvator.lockscreen.LockScreenApplication;
import com.elvator.lockscreen.LockScreenUtils;
import com.elvator.support.ui.PageHandler;
import com.elvator.weather.bean.City;
import com.elvator.weather.bean.Coord;
import com.elvator.weather.bean.CurrentResponce;
import com.elvator.weather.bean.DailyResponse;
import com.elvator.weather.bean.Temp;

import java.util.Calendar;
import java.util.concurrent.Executors;

public class WeatherFetchTask extends AsyncTask<Double, Void, CurrentResponce> implements WeatherTaskListener {
    /**
     * Holds the most recently started task; updateWeather checks its status so that a call made
     * while it is running reuses it instead of starting another.
     */
    private static WeatherFetchTask instance;
    private final Context context;
    /**
     * Not final because updateWeather can swap it while the task runs; notifyListener uses
     * whichever callback is set when onPostExecute fires.
     */
    private PageHandler.ValueCallback valueCallback;

    private WeatherFetchTask(Context context, PageHandler.ValueCallback callback) {
        this.context = context;
        this.valueCallback = callback;
    }

    public static CurrentResponce fetchWeather(double longitude, double latitude, boolean includeTemp) {
        // Maps the first locale's language to the lang query value: zh stays zh, ko becomes kr,
        // and anything else becomes cn.
        String lang = LockScreenApplication.getInstance().getResources()
                .getConfiguration().getLocales().get(0).getLanguage();
        if (TextUtils.equals(lang, "zh")) {
            lang = "zh";
        } else if (TextUtils.equals(lang, "ko")) {
            lang = "kr";
        } else {
            lang = "cn";
        }

        // The query puts latitude first although the method takes longitude first; %.7f keeps
        // seven decimals, so 37.5 is sent as 37.5000000.
        HttpRequest request = HttpRequest.create(String.format("https://api.openweathermap.org/data/2.5/weather?lat=%.7f&lon=%.7f&appid=%s&lang=" + lang, latitude, longitude, "YOUR_OPENWEATHERMAP_APP_ID"));
        request.setConnectTimeout(5000);
        request.setReadTimeout(5000);
        // A failed first request returns null, which doInBackground treats as a failed attempt;
        // exceptions from parsing propagate to doInBackground, which catches them.
        if (request.isOk() && request.getStatusCode() == 200) {
            CurrentResponce result = JSON.parseObject(request.getBody(), CurrentResponce.class);

            if (includeTemp) {
                // Asks for one day (cnt=1) of the daily forecast, and only its max and min replace
                // the values in the current result; if this request fails, the current response
                // keeps its own values.
                request = HttpRequest.create(String.format("https://api.openweathermap.org/data/2.5/forecast/daily?lat=%.7f&lon=%.7f&cnt=1&APPID=%s&lang=" + lang, latitude, longitude, "YOUR_OPENWEATHERMAP_APP_ID"));
                request.setConnectTimeout(5000);
                request.setReadTimeout(5000);
                if (request.isOk() && request.getStatusCode() == 200) {
                    DailyResponse dailyResponse = JSON.parseObject(request.getBody(), DailyResponse.class);
                    // An empty list throws here, and the exception leaves this method, so the
                    // current result is not returned either.
                    Temp temp = dailyResponse.getList().get(0).getTemp();
                    result.getMain().setTemp_max(temp.getMax());
                    result.getMain().setTemp_min(temp.getMin());
                }
            }
            return result;
        }
        return null;
    }

    public static void updateWeather(Context context, PageHandler.ValueCallback valueCallback) {
        // A pending or running task is reused; a non-null callback replaces the old one, so only
        // the latest caller is notified.
        if (instance != null && instance.getStatus() != Status.FINISHED) {
            if (valueCallback != null) {
                instance.valueCallback = valueCallback;
            }
        } else {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            boolean updateLocation = sp.getBoolean("wr_update_location", false);
            // When wr_update_location is set, the device's last location is used, and nothing
            // starts if none is known. Otherwise null coordinates make doInBackground fall back to
            // the saved city.
            if (updateLocation) {
                Location lastLocation = LockScreenUtils.getLastLocation(context);
                if (lastLocation != null) {
                    startTask(context, valueCallback, lastLocation.getLongitude(), lastLocation.getLatitude());
                }
            } else {
                startTask(context, valueCallback, null, null);
            }
        }
    }

    @SuppressLint("NewApi")
    private static void startTask(Context context, PageHandler.ValueCallback valueCallback, Double longitude, Double latitude) {
        // instance is replaced before execution, so a following updateWeather call sees this task
        // as not finished.
        instance = new WeatherFetchTask(context, valueCallback);
        // Passes longitude then latitude, matching doInBackground, which reads params[0] as
        // longitude. Each call creates a new cached thread pool to run this one task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            instance.executeOnExecutor(Executors.newCachedThreadPool(), longitude, latitude);
        } else {
            instance.execute(longitude, latitude);
        }
    }

    public static boolean shouldUpdate(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int hour = sp.getInt("wr_updatetimespace", 2);
        long lastTime = sp.getLong("wr_last_fetch_timestamp", 0L);
        long currentTime = System.currentTimeMillis();
        // A non-positive interval falls back to 2 hours. Example: with an interval of 2 and a last
        // fetch 3 hours ago, 10,800,000 ms ≥ 7,200,000 ms, so the result is true; with no saved
        // timestamp, lastTime is 0 and the result is also true.
        if (hour <= 0) {
            hour = 2;
        }
        // Math.abs makes a clock that was moved backwards count as elapsed time.
        long duration = Math.abs(currentTime - lastTime);
        return (duration >= hour * 60 * 60 * 1000);
    }

    public static void refreshWeather(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String cityStr = sp.getString("wr_citycode", null);
        // Removing the timestamp makes shouldUpdate return true until the next result is cached;
        // commit writes synchronously before the task starts.
        sp.edit().remove("wr_last_fetch_timestamp").remove("wr_last_fetch_cache").commit();

        // With no saved city, nothing is fetched.
        if (!TextUtils.isEmpty(cityStr)) {
            City city = JSON.parseObject(cityStr, City.class);
            startTask(context, null, city.getCoord().getLon(), city.getCoord().getLat());
        }
    }

    private void notifyListener(CurrentResponce result) {
        if (valueCallback != null) {
            valueCallback.onValue(result);
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static boolean isUpdateTime(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // A wr_autoupdate value of 0 turns updates off; the default window runs from 08:00 to
        // 22:00, with both ends included.
        int autoUpdate = sp.getInt("wr_autoupdate", 1);
        if (autoUpdate == 0) {
            return false;
        }
        int startHour = sp.getInt("wr_update_hour_start", 8);
        int startMinutes = sp.getInt("wr_update_minutes_start", 0);
        int endHour = sp.getInt("wr_update_hour_end", 22);
        int endMinutes = sp.getInt("wr_update_minutes_end", 0);

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Times become minutes since midnight, so 22:00 is 1320 and 06:00 is 360. At 23:30 (1410),
        // a 22:00–06:00 window gives 1410 ≥ 1320, so the result is true.
        int minutes = hour * 60 + minute;
        int start = startHour * 60 + startMinutes;

        int end = endHour * 60 + endMinutes;
        // A start later than the end is a window across midnight.
        return start <= end ? minutes >= start && minutes <= end : minutes >= start || minutes <= end;
    }

    @Override
    protected CurrentResponce doInBackground(Double... params) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        String cityStr = sp.getString("wr_citycode", null);
        City city = null;
        if (!TextUtils.isEmpty(cityStr)) {
            city = JSON.parseObject(cityStr, City.class);
        }
        // Explicit coordinates come first. On success, the returned coordinates and name are saved
        // as the new city and wr_update_location is cleared, so later updateWeather calls use the
        // saved city instead of the device location.
        if (params != null && params.length == 2
                && params[0] != null
                && params[1] != null) {
            double latitude = params[1];
            double longitude = params[0];
            try {
                CurrentResponce result = fetchWeather(longitude, latitude, true);
                if (result != null) {
                    Coord coord = result.getCoord();
                    String cityName = result.getName();

                    city = new City();
                    city.setCoord(coord);
                    city.setName(cityName);

                    sp.edit().putString("wr_citycode", JSON.toJSONString(city))
                            .putString("wr_cityname", cityName)
                            .putBoolean("wr_update_location", false)
                            .commit();

                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Makes up to two attempts with the saved city. Each failed attempt, including the last,
        // then waits 5 seconds, so a total failure takes about 10 seconds plus request time.
        if (city != null) {
            for (int i = 0; i < 2; i++) {
                try {
                    Coord coord = city.getCoord();
                    CurrentResponce result = fetchWeather(coord.getLon(), coord.getLat(), true);
                    if (result != null) {
                        return result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns null when there is no saved city or every attempt failed; cacheResponse then
        // skips both caching and the callback.
        return null;
    }

    /**
     * Runs on the main thread through onPostExecute. The timestamp and the JSON are written in two
     * separate commits, and then the callback gets the same result.
     */
    void cacheResponse(CurrentResponce result) {
        if (result == null) {
            return;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putLong("wr_last_fetch_timestamp", System.currentTimeMillis()).commit();
        sp.edit().putString("wr_last_fetch_cache", JSON.toJSONString(result)).commit();


        notifyListener(result);
    }

    @Override
    protected void onPostExecute(CurrentResponce result) {
        cacheResponse(result);
    }
}
