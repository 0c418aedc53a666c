/*
 * Gathers a device profile into one process-wide instance: identifiers, build fields, a root
 * check, installed app versions and the last known location. fastjson serializes it. init fills
 * the fields once and later calls return at once, while the setters overwrite single values
 * afterwards. The static helpers fall back to fixed values when data is unavailable: 0 for
 * coordinates and a string of f characters for the MAC.
 */
package com.elvator.push;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.elvator.common.EffectManager;
import device.hardware.StorageHelper;
import base.permission.runtime.PermissionHelper;

import java.io.File;

public class DeviceFeature {

    private String imei;

    private String mac;

    private String vendor;

    private String brand;

    private String model;

    private boolean root;

    private int versionCode;

    private int api;

    private int elvatorCode;

    /**
     * Set only at the very end of init and never reset, so fields keep their first values unless a
     * setter changes them.
     */
    private boolean inited = false;

    private double latitude, longitude;

    private static DeviceFeature instance = new DeviceFeature();

    /**
     * Needs only coarse location permission and reads the passive provider's cached fix without
     * requesting a new one. Returns 0 without permission, without a cached fix or on any
     * exception.
     */
    public static double getGPSLatitude(Context context) {
        double result = 0d;
        try {
            if (PermissionHelper.hasPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                if (location != null) {
                    result = location.getLatitude();
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Repeats the lookup of getGPSLatitude, so init reads the cached fix twice. The two
     * coordinates can therefore come from different fixes if a new one arrives in between.
     */
    public static double getGPSLongitude(Context context) {
        double result = 0d;
        try {
            if (PermissionHelper.hasPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                if (location != null) {
                    result = location.getLongitude();
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static String getIMEI(Context context) {
        return StorageHelper.getDeviceId(context);
    }

    public static DeviceFeature getInstance() {
        return instance;
    }

    /**
     * Returns whatever WifiInfo reports. The placeholder is used only when the Wi-Fi service or
     * its connection info is null.
     */
    public static String getMAC(Context context) {
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan == null ? null : wifiMan.getConnectionInfo();
        if (wifiInfo != null) {
            return wifiInfo.getMacAddress();
        } else {
            return "ffffffffffff";
        }

    }

    public int getApi() {
        return api;
    }

    public String getBrand() {
        return brand;
    }

    public int getElvatorCode() {
        return elvatorCode;
    }

    public String getImei() {
        return imei;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public String getVendor() {
        return vendor;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * An exception from any lookup before the location block propagates and leaves inited false,
     * so a later call starts over from the beginning.
     */
    public void init(Context context) {
        if (inited) {
            return;
        }
        imei = getIMEI(context);
        mac = getMAC(context);
        vendor = Build.MANUFACTURER;
        brand = Build.BRAND;
        model = Build.MODEL;
        root = isRooted();
        api = Build.VERSION.SDK_INT;
        // elvatorCode is the installed version of com.elvator.phoneapp.kc, versionCode this app's.
        elvatorCode = EffectManager.getVersionCode(context, "com.elvator.phoneapp.kc");
        versionCode = EffectManager.getVersionCode(context, context.getPackageName());
        try {
            longitude = getGPSLongitude(context);
            latitude = getGPSLatitude(context);
        } catch (Exception e) {
        }
        inited = true;
    }

    public boolean isRoot() {
        return root;
    }

    /**
     * Looks only for an su file in six fixed directories and returns true at the first one found.
     */
    public boolean isRooted() {
        String su = "su";
        String locations[] = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/",
                "/data/local/bin/", "/system/sd/xbin/"};
        for (String location : locations) {
            if (new File(location + su).exists()) {
                return true;
            }
        }
        return false;
    }

    public void setApi(int api) {
        this.api = api;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setElvatorCode(int elvatorCode) {
        this.elvatorCode = elvatorCode;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * fastjson builds the output from the bean's getters, so adding or renaming a getter changes
     * the JSON. PrettyFormat adds line breaks and indentation.
     */
    public String toJSON() {
        return JSON.toJSONString(this, SerializerFeature.PrettyFormat);
    }

}
