/*
 * Reverse-geocodes a coordinate through an HTTP map API and copies the first result's region
 * levels into an Android Address. reverseGeocode builds the query and requestApi sends a blocking
 * GET with API key headers, returning the body. A non-zero status code, an empty result list or an
 * unsuccessful HTTP response is thrown as an exception. Because execute blocks, calls must run off
 * the main thread.
 */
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
        // The API takes longitude first; e.g. lat 37.5, lon 127.0 becomes 127.0,37.5, which is
        // then URL-encoded.
        String coords = lon + "," + lat;
        String orders = "roadaddr";
        try {
            coords = URLEncoder.encode(coords, "UTF-8");
            orders = URLEncoder.encode(orders, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String path = "/map-reversegeocode/v2/gc";

        String query = "coords=" + coords + "&output=json&orders=" + orders;
        JSONObject json = JSON.parseObject(requestApi(path, query));
        if(json.getJSONObject("status").getInteger("code") != 0){
            throw new Exception("request failed");
        }
        JSONArray results = json.getJSONArray("results");

        if (results.isEmpty()) {
            throw new Exception("request failed");
        }

        // Each region level is read with null checks, so any missing level leaves its Address
        // fields null.
        JSONObject result = results.getJSONObject(0);
        JSONObject region = result == null ? null: result.getJSONObject("region");
        JSONObject area1 = region == null ? null : region.getJSONObject("area1");
        JSONObject area2 = region == null ? null : region.getJSONObject("area2");

        JSONObject area3 = region == null ? null : region.getJSONObject("area3");
        JSONObject area4 = region == null ? null : region.getJSONObject("area4");

        String area4Name = area4 == null ? null : area4.getString("name");
        // The Address locale is Korean regardless of the device language.
        Address address = new Address(Locale.KOREAN);

        address.setLatitude(lat);
        address.setLongitude(lon);

        address.setAdminArea(area1 == null ? null : area1.getString("name"));
        address.setLocality(area2 == null ? null : area2.getString("name"));

        address.setSubLocality(area3 == null ? null : area3.getString("name"));
        // area4's name fills both the feature name and the thoroughfare.
        address.setFeatureName(area4Name);

        address.setThoroughfare(area4Name);
        return address;


    }

    private static String requestApi(String path, String query) throws Exception {

        return requestApiWithReferer(path, query,null);
    }


    private static String requestApiWithReferer(String path, String query, String referer) throws Exception {

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Each request builds a new client with 300-second connect, read and write timeouts, so a
        // stalled server can block the caller for minutes.
        clientBuilder.connectTimeout(300L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(300L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(300L, TimeUnit.SECONDS);


        Request.Builder requestBuilder = new Request.Builder();
        // The API gateway authenticates each request by these two key headers.
        requestBuilder.addHeader("x-ncp-apigw-api-key-id", "YOUR_API_KEY_ID");
        requestBuilder.addHeader("x-ncp-apigw-api-key", "YOUR_API_KEY");


        requestBuilder.get();
        if (!TextUtils.isEmpty(referer))
            requestBuilder.addHeader("referer", referer);

        // with a referer the query string alone is used as the URL
        String url = query;

        // Without a referer, the fixed host, the path and the query are joined into the full URL.
        if(TextUtils.isEmpty(referer)){
            url = "https://naveropenapi.apigw.ntruss.com" + path + "?" + query;
        }

        Log.d("NaverApiService", "request: " + url);
        requestBuilder.url(url);
        Request request = requestBuilder.build();
        OkHttpClient client = clientBuilder.build();
        Response response = client.newCall(request).execute();

        // Non-2xx responses are closed here and reported as an exception; on success string()
        // reads the whole body and closes it.
        if (!response.isSuccessful()) {
            response.close();
            throw  new Exception("request failed");
        } else {
            String body = Objects.requireNonNull(response.body()).string();
            Log.d("NaverApiService", "request: " + body);
            return body;
        }
    }

}
