package com.elvator.weather.bean;

import java.util.List;

/**
 * Daily forecast response (/data/2.5/forecast/daily): the number of days and the days.
 */
public class DailyResponse {
    /**
     * Taken as the response gives it; nothing checks it against the size of list.
     */
    private int cnt;
    private List<Daily> list;

    public int getCnt() {
        return cnt;
    }

    public List<Daily> getList() {
        return list;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public void setList(List<Daily> list) {
        this.list = list;
    }
}
