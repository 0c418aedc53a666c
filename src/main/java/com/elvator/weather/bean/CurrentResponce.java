package com.elvator.weather.bean;

import java.util.List;

/**
 * Current weather response (/data/2.5/weather): place name and coordinates, conditions and the
 * main temperatures in Kelvin. Cached as JSON in wr_last_fetch_cache.
 */
public class CurrentResponce {
    private Coord coord;
    private List<KWeather> weather;
    private Main main;
    private long dt;
    private long id;
    private String name;
    private int cod;

    public int getCod() {
        return cod;
    }

    public Coord getCoord() {
        return coord;
    }

    public long getDt() {
        return dt;
    }

    public long getId() {
        return id;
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

    public void setCod(int cod) {
        this.cod = cod;
    }

    public void setCoord(Coord coord) {
        this.coord = coord;
    }

    public void setDt(long dt) {
        this.dt = dt;
    }

    public void setId(long id) {
        this.id = id;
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
     * The "main" object: temperatures in Kelvin, pressure in hPa, humidity in percent.
     */
    public static class Main {
        private float temp;
        private float feels_like;
        private float temp_min;
        private float temp_max;
        private int pressure;
        private int humidity;

        public float getFeels_like() {
            return feels_like;
        }

        public int getHumidity() {
            return humidity;
        }

        public int getPressure() {
            return pressure;
        }

        public float getTemp() {
            return temp;
        }

        public float getTemp_max() {
            return temp_max;
        }

        public float getTemp_min() {
            return temp_min;
        }

        public void setFeels_like(float feels_like) {
            this.feels_like = feels_like;
        }

        public void setHumidity(int humidity) {
            this.humidity = humidity;
        }

        public void setPressure(int pressure) {
            this.pressure = pressure;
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
