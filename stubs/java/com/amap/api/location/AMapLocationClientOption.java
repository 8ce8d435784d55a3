package com.amap.api.location;

/**
 * Stands in for AMap's AMapLocationClientOption (_sundry/LocationHelper). The setters a(boolean), d, e,
 * h and b(long) tune AMap's own network positioning (scans, mock, cache, timeouts): nothing to tune here.
 */
public class AMapLocationClientOption {
    /** Only Hight_Accuracy (gps and network) is used, and is what the stand-in does. */
    public enum AMapLocationMode {Hight_Accuracy}

    boolean once, mostAccurate, needAddress = true;
    long interval = 2000;

    public void setLocationMode(AMapLocationMode mode) {
    }

    /** One fix only. */
    public void b(boolean once) {
        this.once = once;
    }

    /** Take the most accurate fix rather than the newest. */
    public void i(boolean mostAccurate) {
        this.mostAccurate = mostAccurate;
    }

    /** Time between fixes (ms). */
    public void a(long interval) {
        this.interval = interval;
    }

    /** Look up the address of a fix. */
    public void c(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void a(boolean b) {
    }

    public void d(boolean b) {
    }

    public void e(boolean b) {
    }

    public void h(boolean b) {
    }

    public void b(long ms) {
    }
}
