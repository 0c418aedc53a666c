/*
 * Holds forecast entries under the JSON keys 1d, 7d and 23d, and has a helper that trims
 * comma-separated weather strings. Because Java identifiers cannot start with a digit, @JSONField
 * binds those keys to day1, day7 and day23.
 */
package com.elvator.weather.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Hour3Data {
    @JSONField(name = "1d")
    private List<String> day1;

    @JSONField(name = "7d")
    private List<List<String>> day7;

    @JSONField(name = "23d")
    private List<List<String>> day23;

    /**
     * Requires at least six commas. Each .+ is greedy, so extra commas end up in the first group:
     * a,b,c,d,e,f,g,h gives group 1 = a,b.
     */
    private static final Pattern PATTERN = Pattern.compile("^(.+),(.+),(.+),(.+),(.+),(.+),(.+)$");

    public static String getWeatherContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            Matcher matcher = PATTERN.matcher(content);
            if (matcher.find()) {
                StringBuilder builder = new StringBuilder();
                // The loop covers groups 1 to 6 and skips group 2, so a,b,c,d,e,f,g becomes
                // a,c,d,e,f; text that does not match is returned unchanged.
                for (int i = 1; i < matcher.groupCount(); i++) {
                    if (i == 2) {
                        continue;
                    }
                    if (i > 1) {
                        builder.append(",");
                    }
                    builder.append(matcher.group(i));
                }
                return builder.toString();
            }
        }
        return content;
    }

    public List<String> getDay1() {
        return day1;
    }

    public List<List<String>> getDay23() {
        return day23;
    }

    public List<List<String>> getDay7() {
        return day7;
    }

    public void setDay1(List<String> day1) {
        this.day1 = day1;
    }

    public void setDay23(List<List<String>> day23) {
        this.day23 = day23;
    }

    public void setDay7(List<List<String>> day7) {
        this.day7 = day7;
    }
}
