package com.elvator.weather.bean;

/**
 * Felt temperatures of one forecast day, in Kelvin.
 */
public class FeelsLike {
    private float day;
    private float night;
    private float eve;
    private float morn;

    public float getDay() {
        return day;
    }

    public float getEve() {
        return eve;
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

    public void setMorn(float morn) {
        this.morn = morn;
    }

    public void setNight(float night) {
        this.night = night;
    }
}
