/*
 * Builds xUtils request parameters with a 30-second connect timeout; below KitKat a millisecond
 * timestamp query parameter makes every URL differ, so earlier cached responses don't match.
 */
package com.gardevio.jw._sundry;

import org.xutils.http.RequestParams;

/**
 * 禁用android_4.4以下的缓存<br>
 */
public class CacheBustingRequestParams extends RequestParams {

    public CacheBustingRequestParams(String uri) {
        super(uri);
        setConnectTimeout(30000);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            addQueryStringParameter("eof", "" + System.currentTimeMillis());
        }
    }
}
