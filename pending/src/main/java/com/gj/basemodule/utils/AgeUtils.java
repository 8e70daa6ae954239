package com.gj.basemodule.utils;

import com.gj.basemodule.R;

import java.util.Calendar;

/**
 * Age and zodiac sign from a birthday.
 */
public class AgeUtils {

    /** Last day of each sign's month-long span, for January to December. */
    private static final int[] LAST_DAYS = {19, 18, 20, 19, 20, 21, 22, 22, 22, 23, 22, 21};
    /** The sign that starts each month's span: Capricorn for January 1 to 19, and so on. */
    private static final int[] SIGNS = {R.string.capricorn, R.string.aquarius, R.string.pisces, R.string.aries,
            R.string.taurus, R.string.gemini, R.string.cancer, R.string.leo, R.string.virgo, R.string.libra,
            R.string.scorpio, R.string.sagittarius};

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * The string resource of the zodiac sign of month (1-12) and day.
     */
    public static int getConstellationRes(int month, int day) {
        int index = month - 1;
        return day <= LAST_DAYS[index] ? SIGNS[index] : SIGNS[(index + 1) % 12];
    }
}
