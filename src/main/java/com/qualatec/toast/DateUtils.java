package com.qualatec.toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts for the screens. Server times are in seconds since the epoch; isToday and the
 * current-time helpers work in milliseconds.
 */
public class DateUtils {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** e.g. "2016-03-01 08:30" */
    public static String formatTime(long seconds) {
        return format("yyyy-MM-dd HH:mm", seconds * 1000L);
    }

    /** e.g. "2016-03-01" */
    public static String formatDate(long seconds) {
        return format("yyyy-MM-dd", seconds * 1000L);
    }

    /** e.g. "03-01 08:30" */
    public static String format(long seconds) {
        return format("MM-dd HH:mm", seconds * 1000L);
    }

    /** Whole days passed since the time, e.g. 0 on the same day, 1 a day later. */
    public static int daysSince(long seconds) {
        long elapsed = System.currentTimeMillis() - seconds * 1000L;
        return elapsed <= 0 ? 0 : (int) (elapsed / DAY_MS);
    }

    /** Whether the time (ms) falls on today's date. */
    public static boolean isToday(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /** The current time in ms. */
    public static long currentStamp() {
        return System.currentTimeMillis();
    }

    /** The current time in ms. */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** Today's date, e.g. "2016-03-01". */
    public static String getToday() {
        return format("yyyy-MM-dd", System.currentTimeMillis());
    }

    /** Today's date, e.g. "2016-03-01". */
    public static String currentDateText() {
        return getToday();
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
