package geo.lookup;

import android.location.Address;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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

        OkHttpClient.Builder build = new OkHttpClient.Builder();
        build.connectTimeout(300L, TimeUnit.SECONDS);
        build.readTimeout(300L, TimeUnit.SECONDS);
        build.writeTimeout(300L, TimeUnit.SECONDS);


        Request.Builder build2 = new Request.Builder();
        build2.addHeader("x-ncp-apigw-api-key-id", "YOUR_API_KEY_ID");
        build2.addHeader("x-ncp-apigw-api-key", "YOUR_API_KEY");


        build2.get();
        // The referer header is only added when one is given.
        if (!TextUtils.isEmpty(referer))
            build2.addHeader("referer", referer);

        // with a referer the query string alone is used as the URL
        String url = jsonRequestBody;

        if(TextUtils.isEmpty(referer)){
            url = "https://naveropenapi.apigw.ntruss.com" + urlParameter + "?" + jsonRequestBody;
        }

        Log.d("NaverApiService", "request: " + url);
        build2.url(url);
        Request a = build2.build();
        OkHttpClient client = build.build();
        Response execute = client.newCall(a).execute();

        // A non-success response is closed before throwing so the connection is released.
        if (!execute.isSuccessful()) {
            execute.close();
            throw  new Exception("request failed");
        } else {
            String body = Objects.requireNonNull(execute.body()).string();
            Log.d("NaverApiService", "request: " + body);
            return body;
        }
    }

}
