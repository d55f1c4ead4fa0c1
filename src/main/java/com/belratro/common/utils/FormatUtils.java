/*
 * Turns timestamps and second counts into display strings. These cover a relative day label or
 * weekday for a moment in the current year, an H:MM:SS-style span, the next quarter-hour as a
 * Chinese date-time string, and the whole-day gap between two dates. All calendar work uses the
 * default time zone and locale through Calendar.getInstance.
 */
package com.belratro.common.utils;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.TimeUtils;

import java.util.Calendar;
import java.util.Date;

public class FormatUtils {

    /**
     * Labels that showDateDetail returns for day offsets 1, 2, 0, -1 and -2.
     */
    public static final String TOMORROW = "明天";
    public static final String AFTER_TOMORROW =  "后天";
    public static final String TODAY = "今天";
    public static final String YESTERDAY = "昨天";
    public static final String BEFORE_YESTERDAY = "前天";

    /**
     * 根据日期判断是今天、明天等或星期几，不同年份返回空串
     */
    public static String getToday(long milliseconds) {
        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));
        Calendar date = Calendar.getInstance();
        Date d = null;
        try {
            d = new Date(milliseconds);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        date.setTime(d);
        //年份一样，看天
        if (date.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            // Difference of day-of-year numbers: a date on day 101 with today on day 100 gives 1,
            // which is TOMORROW. This only works because both lie in the same year.
            int day = date.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
            return showDateDetail(day, milliseconds);
        }
        // Any other year gives an empty string, even a moment one day away across New Year.
        return "";
    }

    private static String showDateDetail(int dayOffset, long milliseconds) {
        String value = null;
        // Offsets from -2 to 2 map to the fixed labels; anything else falls back to the weekday,
        // so an offset of 5 gives the Chinese weekday name of that moment.
        switch (dayOffset) {
        case 2:
            value = AFTER_TOMORROW;
            break;
        case 1:
            value = TOMORROW;
            break;
        case 0:
            value = TODAY;
            break;
        case -1:
            value = YESTERDAY;
            break;
        case -2:
            value = BEFORE_YESTERDAY;
            break;
        default:
            value =  getWeek(milliseconds);
            break;
        }
        return value;
    }

    /**
     * 获取时间戳对应的周几
     */
    public static String getWeek(long milliseconds) {
        return TimeUtils.getChineseWeek(milliseconds);
    }

    /**
     * 格式化给定的秒数为 00:00:00格式
     *
     * @param seconds
     * @return
     */
    public static  String formatTimeSpan(long seconds) {
        int ss = 1;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;

        // Splits into days, hours, minutes and seconds: 3725 gives 0, 1, 2 and 5 and the text
        // 01:02:05. Days print unpadded and hours only when non-zero, so 125 gives 02:05.
        long day = seconds / dd;
        long hour = (seconds - day * dd) / hh;
        long minute = (seconds - day * dd - hour * hh) / mi;
        long second = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (day > 0) {
            sb.append(day + ":");
        }
        if (hour > 0) {
            sb.append((hour > 9 ? hour : "0" + hour) + ":");
        }

        sb.append((minute > 9 ? minute : "0" + minute) + ":");
        sb.append("" + (second > 9 ? second : "0" + second));
        return sb.toString();
    }

    /**
     * 获取15分钟时间倍数的时间
     * returns
     * yyyy年MM月dd日 HH:mm
     */
    public static String getNearest15MinutesDateByCurrentDate() {
        // At 10:37 the step below adds 8 minutes to reach 10:45. On an exact quarter such as 10:30
        // it adds a full 15, giving 10:45, so the current time is never returned. Seconds are kept
        // but not printed.
        Calendar calendar = Calendar.getInstance();
        // 进到下一个整刻钟（跨小时、跨天由 Calendar 进位）
        calendar.add(Calendar.MINUTE, 15 - calendar.get(Calendar.MINUTE) % 15);

        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, hence plus 1; each field below except the year is
        // zero-padded to two digits.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        StringBuilder date = new StringBuilder();

        date.append(year).append("年");

        if (month < 10) {
            date.append("0").append(month).append("月");
        } else  {
            date.append(month).append("月");
        }

        if (day < 10) {
            date.append("0").append(day).append("日 ");
        } else  {
            date.append(day).append("日 ");
        }

        if (hour < 10) {
            date.append("0").append(hour).append(":");
        } else  {
            date.append(hour).append(":");
        }

        if (minute < 10) {
            date.append("0").append(minute);
        } else  {
            date.append(minute);
        }

        return date.toString();
    }

    /**
     * 计算两个日期间隔的天数
     * @param date1
     * @param date2
     * @return
     */
    public static int differentDays(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        // Both dates are cut to local midnight so only the calendar day counts. The absolute
        // difference makes argument order irrelevant, and two moments on the same day give 0.
        cal1.set(Calendar.HOUR_OF_DAY,0);
        cal1.set(Calendar.MINUTE,0);
        cal1.set(Calendar.SECOND,0);
        cal1.set(Calendar.MILLISECOND,0);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        cal2.set(Calendar.HOUR_OF_DAY,0);
        cal2.set(Calendar.MINUTE,0);
        cal2.set(Calendar.SECOND,0);
        cal2.set(Calendar.MILLISECOND,0);
        long date1ms = cal1.getTimeInMillis();
        long date2ms = cal2.getTimeInMillis();
        long timeSpan = Math.abs(date2ms - date1ms);
        // TimeConstants.DAY is the length of a day in milliseconds; integer division drops any
        // remainder.
        int dayCount = (int) (timeSpan / TimeConstants.DAY);
        return dayCount;
    }
}
