/*
 * Supplies time strings for analytics events: the current time zone ID, a millisecond-precision
 * timestamp from one shared formatter, and an "EP"-prefixed epoch-milliseconds fallback.
 */
package com.teldalor.android.analytics;

import common.base.text.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);

    public static String getTimeZoneId() {
        return Calendar.getInstance().getTimeZone().getID();
    }

    /**
     * Synchronized because the shared SimpleDateFormat holds mutable state while formatting.
     */
    public static synchronized String getTimestamp() {
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    public static String getFallbackTimestamp() {
        return StringUtils.withPrefix("EP").append(System.currentTimeMillis()).toString();
    }
}
