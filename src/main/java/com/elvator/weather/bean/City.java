package com.elvator.weather.bean;

/**
 * A chosen city: its name and coordinates. Stored as JSON in wr_citycode, which is also the city
 * code of an Attention.
 */
public class City {
    private Coord coord;
    private String name;

    public Coord getCoord() {
        return coord;
    }

    public String getName() {
        return name;
    }

    /**
     * fastjson fills the fields through these setters when wr_citycode is parsed.
     */
    public void setCoord(Coord coord) {
        this.coord = coord;
    }

    public void setName(String name) {
        this.name = name;
    }
}
