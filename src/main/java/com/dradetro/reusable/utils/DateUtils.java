package com.dradetro.reusable.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private DateUtils() {
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm in the device's time zone.
     */
    public static String timestampToString(long timestamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timestamp));
    }
}
