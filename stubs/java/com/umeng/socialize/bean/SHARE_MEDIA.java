package com.umeng.socialize.bean;

/** Stands in for Umeng's SHARE_MEDIA (group/AcLogin): the sign-in platforms. */
public enum SHARE_MEDIA {
    /**
     * Only two platforms here; Umeng's SHARE_MEDIA has more, such as SINA.
     */
    WEIXIN, QQ
}
