package com.amap.api.location;

/**
 * Stands in for AMap's AMapLocationListener. main/AcMain and group/AcPublish implement it as
 * onLocationChanged.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
