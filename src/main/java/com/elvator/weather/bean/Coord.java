package com.elvator.weather.bean;

/**
 * Coordinates as bound by fastjson ({"lat":..,"lon":..}).
 */
public class Coord {
    /**
     * A key missing from the JSON leaves 0.0 here, as with any unset double.
     */
    private double lat;
    private double lon;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
