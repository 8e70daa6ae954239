package com.gj.basemodule.utils;

import com.gj.basemodule.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Age, constellation and day helpers for the profile screens.
 */
public class AgeUtils {

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    /** the last day of each month (index month - 1) that still belongs to the constellation before */
    private static final int[] LAST_DAYS = {19, 18, 20, 19, 20, 21, 22, 22, 22, 23, 22, 21};
    /** from Capricorn (until 19 January) round the year */
    private static final int[] CONSTELLATIONS = {R.string.constellation_capricorn, R.string.constellation_aquarius,
            R.string.constellation_pisces, R.string.constellation_aries, R.string.constellation_taurus,
            R.string.constellation_gemini, R.string.constellation_cancer, R.string.constellation_leo,
            R.string.constellation_virgo, R.string.constellation_libra, R.string.constellation_scorpio,
            R.string.constellation_sagittarius};

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** the string resource of the constellation of a birthday */
    public static int getConstellation(int month, int day) {
        int index = day <= LAST_DAYS[month - 1] ? month - 1 : month;
        return CONSTELLATIONS[index % 12];
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    /** "yyyy-MM-dd" */
    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    /** a "yyyy-MM-dd" date, null when it is not one */
    public static Date parseDate(String text) {
        try {
            return text == null ? null : new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean isSameDay(Date a, Date b) {
        return a != null && b != null && formatDate(a).equals(formatDate(b));
    }

    /** a countdown of millis as seconds, the separator and hundredths ("4.99"); seconds padded to minDigits */
    public static String formatCountdown(long millis, int minDigits, String separator) {
        long left = Math.max(0, millis);
        String seconds = String.valueOf(left / 1000);
        while (seconds.length() < minDigits) {
            seconds = "0" + seconds;
        }
        return seconds + separator + String.format(Locale.US, "%02d", left % 1000 / 10);
    }
}
