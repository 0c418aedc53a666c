/*
 * Holds one named area with a code, a level, coordinates and names, and serves as a selectable
 * list entry whose shown text and spoken text are both name. Unlike Place, latitude and longitude
 * are kept as strings.
 */
package com.elvator.weather.bean;

import com.elvator.common.SelectableItem;

public class Dong extends SelectableItem {

    private String code;
    /**
     * lat and lon are kept as text, so callers must parse them before using them as numbers.
     */
    private String lat;
    private String level;
    private String lon;
    /**
     * In this class, name is used both as the displayed item and as the spoken string; nameEn,
     * shortName and shortNameEn are only stored and returned.
     */
    private String name;
    private String nameEn;
    private String shortName;
    private String shortNameEn;
    private String x;
    private String y;

    public String getCode() {
        return code;
    }

    /**
     * Shows the same text that getSpeakString speaks, so changing one without the other makes the
     * display and the speech differ.
     */
    @Override
    protected String getItem() {
        return name;
    }

    public String getLat() {
        return lat;
    }

    public String getLevel() {
        return level;
    }

    public String getLon() {
        return lon;
    }

    public String getName() {
        return name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getShortName() {
        return shortName;
    }

    public String getShortNameEn() {
        return shortNameEn;
    }

    @Override
    protected String getSpeakString() {
        return name;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setShortNameEn(String shortNameEn) {
        this.shortNameEn = shortNameEn;
    }

    public void setX(String x) {
        this.x = x;
    }

    public void setY(String y) {
        this.y = y;
    }
}
