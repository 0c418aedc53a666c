package com.elvator.weather.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.elvator.common.SelectableItem;

/**
 * A followed city, stored in wr_attentions as a JSON list. cityCode is the City JSON (see City);
 * the list shows and speaks the name.
 */
@JSONType(includes = {"cityCode", "cityName"})
public class Attention extends SelectableItem {
    private String cityCode;
    private String cityName;

    // fastjson needs this no-argument constructor to rebuild each entry when the wr_attentions
    // list is read back.
    public Attention() {
    }

    public Attention(String cityCode, String cityName) {
        this.cityCode = cityCode;
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    @Override
    protected String getItem() {
        return cityName;
    }

    @Override
    protected String getSpeakString() {
        return cityName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
