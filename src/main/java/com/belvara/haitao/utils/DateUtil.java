/*
 * Static date helpers: parsing "yyyy-MM-dd HH:mm:ss" strings into epoch seconds or milliseconds,
 * formatting a timestamp in GMT, and turning a millisecond span into day, hour, minute and second
 * text. The duration formatters split the span by integer division and remainders and zero-pad
 * each part through padTwoDigits. Parsing builds a new SimpleDateFormat per call and reads the
 * string in the device's default time zone.
 */
package com.belvara.haitao.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtil {

    /**
     * Values 0–9 get a leading zero (7 becomes "07"); 10 and above are printed as they are, so 123
     * stays "123".
     */
    private static String padTwoDigits(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }

    /**
     * Whole days (24-hour periods) from startMillis to endMillis.
     */
    public static long daysBetween(long startMillis, long endMillis) {
        // Integer division truncates toward zero: a 36-hour span gives 1, and a span of minus 36
        // hours gives -1.
        return (endMillis - startMillis) / (24 * 3600 * 1000L);
    }

    /**
     * Empty or null input returns 0; if parsing fails, the exception is printed and the calendar
     * keeps the current time, so the result is the current time in seconds rather than 0.
     */
    public static long parseToSeconds(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            calendar.setTime(sdf.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long startTime = calendar.getTimeInMillis();

        return startTime / 1000;
    }

    /**
     * Unlike parseToSeconds, a parse failure returns 0 here; the result is epoch milliseconds read
     * in the default time zone.
     */
    public static long parseToMillis(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(time);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String formatGmt(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("", Locale.getDefault());
        // Fixing the zone to GMT makes the output independent of the device's time zone setting.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat.format(new Date(timestamp));
    }

    /**
     * @param millis 时间差
     * @return 天、小时、分钟、秒依次拼接
     */
    public static String formatCompactDuration(long millis) {
        // Example: 90,061,000 ms is 90,061 s, which splits into 1 day, 1 hour, 1 minute and 1
        // second, each padded to "01" and joined. The remainder below one second is dropped.
        long seconds = millis / 1000;
        int days = (int) (seconds / (24 * 3600));       // 天
        seconds = seconds % (24 * 3600);
        int hours = (int) (seconds / 3600);             // 小时
        seconds %= 3600;
        int mins = (int) (seconds / 60);                // 分钟
        seconds %= 60;                                  // 秒

        return padTwoDigits(days) + "" +
                padTwoDigits(hours) + "" +
                padTwoDigits(mins) + "" +
                padTwoDigits((int) seconds) +
                "";
    }

    /**
     * @param millis 时间差
     * @return 小时:分钟:秒
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        int days = (int) (seconds / (24 * 3600));       // 天
        seconds = seconds % (24 * 3600);
        int hours = (int) (seconds / 3600);             // 小时
        seconds %= 3600;
        int mins = (int) (seconds / 60);                // 分钟
        seconds %= 60;

        // A zero day count is dropped, so 3,661,000 ms gives "01:01:01"; a nonzero day count is
        // placed directly in front of the hour part.
        String day = padTwoDigits(days);
        if (!TextUtils.isEmpty(day) && "00".equals(day)) {
            day = "";
        } else {
            day = day + "";
        }
        return day + padTwoDigits(hours) + ":"
                + padTwoDigits(mins) + ":"
                + padTwoDigits((int) seconds);
    }

    /**
     * @param millis 时间差
     * @return 小时:分钟:秒.9
     */
    public static String formatDurationWithMillis(long millis) {
        // Example: 3,725,450 ms gives s = 3725 and ms = 450, so dec = 4, hours 1, minutes 2,
        // seconds 5, and the result is "01:02:05.4".
        long s = millis / 1000;
        int ms = (int) (millis - s * 1000);                                            //毫秒
        // The division is done on ints before widening to float, so only whole tenths of a second
        // survive, truncated: 999 ms gives 9.
        float dec = ms / 100;                                                          //毫秒
        int days = (int) (s / (24 * 3600));                                             // 天
        int hours = (int) ((s - days * 24 * 3600) / 3600);                              // 小时
        int minutes = (int) (((s - days * 24 * 3600) - hours * 3600) / 60);             // 分钟
        int seconds = (int) (((s - days * 24 * 3600) - hours * 3600) - minutes * 60);   // 秒

        String day = padTwoDigits(days);
        if (!TextUtils.isEmpty(day) && "00".equals(day)) {
            day = "";
        } else {
            day = day + "";
        }
        return day + padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds) + "." + (int) dec;
    }

}
