package com.elvator.weather.bean;

import java.util.List;

/**
 * Daily forecast response (/data/2.5/forecast/daily): the city, the number of days and the days.
 */
public class DailyResponse {
    private City city;
    private String cod;
    private int cnt;
    private List<Daily> list;

    public City getCity() {
        return city;
    }

    public int getCnt() {
        return cnt;
    }

    public String getCod() {
        return cod;
    }

    public List<Daily> getList() {
        return list;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }

    public void setList(List<Daily> list) {
        this.list = list;
    }
}
