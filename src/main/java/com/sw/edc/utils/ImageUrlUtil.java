/*
 * Rewrites an image URL into a thumbnail request of a given width and height.
 */
package com.sw.edc.utils;

import android.text.TextUtils;

public class ImageUrlUtil {

    /**
     * 图片服务的缩略图地址；上传得到的地址带有 "?size=w*h"，先去掉原有参数。
     */
    public static String buildThumbnailUrl(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Everything from the first '?' is dropped, e.g. a.jpg?size=1*2 at 100 by 80 becomes
        // a.jpg?imageView2/1/w/100/h/80.
        int index = url.indexOf('?');
        if (index >= 0) {
            url = url.substring(0, index);
        }
        return url + "?imageView2/1/w/" + width + "/h/" + height;
    }
}
