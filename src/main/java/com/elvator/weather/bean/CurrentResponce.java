package com.elvator.weather.bean;

import java.util.List;

/**
 * Current weather response (/data/2.5/weather): place name and coordinates, conditions and the
 * main temperatures in Kelvin. Cached as JSON in wr_last_fetch_cache.
 */
public class CurrentResponce {
    private Coord coord;
    /**
     * A list because the response gives an array of conditions; null when the key is absent.
     */
    private List<KWeather> weather;
    private Main main;
    private String name;

    public Coord getCoord() {
        return coord;
    }

    public Main getMain() {
        return main;
    }

    public String getName() {
        return name;
    }

    public List<KWeather> getWeather() {
        return weather;
    }

    public void setCoord(Coord coord) {
        this.coord = coord;
    }

    public void setMain(Main main) {
        this.main = main;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWeather(List<KWeather> weather) {
        this.weather = weather;
    }

    /**
     * The "main" object: temperatures in Kelvin.
     */
    public static class Main {
        /**
         * Kelvin, so 273.15 is 0 °C and 293.15 is 20 °C; subtract 273.15 before showing Celsius.
         */
        private float temp;
        /**
         * The underscored names match the JSON keys temp_min and temp_max, which fastjson binds
         * through the matching setters.
         */
        private float temp_min;
        private float temp_max;

        public float getTemp() {
            return temp;
        }

        public float getTemp_max() {
            return temp_max;
        }

        public float getTemp_min() {
            return temp_min;
        }

        public void setTemp(float temp) {
            this.temp = temp;
        }

        public void setTemp_max(float temp_max) {
            this.temp_max = temp_max;
        }

        public void setTemp_min(float temp_min) {
            this.temp_min = temp_min;
        }
    }
}
