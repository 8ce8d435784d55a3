package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stands in for AMap's AMapLocationClient (main/AcMain, group/AcPublish, _sundry/LocationHelper); AMap's
 * service needs its servers and a key. It answers from Android's LocationManager (last known gps or
 * network fix) and Geocoder (address parts), which a test or a run sets (setGeocoder gives the Geocoder
 * to ask, by default a new one per fix); error code 12 without the
 * location permission, 13 without a fix. Answers come on the main thread, once or every interval.
 */
public class AMapLocationClient {
    private static Geocoder geocoder;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private final Runnable tick = this::locate;

    /** The Geocoder to ask for addresses (null: a new one per fix). */
    public static void setGeocoder(Geocoder g) {
        geocoder = g;
    }

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }
    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }
    public void startLocation() { started = true; locate(); }
    public void stopLocation() { started = false; main.removeCallbacks(tick); }
    public void onDestroy() { stopLocation(); listener = null; }

    private void locate() {
        final AMapLocationClientOption o = option;
        new Thread(() -> {
            final AMapLocation loc = fix(o);
            main.post(() -> {
                if (!started) return;
                if (listener != null) listener.onLocationChanged(loc);
                if (!o.once) main.postDelayed(tick, o.interval);
            });
        }).start();
    }

    private AMapLocation fix(AMapLocationClientOption o) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l;
            try {
                l = lm.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                return new AMapLocation(12, "缺少定位权限");
            } catch (IllegalArgumentException e) {
                continue;
            }
            if (l != null && (best == null || (o.mostAccurate ? l.getAccuracy() < best.getAccuracy() : l.getTime() > best.getTime())))
                best = l;
        }
        if (best == null) return new AMapLocation(13, "定位失败：没有可用的位置");
        AMapLocation loc = new AMapLocation(best);
        // Only types 1 and 5 come from here, and 5 covers any network fix; AMap's own client also
        // reports other types, such as cached or cell-only fixes, and uses 5 for Wi-Fi fixes.
        loc.locType = LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? 1 : 5;
        loc.satellites = best.getExtras() != null ? best.getExtras().getInt("satellites") : 0;
        if (o.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = (geocoder != null ? geocoder : new Geocoder(context)).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    loc.country = a.getCountryName();
                    loc.province = a.getAdminArea();
                    loc.city = a.getLocality();
                    loc.district = a.getSubLocality();
                    loc.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                    loc.street = a.getThoroughfare();
                    loc.number = a.getSubThoroughfare();
                    loc.poi = a.getFeatureName();
                }
            } catch (Exception e) {
                // no address: the fix stands without one
            }
        }
        return loc;
    }
}
