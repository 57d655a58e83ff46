/*
 * Static helpers that compare timestamps by calendar day, test the current minute of the day
 * against a range, parse "yyyy-MM-dd HH:mm:ss" strings into seconds or milliseconds, and format
 * millisecond durations as text. The three duration formatters split a duration into days, hours,
 * minutes and seconds in the same way, and each pads every part to two digits through extend. The
 * Calendar and parsing methods use the device's default time zone. timeleft alone formats in GMT.
 */
package com.belvara.haitao.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class TimeUtil {

    private TimeUtil() {
    }

    public static final int OND_DAY = 24 * 60 * 60 * 1000;//24小时因为是毫秒所以=24*60*60*1000

    /**
     * Returns true when lasttime is zero or negative, or when it falls on a different calendar day
     * than now (year plus day of year, default time zone); 23:59 yesterday checked at 00:01 today
     * gives true although only two minutes passed.
     */
    public static boolean isUpdateable(long lasttime) {
        if (lasttime > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lasttime);
            int last_year = calendar.get(Calendar.YEAR);
            int last_day = calendar.get(Calendar.DAY_OF_YEAR);
            calendar = Calendar.getInstance();
            int now_year = calendar.get(Calendar.YEAR);
            int now_day = calendar.get(Calendar.DAY_OF_YEAR);
            return last_year != now_year || last_day != now_day;
        } else {
            return true;
        }
    }

    /**
     * 判断当前时间（一天中的第几分钟）是否在 [beginTime, endTime] 区间
     *
     * @param beginTime 起始时间（分钟）
     * @param endTime   结束时间（分钟）
     */
    public static boolean isRangeTime(int beginTime, int endTime) {
        // Both ends are inclusive and counted in minutes since midnight, so 08:30 is 510 and
        // isRangeTime(480, 540) is true then; a begin larger than end matches no minute.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int minuteofDay = hour * 60 + minute;
        LogUtils.verbose("hour=" + hour + " minute=" + minute + " minuteOfDay=" + minuteofDay);

        //区间限制
        if (minuteofDay >= beginTime && minuteofDay <= endTime) {
            System.out.println("在外围内");
            return true;
        } else {
            System.out.println("在外围外");
            return false;
        }
    }

    /**
     * If parsing fails, the calendar keeps the current time, so the current time in seconds is
     * returned rather than 0.
     */
    public static long timeToSeconds(String time) {
        if (TextUtils.isEmpty(time)) return 0;
        Calendar calendar = Calendar.getInstance();
        try {
            // The pattern is parsed in the default locale and time zone; a null or empty string
            // already returned 0 above, unlike a malformed one.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar.getTimeInMillis() / 1000;
    }

    public static long timeToMillis(String time) {
        if (TextUtils.isEmpty(time)) return 0;
        try {
            // Unlike timeToSeconds, a malformed string gives 0 here, the same as a null or empty
            // one.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String timeleft(long ts) {
        SimpleDateFormat sdfh = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // Formatting in GMT keeps the device offset out, so the millisecond count prints as
        // elapsed time; a day or more wraps, e.g. 90,000,000 ms (25 h) prints "01:00:00".
        sdfh.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdfh.format(new Date(ts));
    }

    public static String toDhms(long duration) {
        // Keeps whole seconds and drops the rest; e.g. 90,061,000 ms gives 90,061 s = 1 day +
        // 3,661 s, printed as "01天01小时01分01秒".
        long diff = duration / 1000;
        int days = (int) (diff / (60 * 60 * 24));
        int hours = (int) ((diff - days * (60 * 60 * 24)) / (60 * 60));
        int minutes = (int) ((diff - days * (60 * 60 * 24) - hours * (60 * 60)) / (60));
        int seconds = (int) ((diff - days * (60 * 60 * 24) - hours * (60 * 60) - minutes * 60));
        return extend(days) + "天" + extend(hours) + "小时" + extend(minutes) + "分" + extend(seconds) + "秒";
    }

    public static String toDhmsClock(long duration) {
        long diff = duration / 1000;
        int day = (int) (diff / (60 * 60 * 24));
        int hour = (int) ((diff - day * (60 * 60 * 24)) / (60 * 60));
        int minute = (int) ((diff - day * (60 * 60 * 24) - hour * (60 * 60)) / (60));
        int second = (int) ((diff - day * (60 * 60 * 24) - hour * (60 * 60) - minute * 60));
        // extend never returns empty, so the day part is left out exactly when day is 0; 3,723,000
        // ms prints "01:02:03" and 86,400,000 ms prints "01天 00:00:00".
        String dayText = extend(day);
        return (TextUtils.isEmpty(dayText) ? "" : "00".equals(dayText) ? "" : extend(day) + "天 ") + extend(hour) + ":" + extend(minute) + ":" + extend(second);
    }

    public static String toDhmsClockWithTenths(long duration) {
        long diff = duration / 1000;
        int day = (int) (diff / (60 * 60 * 24));
        int hour = (int) ((diff - day * (60 * 60 * 24)) / (60 * 60));
        int minute = (int) ((diff - day * (60 * 60 * 24) - hour * (60 * 60)) / (60));
        int second = (int) ((diff - day * (60 * 60 * 24) - hour * (60 * 60) - minute * 60));
        // Divides the leftover milliseconds by 100, so this holds tenths of a second, from 0 to 9.
        // For example, 1234 ms gives "00:00:01.2".
        int ms = (int) ((duration - day * (60 * 60 * 24) * 1000L - hour * (60 * 60 * 1000) - minute * 60 * 1000 - second * 1000L) / 100);
        String dayText = extend(day);
        return (TextUtils.isEmpty(dayText) ? "" : "00".equals(dayText) ? "" : extend(day) + "天 ") + extend(hour) + ":" + extend(minute) + ":" + extend(second) + "." + ms;
    }

    /**
     * Pads values below 10 to two digits; larger values, such as 120 days, print in full.
     */
    private static String extend(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

}
