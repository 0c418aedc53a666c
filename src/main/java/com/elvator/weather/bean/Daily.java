/*
 * Holds one day's weather values for fastjson, which matches each field to the JSON key of the
 * same name through its getters and setters. DailyWeatherItem reads dt, temp and weather to build
 * its line of text.
 */
package com.elvator.weather.bean;

import java.util.List;

public class Daily {

    private int clouds;
    private int deg;
    /**
     * Holds seconds since the epoch, not milliseconds; DailyWeatherItem multiplies it by 1000.
     */
    private long dt;
    /**
     * The underscore in the name and in the accessors keeps the JSON key feels_like; renaming
     * getFeels_like or setFeels_like changes which key fastjson binds.
     */
    private FeelsLike feels_like;
    private float gust;
    private int humidity;
    private float pop;
    private int pressure;
    private float speed;
    private long sunrise;
    private long sunset;
    /**
     * Holds the temperatures whose max and min DailyWeatherItem formats; it is read there without
     * a null check.
     */
    private Temp temp;
    /**
     * May hold several conditions. DailyWeatherItem joins all their descriptions in order and
     * calls size() on the list, so it must not be null for that use.
     */
    private List<KWeather> weather;

    public int getClouds() {
        return clouds;
    }

    public int getDeg() {
        return deg;
    }

    public long getDt() {
        return dt;
    }

    public FeelsLike getFeels_like() {
        return feels_like;
    }

    public float getGust() {
        return gust;
    }

    public int getHumidity() {
        return humidity;
    }

    public float getPop() {
        return pop;
    }

    public int getPressure() {
        return pressure;
    }

    public float getSpeed() {
        return speed;
    }

    public long getSunrise() {
        return sunrise;
    }

    public long getSunset() {
        return sunset;
    }

    public Temp getTemp() {
        return temp;
    }

    public List<KWeather> getWeather() {
        return weather;
    }

    public void setClouds(int clouds) {
        this.clouds = clouds;
    }

    public void setDeg(int deg) {
        this.deg = deg;
    }

    public void setDt(long dt) {
        this.dt = dt;
    }

    public void setFeels_like(FeelsLike feels_like) {
        this.feels_like = feels_like;
    }

    public void setGust(float gust) {
        this.gust = gust;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public void setPop(float pop) {
        this.pop = pop;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setSunrise(long sunrise) {
        this.sunrise = sunrise;
    }

    public void setSunset(long sunset) {
        this.sunset = sunset;
    }

    public void setTemp(Temp temp) {
        this.temp = temp;
    }

    public void setWeather(List<KWeather> weather) {
        this.weather = weather;
    }
}
