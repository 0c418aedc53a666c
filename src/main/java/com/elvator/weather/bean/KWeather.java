package com.elvator.weather.bean;

/**
 * One weather condition of a response; the app reads its description.
 */
public class KWeather {
    /**
     * fastjson drops the condition's other keys, since no field takes them.
     */
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
