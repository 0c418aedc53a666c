/*
 * Holds one place with a title, a category, address and roadAddress (each with an En variant),
 * numeric coordinates and a dongCode, and serves as a selectable list entry. The list shows the
 * title with the address as its description and speaks both together.
 */
package com.elvator.weather.bean;

import com.elvator.common.SelectableItem;

public class Place extends SelectableItem {
    private String title;
    private String category;
    private String address;
    private String addressEn;
    private String roadAddress;
    private String roadAddressEn;
    /**
     * Coordinates are doubles here, unlike Dong's string lat and lon, and they stay 0.0 until set.
     */
    private double latitude;
    private double longitude;
    private int x;
    private int y;
    private String titleEn;
    /**
     * In this class, dongCode is only stored and returned.
     */
    private String dongCode;


    public String getAddress() {
        return address;
    }

    public String getAddressEn() {
        return addressEn;
    }

    public String getCategory() {
        return category;
    }

    @Override
    protected String getDescription() {
        return address;
    }

    public String getDongCode() {
        return dongCode;
    }

    @Override
    protected String getItem() {
        return title;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getRoadAddress() {
        return roadAddress;
    }

    public String getRoadAddressEn() {
        return roadAddressEn;
    }

    @Override
    protected String getSpeakString() {
        // Joins title and address with one space, so title A and address B are spoken as A B.
        return title + " " + address;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressEn(String addressEn) {
        this.addressEn = addressEn;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDongCode(String dongCode) {
        this.dongCode = dongCode;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRoadAddress(String roadAddress) {
        this.roadAddress = roadAddress;
    }

    public void setRoadAddressEn(String roadAddressEn) {
        this.roadAddressEn = roadAddressEn;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }


}
