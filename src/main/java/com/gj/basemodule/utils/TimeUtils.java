/*
 * Static helpers that turn a count of seconds into zero-padded clock strings, and that format,
 * compare and parse millisecond timestamps with SimpleDateFormat. The duration formatters split
 * the value with integer division and remainder, and formatDuration hands anything under an hour
 * to formatMinSecPadded. Each date helper builds a new SimpleDateFormat per call, using the
 * device's default time zone and locale, so no formatter state is shared between callers.
 */
package com.gj.basemodule.utils;

import android.text.TextUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * 格式: mm:ss 如:02:19
     */
    public static String formatMinSec(long duration) {
        // The input is taken as seconds and minutes are not wrapped at 60, so 139 gives 02:19 and
        // 3725 gives 62:05.
        long min = duration / 60;
        long sec = duration % 60;
        StringBuffer strFormat = new StringBuffer();
        // Values below 10 get a leading zero, so each field is at least two digits wide.
        if (min >= 10) {
            strFormat.append(min);
        } else {
            strFormat.append("0");
            strFormat.append(min);
        }
        strFormat.append(":");
        if (sec >= 10) {
            strFormat.append(sec);
        } else {
            strFormat.append("0");
            strFormat.append(sec);
        }

        return strFormat.toString();
    }

    /**
     * 格式: mm:ss 如:02:19
     */
    public static String formatMinSecPadded(long duration) {
        // Same arithmetic and output as formatMinSec; for example, 305 gives 05:05.
        long min = duration / 60;
        long sec = duration % 60;
        StringBuffer strFormat = new StringBuffer();
        if (min >= 10) {
            strFormat.append(min);
        } else {
            strFormat.append("0");
            strFormat.append(min);
        }
        strFormat.append(":");
        if (sec >= 10) {
            strFormat.append(sec);
        } else {
            strFormat.append("0");
            strFormat.append(sec);
        }

        return strFormat.toString();
    }

    /**
     * 格式: hh:mm:ss, 不足一小时时为 mm:ss 如:03:03:05 或 12:05
     */
    public static String formatDuration(long duration) {
        long hour = duration / 3600;
        // Under an hour (duration below 3600) the result has only two fields, so 725 gives 12:05.
        if (hour == 0) {
            return formatMinSecPadded(duration);
        }
        // For 11105 the hour is 3, and the remainder of 305 gives 5 minutes and 5 seconds, so the
        // result is 03:05:05.
        long min = (duration % 3600) / 60;

        long sec = duration % 3600 % 60;
        // The value is already below 60 here, so this step leaves it unchanged.
        sec %= 60;

        StringBuilder strFormat = new StringBuilder();
        if (hour >= 10) {
            strFormat.append(hour);
        } else {
            strFormat.append("0");
            strFormat.append(hour);
        }
        strFormat.append(":");
        if (min >= 10) {
            strFormat.append(min);
        } else {
            strFormat.append("0");
            strFormat.append(min);
        }
        strFormat.append(":");
        if (sec >= 10) {
            strFormat.append(sec);
        } else {
            strFormat.append("0");
            strFormat.append(sec);
        }
        return strFormat.toString();
    }

    /**
     * 格式: hh:mm:ss
     */
    public static String formatHms(long duration) {
        // Unlike formatDuration, the hour field is always present, so 125 gives 00:02:05.
        long hour = duration / 3600;
        long min = (duration % 3600) / 60;

        long sec = duration % 3600 % 60;
        sec %= 60;

        StringBuilder strFormat = new StringBuilder();
        if (hour >= 10) {
            strFormat.append(hour);
        } else {
            strFormat.append("0");
            strFormat.append(hour);
        }
        strFormat.append(":");
        if (min >= 10) {
            strFormat.append(min);
        } else {
            strFormat.append("0");
            strFormat.append(min);
        }
        strFormat.append(":");
        if (sec >= 10) {
            strFormat.append(sec);
        } else {
            strFormat.append("0");
            strFormat.append(sec);
        }
        return strFormat.toString();
    }

    /**
     * 获取当前的时间日期
     *
     * @return yyyy-MM-dd
     */
    public static String getCurrentDate() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String msg = sdf.format(d.getTime());
        return msg;
    }

    public static boolean isToday(long timeMillis) {

        Date date = new Date(timeMillis);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        // Both instants are reduced to a calendar-day string in the default time zone, so any two
        // times on the same local date match whatever their hour.
        if (format.format(date).equals(format.format(new Date()))) {
            return true;
        }

        return false;
    }

    /**
     * 格式化时间串
     *
     * @param timeMillis 正常的毫秒值
     * @param pattern    传null 为 yyyy-MM-dd HH:mm:ss
     */
    public static String formatTime(long timeMillis, String pattern) {

        // TextUtils.isEmpty is true for both null and an empty pattern, and either one selects the
        // default pattern; an invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException.
        if (TextUtils.isEmpty(pattern)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return format.format(new Date(timeMillis));

        } else {
            SimpleDateFormat format = new SimpleDateFormat(pattern);

            return format.format(new Date(timeMillis));
        }
    }

    /**
     * 两个时间是否是同一天
     *
     * @param timeMillis1 正常毫秒值
     * @param timeMillis2 正常毫秒值
     */
    public static boolean isSameDay(long timeMillis1, long timeMillis2) {
        Date date = new Date(timeMillis1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        // The comparison is by local calendar date, so 23:59 and 00:00 of the next day count as
        // different days even though they are one minute apart.
        if (format.format(date).equals(format.format(new Date(timeMillis2)))) {
            return true;
        }

        return false;
    }


    /**
     * 把时间转成毫秒
     *
     * @param dateTime 格式为 2013-06-28 23:27:46
     */
    public static Long parseDateTime(String dateTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Parsing starts at index 0 and ignores any text after the seconds field; the result is
        // epoch milliseconds, with the fields read in the default time zone.
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = simpleDateFormat.parse(dateTime, pos);
        return strtodate.getTime();
    }

}
