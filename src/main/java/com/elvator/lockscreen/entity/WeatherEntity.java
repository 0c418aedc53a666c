package com.elvator.lockscreen.entity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.elvator.lockscreen.LockScreenUtils;
import com.elvator.lockscreen.kc.R;
import com.elvator.weather.WeatherActivity;
import com.elvator.weather.WeatherFetchTask;
import com.elvator.weather.bean.CurrentResponce;
import com.elvator.weather.bean.KWeather;

import java.util.List;

/**
 * Today's weather of the saved city from the last cached fetch; the fetch is renewed on start when
 * it is due and within the update hours.
 */
public class WeatherEntity extends Entity {
	Runnable task = new Runnable() {
		@Override
		public void run() {
			loadCachedWeather();
			refreshLockScreen(displayText);
		}
	};

	public WeatherEntity() {
		displayText = context.getString(R.string.listweather);
	}

	private void loadCachedWeather() {
		String cache = preference.getString("wr_last_fetch_cache", null);
		if (TextUtils.isEmpty(cache)) {
			displayText = context.getString(R.string.weather_data_updati);
			return;
		}
		try {
			CurrentResponce r = JSON.parseObject(cache, CurrentResponce.class);
			StringBuilder b = new StringBuilder(preference.getString("wr_cityname", "")).append(": ");
			List<KWeather> weather = r.getWeather();
			for (int k = 0; weather != null && k < weather.size(); k++) {
				if (k > 0) {
					b.append(context.getString(R.string.weather_to));
				}
				b.append(weather.get(k).getDescription());
			}
			// The fetch fills max and min from today's daily forecast.
			b.append(context.getString(R.string.highest))
					.append(LockScreenUtils.formatTemperature(r.getMain().getTemp_max()))
					.append(context.getString(R.string.lowest))
					.append(LockScreenUtils.formatTemperature(r.getMain().getTemp_min()));
			displayText = b.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnItemClicked(Context context) {
		startActivityFromEntry(new Intent(context, WeatherActivity.class));
	}

	@Override
	protected int getIconResourceId() {
		return R.drawable.ic_weather;
	}

	@Override
	public void notifyKeyChanged(String key) {
		// A finished fetch or a new city is written to the default preferences.
		if ("wr_last_fetch_cache".equals(key) || "wr_cityname".equals(key)) {
			htHandler.post(task);
		}
	}

	@Override
	public void start() {
		htHandler.post(task);
		if (WeatherFetchTask.shouldUpdate(context) && WeatherFetchTask.isUpdateTime(context)) {
			WeatherFetchTask.updateWeather(context, null);
		}
	}
}
