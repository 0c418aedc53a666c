package geo.lookup;

import android.location.Address;
import android.text.TextUtils;
import android.util.Log;

import c.b0;
import c.e0;
import c.g0;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class NaverGeocoder {

    public static Address reverseGeocode(double lat, double lon) throws Exception {
        // The service expects longitude first, then latitude.
        String coords = lon + "," + lat;
        String orders = "roadaddr";
        try {
            coords = URLEncoder.encode(coords, "UTF-8");
            orders = URLEncoder.encode(orders, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = "/map-reversegeocode/v2/gc";

        String body = "coords=" + coords + "&output=json&orders=" + orders;
        JSONObject json = JSON.parseObject(requestApi(url, body));
        // A non-zero status code or empty results both raise the same generic failure.
        if(json.getJSONObject("status").getInteger("code") != 0){
            throw new Exception("request failed");
        }
        JSONArray results = json.getJSONArray("results");

        if (results.isEmpty()) {
            throw new Exception("request failed");
        }

        JSONObject result = results.getJSONObject(0);
        // Each level may be absent; missing ones leave the matching Address field null.
        JSONObject region = result == null ? null: result.getJSONObject("region");
        JSONObject area1 = region == null ? null : region.getJSONObject("area1");
        JSONObject area2 = region == null ? null : region.getJSONObject("area2");

        JSONObject area3 = region == null ? null : region.getJSONObject("area3");
        JSONObject area4 = region == null ? null : region.getJSONObject("area4");

        String area4_name = area4 == null ? null : area4.getString("name");
        Address address = new Address(Locale.KOREAN);

        address.setLatitude(lat);
        address.setLongitude(lon);

        address.setAdminArea(area1 == null ? null : area1.getString("name"));
        address.setLocality(area2 == null ? null : area2.getString("name"));

        address.setSubLocality(area3 == null ? null : area3.getString("name"));
        // The smallest area name fills both feature name and thoroughfare.
        address.setFeatureName(area4_name);

        address.setThoroughfare(area4_name);
        return address;


    }

    private static String requestApi(String urlParameter, String jsonBody) throws Exception {

        return requestApiWithReferer(urlParameter, jsonBody,null);
    }


    private static String requestApiWithReferer(String urlParameter, String jsonRequestBody, String referer) throws Exception {

        b0.b_2 build = new b0.b_2();
        build.a(300L, TimeUnit.SECONDS);
        build.b(300L, TimeUnit.SECONDS);
        build.c(300L, TimeUnit.SECONDS);


        e0.a_2 build2 = new e0.a_2();
        build2.a("x-ncp-apigw-api-key-id", "YOUR_API_KEY_ID");
        build2.a("x-ncp-apigw-api-key", "YOUR_API_KEY");


        build2.b();
        // The referer header is only added when one is given.
        if (!TextUtils.isEmpty(referer))
            build2.a("referer", referer);

        // with a referer the query string alone is used as the URL
        String url = jsonRequestBody;

        if(TextUtils.isEmpty(referer)){
            url = "https://naveropenapi.apigw.ntruss.com" + urlParameter + "?" + jsonRequestBody;
        }

        Log.d("NaverApiService", "request: " + url);
        build2.b(url);
        e0 a = build2.a();
        b0 client = build.a();
        g0 execute = client.a(a).b();

        // A non-success response is closed before throwing so the connection is released.
        if (!execute.p()) {
            execute.close();
            throw  new Exception("request failed");
        } else {
            String body = Objects.requireNonNull(execute.b()).o();
            Log.d("NaverApiService", "request: " + body);
            return body;
        }
    }

}
