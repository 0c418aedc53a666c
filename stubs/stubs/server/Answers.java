/*
 * Stand-in for the answers of three outside services the app calls with GET:
 *   api.openweathermap.org         /data/2.5/weather, /data/2.5/forecast/daily
 *   www.weather.go.kr              /w/rest/zone/select/dong.do, /w/renew2021/rest/main/place-search.do
 *   naveropenapi.apigw.ntruss.com  /map-reversegeocode/v2/gc
 * Each answer is computed from the request and places.json (nearest place for coordinates,
 * children of an area, places matching a name), in the JSON shapes the app's beans
 * (com.elvator.weather.bean) and geo.lookup.NaverGeocoder read. StandInServers carries the traffic.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Answers {
    /** An HTTP status and a JSON body. */
    static final class Answer {
        final int status;
        final String body;

        Answer(int status, Object body) {
            this.status = status;
            this.body = JSON.toJSONString(body);
        }
    }

    private final JSONObject data;
    /** Every place as {level, wide, city, dong} (null above its level), in file order. */
    private final List<JSONObject[]> places = new ArrayList<>();

    Answers(String json) {
        data = JSON.parseObject(json);
        for (Object w : data.getJSONArray("wides")) {
            JSONObject wide = (JSONObject) w;
            places.add(new JSONObject[]{wide, null, null});
            for (Object c : wide.getJSONArray("cities")) {
                JSONObject city = (JSONObject) c;
                places.add(new JSONObject[]{wide, city, null});
                for (Object d : city.getJSONArray("dongs")) {
                    places.add(new JSONObject[]{wide, city, (JSONObject) d});
                }
            }
        }
    }

    Answer answer(String path, Map<String, String> query, Map<String, String> headers) {
        switch (path) {
            case "/data/2.5/weather":
            case "/data/2.5/forecast/daily":
                if (isEmpty(query.get("appid")) && isEmpty(query.get("APPID"))) {
                    return new Answer(401, map("cod", 401, "message", "Invalid API key."));
                }
                JSONObject[] p = nearest(query.get("lat"), query.get("lon"));
                if (p == null) {
                    return new Answer(400, map("cod", "400", "message", "wrong latitude or longitude"));
                }
                String lang = query.getOrDefault("lang", "en");
                return path.endsWith("weather") ? current(p, lang) : daily(p, lang, query.get("cnt"));
            case "/w/rest/zone/select/dong.do":
                return zones(query.get("type"), query.get("wideCode"), query.get("cityCode"));
            case "/w/renew2021/rest/main/place-search.do":
                return search(query.getOrDefault("query", ""), query.get("start"));
            case "/map-reversegeocode/v2/gc":
                return reverseGeocode(query.get("coords"), headers);
            default:
                return new Answer(404, map("message", "no stand-in for " + path));
        }
    }

    private Answer current(JSONObject[] p, String lang) {
        JSONObject w = weatherOf(p);
        JSONArray firstDay = w.getJSONArray("days").getJSONArray(0);
        return new Answer(200, map(
                "coord", map("lon", place(p).getDoubleValue("lon"), "lat", place(p).getDoubleValue("lat")),
                "weather", List.of(condition(w.getString("now"), lang)),
                "main", map("temp", kelvin(w.getFloatValue("temp")), "temp_min", kelvin(firstDay.getFloatValue(1)),
                        "temp_max", kelvin(firstDay.getFloatValue(2))),
                "name", place(p).getString("kr".equals(lang) || "ko".equals(lang) ? "name" : "nameEn")));
    }

    private Answer daily(JSONObject[] p, String lang, String cntParam) {
        JSONObject w = weatherOf(p);
        JSONArray days = w.getJSONArray("days");
        // cnt is capped at the days in places.json. OpenWeatherMap gives up to 16.
        int cnt = isEmpty(cntParam) ? 7 : Math.max(1, Math.min(Integer.parseInt(cntParam), days.size()));
        long noon = (System.currentTimeMillis() / 86400000L) * 86400L + 3 * 3600L; // 12:00 KST
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < cnt; i++) {
            JSONArray d = days.getJSONArray(i);
            list.add(map("dt", noon + i * 86400L,
                    "temp", map("min", kelvin(d.getFloatValue(1)), "max", kelvin(d.getFloatValue(2))),
                    "weather", List.of(condition(d.getString(0), lang))));
        }
        return new Answer(200, map("cnt", cnt, "list", list));
    }

    private Answer zones(String type, String wideCode, String cityCode) {
        List<Object> list = new ArrayList<>();
        for (JSONObject[] p : places) {
            boolean match;
            if ("WIDE".equals(type)) {
                match = p[1] == null;
            } else if ("CITY".equals(type)) {
                match = p[1] != null && p[2] == null && p[0].getString("code").equals(wideCode);
            } else if ("DONG".equals(type)) {
                match = p[2] != null && p[1].getString("code").equals(cityCode);
            } else {
                match = false;
            }
            if (match) {
                JSONObject o = place(p);
                list.add(map("code", o.getString("code"), "name", o.getString("name"),
                        "lat", o.getString("lat"), "lon", o.getString("lon")));
            }
        }
        return new Answer(200, list);
    }

    private Answer search(String query, String startParam) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        List<Object> list = new ArrayList<>();
        if (!q.isEmpty()) {
            for (JSONObject[] p : places) {
                JSONObject o = place(p);
                if (o.getString("name").toLowerCase(Locale.ROOT).contains(q)
                        || o.getString("nameEn").toLowerCase(Locale.ROOT).contains(q)) {
                    list.add(map("title", o.getString("name"), "address", address(p),
                            "latitude", o.getDoubleValue("lat"), "longitude", o.getDoubleValue("lon")));
                }
            }
        }
        int start = isEmpty(startParam) ? 1 : Math.max(1, Integer.parseInt(startParam));
        int from = Math.min((start - 1) * 10, list.size());
        return new Answer(200, list.subList(from, Math.min(from + 10, list.size())));
    }

    private Answer reverseGeocode(String coords, Map<String, String> headers) {
        if (isEmpty(headers.get("x-ncp-apigw-api-key-id")) || isEmpty(headers.get("x-ncp-apigw-api-key"))) {
            return new Answer(401, map("error", map("errorCode", "200", "message", "Authentication Failed")));
        }
        String[] lonLat = coords == null ? new String[0] : coords.split(",");
        JSONObject[] p = lonLat.length == 2 ? nearest(lonLat[1], lonLat[0]) : null;
        if (p == null) {
            return new Answer(200, map("status", map("code", 100), "results", List.of()));
        }
        return new Answer(200, map(
                "status", map("code", 0),
                "results", List.of(map("region", map(
                        "area1", map("name", p[0].getString("name")),
                        "area2", map("name", p[1].getString("name")),
                        "area3", map("name", p[2].getString("name")))))));
    }

    /** The dong nearest to the coordinates, or null when they are missing or not numbers. */
    private JSONObject[] nearest(String lat, String lon) {
        double la;
        double lo;
        try {
            la = Double.parseDouble(lat);
            lo = Double.parseDouble(lon);
        } catch (RuntimeException e) {
            return null;
        }
        JSONObject[] best = null;
        double bestD = Double.MAX_VALUE;
        for (JSONObject[] p : places) {
            if (p[2] == null) {
                continue;
            }
            double dy = p[2].getDoubleValue("lat") - la;
            double dx = (p[2].getDoubleValue("lon") - lo) * Math.cos(Math.toRadians(la));
            if (dx * dx + dy * dy < bestD) {
                bestD = dx * dx + dy * dy;
                best = p;
            }
        }
        return best;
    }

    private static JSONObject place(JSONObject[] p) {
        return p[2] != null ? p[2] : p[1] != null ? p[1] : p[0];
    }

    private static JSONObject weatherOf(JSONObject[] p) {
        return p[2].containsKey("weather") ? p[2].getJSONObject("weather") : p[1].getJSONObject("weather");
    }

    /** The names of the place's levels, widest first, joined with spaces. */
    private static String address(JSONObject[] p) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 3 && p[i] != null; i++) {
            sb.append(i > 0 ? " " : "").append(p[i].getString("name"));
        }
        return sb.toString();
    }

    /** {description} in the language the request asks for (kr, zh or cn, else English). */
    private Object condition(String key, String lang) {
        JSONObject c = data.getJSONObject("conditions").getJSONObject(key);
        // Only Korean and Chinese text exists here. Other languages OpenWeatherMap serves fall
        // back to English.
        String l = "kr".equals(lang) || "ko".equals(lang) ? "ko" : "zh".equals(lang) || "cn".equals(lang) ? "zh" : "en";
        return map("description", c.getString(l));
    }

    /**
     * The units parameter is ignored and answers are always in kelvin, unlike OpenWeatherMap,
     * where units=metric gives Celsius.
     */
    private static float kelvin(float celsius) {
        return Math.round((celsius + 273.15f) * 100) / 100f;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject map(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }
}
