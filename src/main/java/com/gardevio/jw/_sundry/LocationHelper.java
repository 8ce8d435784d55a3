/*
 * Persists location fixes from the AMap location SDK and sets up its client. saveLocation turns an
 * AMapLocation into strings and numbers and forwards them to saveLocationFields, which writes each
 * one into the "location" preference file through PreferenceUtil. configureClient only builds and
 * applies an option set; starting the client is left to the caller.
 */
package com.gardevio.jw._sundry;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LocationHelper {
    /**
     * Lazily created single instance with no fields of its own.
     */
    private static LocationHelper instance = null;

    private LocationHelper() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 保存定位结果集合
     *
     * @param context
     * @param lontitude
     * @param latitude
     * @param country
     * @param province
     * @param city
     * @param district
     * @param address
     * @param locType
     * @param poiName
     * @param satellite
     * @param radius
     * @param street
     * @param streetNumber
     * @param time
     */
    public void saveLocationFields(Context context,
                                   String lontitude, String latitude, String country, String province,
                                   String city, String district, String address, int locType,
                                   String poiName,
                                   int satellite, float radius, String street, String streetNumber,String time
    ) {
        // Each value is written by its own PreferenceUtil call. A null string is skipped there, so
        // the previously stored value for that key remains.
        PreferenceUtil.putPreference(context, "location", "longitude", lontitude);
        PreferenceUtil.putPreference(context, "location", "latitude", latitude);
        PreferenceUtil.putPreference(context, "location", "country", country);
        PreferenceUtil.putPreference(context, "location", "province", province);
        PreferenceUtil.putPreference(context, "location", "city", city);
        PreferenceUtil.putPreference(context, "location", "district", district);
        // The address is stored under the key "location" and the satellite count under
        // "satellites"; readers must use these key names.
        PreferenceUtil.putPreference(context, "location", "location", address);
        PreferenceUtil.putPreference(context, "location", "locType", locType);
        PreferenceUtil.putPreference(context, "location", "poiName", poiName);
        PreferenceUtil.putPreference(context, "location", "satellites", satellite);
        // Boxed to Float, so it is stored with putFloat and must be read back with a Float
        // default.
        PreferenceUtil.putPreference(context, "location", "radius", radius);
        PreferenceUtil.putPreference(context, "location", "street", street);
        PreferenceUtil.putPreference(context, "location", "streetNumber", streetNumber);
        PreferenceUtil.putPreference(context, "location", "time", time);
        // Set after every save, including one where some fields were null and were skipped.
        PreferenceUtil.putPreference(context, "location", "isSuccessed", true);
    }

    /**
     * 配置地图定位client
     *
     * @param mLocationClient
     * @param onceOrInterval
     * @param time
     */
    public void configureClient(AMapLocationClient mLocationClient, boolean onceOrInterval, int time) {
        // A new option object is built on each call and replaces the client's previous options as
        // a whole.
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The same flag turns on both single-shot mode and taking the latest fix in that mode;
        // time is passed unchanged to setInterval.
        mLocationOption.setOnceLocation(onceOrInterval);
        mLocationOption.setOnceLocationLatest(onceOrInterval);
        mLocationOption.setInterval(time);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setWifiActiveScan(false);
        mLocationOption.setMockEnable(false);
        mLocationOption.setLocationCacheEnable(false);
        mLocationOption.setHttpTimeOut(30000L);
        mLocationOption.setWifiScan(false);
        mLocationClient.setLocationOption(mLocationOption);
    }

    /**
     * 保存定位结果集合
     *
     * @param aMapLocation
     */
    public void saveLocation(Context context, AMapLocation aMapLocation) {
        //时间格式化
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        // The fix's millisecond timestamp is formatted in the device's default time zone, e.g.
        // "2020-01-02 03:04:05". A new formatter is made on each call, so none is shared between
        // threads.
        String time = df.format(new Date(aMapLocation.getTime())).toString();

        // Coordinates are turned into text by string concatenation, e.g. 116.397 becomes
        // "116.397".
        saveLocationFields(context, ""+aMapLocation.getLongitude(), ""+aMapLocation.getLatitude(), aMapLocation.getCountry(), aMapLocation.getProvince(),
                aMapLocation.getCity(), aMapLocation.getDistrict(), aMapLocation.getAddress(), aMapLocation.getLocationType(),
                aMapLocation.getPoiName(),
                aMapLocation.getSatellites(), aMapLocation.getAccuracy(), aMapLocation.getStreet(), aMapLocation.getStreetNum(),time
        );
    }
}
