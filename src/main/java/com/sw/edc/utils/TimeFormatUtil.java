/*
 * Says how long ago a timestamp was, in whole units counted from the current clock.
 */
package com.sw.edc.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * time 为毫秒时间戳，显示为 "刚刚"、"x分钟前"、"x小时前"、"x天前"，一个月以上显示日期。
     */
    public static String formatRelativeTime(long time) {
        long diff = System.currentTimeMillis() - time;
        // A timestamp in the future gives a negative diff and so counts as just now; divisions
        // truncate, e.g. 119 seconds gives 1 minute and 47 hours gives 1 day.
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
