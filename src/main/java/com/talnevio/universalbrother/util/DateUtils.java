package com.talnevio.universalbrother.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static final String PATTERN = "yyyy-MM-dd";

    public static String formatDate(long millis) {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Start of the given "yyyy-MM-dd" day in milliseconds, 0 when the text is not such a date.
     */
    public static long parseDate(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.CHINA);
            format.setLenient(false);
            return format.parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
