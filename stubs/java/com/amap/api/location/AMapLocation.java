package com.amap.api.location;

import android.location.Location;

/** Stands in for AMap's AMapLocation (main/AcMain, group/AcPublish, _sundry/LocationHelper): a fix with its address parts. */
public class AMapLocation extends Location {
    /**
     * AMap's class has public setters for these fields; this one has none, so only
     * AMapLocationClient in this package fills them.
     */
    int errorCode, locType, satellites;
    String errorInfo = "success", country, province, city, district, address, street, number, poi;

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    /** 0 for a fix. */
    public int getErrorCode() { return errorCode; }
    public String getErrorInfo() { return errorInfo; }
    /** Country. */
    public String getCountry() { return country; }
    /** Province (admin area). */
    public String getProvince() { return province; }
    /** City (locality). */
    public String getCity() { return city; }
    /** District (sub-locality). */
    public String getDistrict() { return district; }
    /** Address line. */
    public String getAddress() { return address; }
    /** Type of fix: 1 GPS, 5 network. */
    public int getLocationType() { return locType; }
    /** POI (feature) name. */
    public String getPoiName() { return poi; }
    /** Satellites used. */
    public int getSatellites() { return satellites; }
    /** Street. */
    public String getStreet() { return street; }
    /** Street number. */
    public String getStreetNum() { return number; }
}
