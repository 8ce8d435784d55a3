package com.amap.api.location;

import android.location.Location;

/** Stands in for AMap's AMapLocation (main/AcMain, group/AcPublish, _sundry/LocationHelper): a fix with its address parts. */
public class AMapLocation extends Location {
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
    public int c() { return errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public String d() { return errorInfo; }
    /** Country. */
    public String e() { return country; }
    /** Province (admin area). */
    public String h() { return province; }
    /** City (locality). */
    public String i() { return city; }
    /** District (sub-locality). */
    public String j() { return district; }
    /** Address line. */
    public String g() { return address; }
    /** Type of fix: 1 GPS, 5 network. */
    public int a() { return locType; }
    /** POI (feature) name. */
    public String m() { return poi; }
    /** Satellites used. */
    public int n() { return satellites; }
    /** Street. */
    public String o() { return street; }
    /** Street number. */
    public String p() { return number; }
}
