/*
 * Parses the server's fixed timestamp text to epoch milliseconds.
 */
package com.elvavex.guilds.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Server time "yyyy-MM-dd'T'HH:mm:ss" in UTC to milliseconds; null or unparsable gives 0.
     */
    public static long toTimestamp(String date) {
        if (date == null)
            return 0;
        // A new formatter is made on every call because SimpleDateFormat is not thread-safe.
        // Locale.US and UTC make the same text give the same instant on any device.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // DateFormat.parse may stop after a leading match, so trailing text after the seconds
            // is ignored rather than rejected.
            return format.parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
