package com.amap.api.location;

/**
 * Stands in for AMap's AMapLocationListener. main/AcMain implements it as onLocationChanged, group/AcPublish
 * under the shortened name a: each form hands over to the other, so an implementer overrides one.
 */
public interface AMapLocationListener {
    default void onLocationChanged(AMapLocation location) {
        a(location);
    }

    default void a(AMapLocation location) {
        onLocationChanged(location);
    }
}
