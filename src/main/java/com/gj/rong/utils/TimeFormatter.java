/*
 * Formats millisecond timestamps in the default time zone and locale. The pattern is picked from
 * how many calendar days ago the time falls. daysAgo counts those days by walking forward one day
 * at a time and stops after 8. isOverInterval only compares two times against a gap.
 */
package com.gj.rong.utils;

import android.content.Context;

import com.gj.rong.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the chat: in a conversation (time of day, with yesterday / weekday / date before it for
 * older days) and in the conversation list (time of day today, else yesterday / date).
 */
public class TimeFormatter {

    /**
     * True when the two times are more than interval milliseconds apart.
     */
    public static boolean isOverInterval(long time, long otherTime, int interval) {
        // Absolute difference, so the order of the two times does not matter; e.g. times 400000 ms
        // apart with interval 300000 give true.
        return Math.abs(time - otherTime) > interval;
    }

    public static String formatMessageTime(long time, Context context) {
        String hm = format("HH:mm", time);
        int days = daysAgo(time);
        // A time later than today also lands here, since daysAgo returns 0 for it.
        if (days == 0) {
            return hm;
        } else if (days == 1) {
            return context.getString(R.string.rong_time_yesterday) + " " + hm;
        } else if (days < 7) {
            String[] weekdays = context.getResources().getStringArray(R.array.rong_weekdays);
            // DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday, so minus 1 indexes a 7-entry array
            // starting at Sunday; e.g. Wednesday is 4, giving index 3.
            return weekdays[calendar(time).get(Calendar.DAY_OF_WEEK) - 1] + " " + hm;
        } else if (sameYear(time)) {
            return format("MM-dd HH:mm", time);
        }
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String formatConversationTime(long time, Context context) {
        int days = daysAgo(time);
        if (days == 0) {
            return format("HH:mm", time);
        } else if (days == 1) {
            return context.getString(R.string.rong_time_yesterday);
        } else if (sameYear(time)) {
            return format("MM-dd", time);
        }
        return format("yyyy-MM-dd", time);
    }

    private static String format(String pattern, long time) {
        // A new formatter on every call, so no SimpleDateFormat instance is shared between callers
        // or threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    private static Calendar calendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    /** Calendar days between time and today: 0 today, 1 yesterday; negative for later days. */
    private static int daysAgo(long time) {
        Calendar day = calendar(time);
        Calendar today = Calendar.getInstance();
        int days = 0;
        // Compares calendar dates, not elapsed hours; e.g. a time at 23:50 yesterday takes one
        // step and gives 1, though less than an hour has passed.
        while (day.get(Calendar.YEAR) < today.get(Calendar.YEAR)
                || (day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) < today.get(Calendar.DAY_OF_YEAR))) {
            day.add(Calendar.DAY_OF_YEAR, 1);
            // Stops at 8 for anything older than a week, bounding the walk for very old times;
            // callers only tell apart 0, 1, under 7 and 7 or more.
            if (++days > 7) {
                break;
            }
        }
        return days;
    }

    private static boolean sameYear(long time) {
        // Compares only the calendar year, so a time in December is not the same year when read in
        // January.
        return calendar(time).get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }
}
