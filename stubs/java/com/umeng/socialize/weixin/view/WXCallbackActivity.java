package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/** Stands in for Umeng's WXCallbackActivity (base of wxapi/WXEntryActivity): no WeChat app answers here, so it just closes. */
public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
