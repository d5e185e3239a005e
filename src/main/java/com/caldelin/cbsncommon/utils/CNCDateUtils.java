package com.caldelin.cbsncommon.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * EPG timestamps ("yyyy-MM-dd'T'HH:mm:ss'Z'", UTC) to dates and "h:mm a - h:mm a" labels in local
 * time.
 */
public class CNCDateUtils {

    private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /** null when the timestamp is null or not in the EPG format. */
    public static Date convertToDate(String timestamp) {
        if (timestamp == null) return null;
        SimpleDateFormat format = new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(timestamp);
        } catch (ParseException e) {
            return null;
        }
    }

    /** "10:00 AM - 11:00 AM"; empty when either timestamp cannot be read. */
    public static String getDisplayDuration(String startTimestamp, String stopTimestamp) {
        Date start = convertToDate(startTimestamp);
        Date stop = convertToDate(stopTimestamp);
        if (start == null || stop == null) return "";
        SimpleDateFormat display = new SimpleDateFormat("h:mm a", Locale.US);
        return display.format(start) + " - " + display.format(stop);
    }
}
