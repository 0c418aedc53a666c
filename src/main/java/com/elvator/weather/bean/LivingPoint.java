/*
 * Holds a titled advice entry whose description and recommendation come from the JSON keys des and
 * rm through @JSONField.
 */
package com.elvator.weather.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class LivingPoint {
    private String title;
    @JSONField(name = "des")
    private String description;
    @JSONField(name = "rm")
    private String recommand;

    public String getDescription() {
        return description;
    }

    public String getRecommand() {
        return recommand;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRecommand(String recommand) {
        this.recommand = recommand;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Lists title, recommand and description in that order, not in field order; null fields print
     * as the text null.
     */
    @Override
    public String toString() {
        return "LivingPoint [title=" + title + ", recommand=" + recommand + ", description=" + description + "]";
    }


}
