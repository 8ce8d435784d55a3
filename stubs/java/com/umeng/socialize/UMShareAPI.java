package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for Umeng's UMShareAPI (group/AcLogin): WeChat/QQ sign-in can't be had here, so it answers
 * with the profile of the stand-in account that a test or a run set for the platform with
 * setAccount (keys unionid/openid, screen_name, profile_image_url, gender, country, province, city),
 * and cancels when none is set. Answers come on the main thread.
 */
public class UMShareAPI {
    /** The action code of a profile request. */
    public static final int ACTION_GET_PROFILE = 2;
    private static final Map<SHARE_MEDIA, Map<String, String>> accounts = new EnumMap<>(SHARE_MEDIA.class);
    private static UMShareAPI instance;

    /** Sets the stand-in account of a platform (null: none, sign-in cancels). */
    public static synchronized void setAccount(SHARE_MEDIA platform, Map<String, String> profile) {
        if (profile == null) accounts.remove(platform);
        else accounts.put(platform, new HashMap<>(profile));
    }

    /**
     * context is ignored here; Umeng's get uses it to set up the SDK.
     */
    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /**
     * No other app opens and activity is unused; Umeng's getPlatformInfo sends the user to the
     * platform's app to authorise first.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> profile;
        synchronized (UMShareAPI.class) {
            profile = accounts.containsKey(platform) ? new HashMap<>(accounts.get(platform)) : null;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (profile != null) listener.onComplete(platform, ACTION_GET_PROFILE, profile);
            else listener.onCancel(platform, ACTION_GET_PROFILE);
        });
    }

    /** Nothing comes back from another app here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
