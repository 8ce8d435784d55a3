package com.amap.api.location;

/**
 * Stands in for AMap's AMapLocationClientOption (_sundry/LocationHelper). The setters setMockEnable,
 * setWifiActiveScan, setWifiScan, setLocationCacheEnable and setHttpTimeOut tune AMap's own network
 * positioning (scans, mock, cache, timeouts): nothing to tune here.
 */
public class AMapLocationClientOption {
    /** Only Hight_Accuracy (gps and network) is used, and is what the stand-in does. */
    public enum AMapLocationMode {Hight_Accuracy}

    boolean once, mostAccurate, needAddress = true;
    long interval = 2000;

    /**
     * The mode is dropped in this stub, unlike AMap's option, which stores it for the client.
     */
    public void setLocationMode(AMapLocationMode mode) {
    }

    /** One fix only. */
    public void setOnceLocation(boolean once) {
        this.once = once;
    }

    /** Take the most accurate fix rather than the newest. */
    public void setOnceLocationLatest(boolean mostAccurate) {
        this.mostAccurate = mostAccurate;
    }

    /** Time between fixes (ms). */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /** Look up the address of a fix. */
    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setMockEnable(boolean b) {
    }

    public void setWifiActiveScan(boolean b) {
    }

    public void setWifiScan(boolean b) {
    }

    public void setLocationCacheEnable(boolean b) {
    }

    public void setHttpTimeOut(long ms) {
    }
}
