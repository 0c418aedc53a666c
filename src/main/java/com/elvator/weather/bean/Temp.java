/*
 * Holds six temperature readings for one day as floats, each 0 until set. DailyWeatherItem formats
 * max and min, and WeatherFetchTask copies them into the current result's temp_max and temp_min.
 */
package com.elvator.weather.bean;

public class Temp {
	
	private float day;
	private float eve;
	private float max;
	private float min;
	private float morn;
	private float night;
	public float getDay() {
		return day;
	}
	public float getEve() {
		return eve;
	}
	public float getMax() {
		return max;
	}
	public float getMin() {
		return min;
	}
	public float getMorn() {
		return morn;
	}
	public float getNight() {
		return night;
	}
	public void setDay(float day) {
		this.day = day;
	}
	public void setEve(float eve) {
		this.eve = eve;
	}
	public void setMax(float max) {
		this.max = max;
	}
	public void setMin(float min) {
		this.min = min;
	}
	public void setMorn(float morn) {
		this.morn = morn;
	}
	public void setNight(float night) {
		this.night = night;
	}

	
}
