package com.umeng.socialize.bean;

/**
 * Plain stand-in for Umeng social's SHARE_MEDIA (sign-in through other platforms is a service
 * not rebuilt): the platforms the app offers.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    QQ,
    SINA
}
