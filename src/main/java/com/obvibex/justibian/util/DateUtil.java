/*
 * Parses and formats date strings in the yyyy-MM-dd HH:mm:ss pattern and reads year, month and day
 * fields through Calendar. formatRelativeTime turns such a string into a short relative label,
 * while parseDate, getYear, getMonth and getDayOfMonth pull calendar fields out of it. Months are
 * exposed 1-based and converted to Calendar's 0-based index where needed. Most methods return a
 * fixed fallback (1900, 1990, 1 or null) instead of throwing on empty or unreadable input.
 */
package com.obvibex.justibian.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    // 标准时间格式
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * 将时间格式化成易于阅读的时格式
     *
     * @param targetDate 时间字符串
     * @return 需求格式的时间字符串
     */
    public static String formatRelativeTime(String targetDate) {
        // Uses the absolute gap, so a time in the future gets the same labels as one in the past.
        // Example: a gap of 90 minutes is 5,400,000 ms, which fails the one-hour test and gives
        // 5,400,000 / 3,600,000 = 1 hour. A gap of 50 hours gives 2 whole days and "前天", and a gap
        // of 3 or more days falls through to the locale's default date format.
        try {
            Date date = dateTimeFormat.parse(targetDate);
            long targetTime = date.getTime();
            long nowTime = System.currentTimeMillis();
            long divideTime = Math.abs(nowTime - targetTime);
            if (divideTime < 60 * 1000)
                return "刚刚";
            if (divideTime < 60 * 60 * 1000) {
                return divideTime / (60 * 1000) + "分钟前";
            }
            if (divideTime < 24 * 60 * 60 * 1000) {
                return divideTime / (60 * 60 * 1000) + "小时前";
            }
            if (divideTime / (24 * 60 * 60 * 1000) < 3) {
                return divideTime / (24 * 60 * 60 * 1000) < 2 ? "昨天" : "前天";
            }
            return SimpleDateFormat.getDateInstance().format(date);
        } catch (Exception e) {
            // 解析失败时原样返回
        }
        return targetDate;
    }

    /**
     * 格式化时间
     */
    public static String formatDateTime(Date date) {
        return dateTimeFormat.format(date);
    }

    /**
     * 格式化时间
     */
    public static String formatTimestamp(long timestamp) {
        return formatDateTime(new Date(timestamp));
    }

    /**
     * 得到当前年份
     */
    public static int getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Returns 1900 for an empty string and 1990 when parseDate cannot read it.
     */
    public static int getYear(String time) {
        if (TextUtils.isEmpty(time)) {
            return 1900;
        }

        Date date = parseDate(time);
        if (date == null) {
            return 1990;
        }

        return getYear(date);
    }

    /**
     * 得到当前是本月的第几天
     */
    public static int getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 得到当前月份
     *
     * @return 月份从1开始
     */
    public static int getCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * month is 1-based; monthToIndex maps it to 0-11. calendar.set(year, m, 1) fixes the date at
     * the first of that month before asking for its actual maximum, so month 2 of a leap year
     * gives 29.
     */
    public static int getMaxDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();

        int m = monthToIndex(month);
        calendar.set(year, m, 1);

        return calendar.getActualMaximum(Calendar.DATE);
    }

    /**
     * 从格式为YYYY-MM-DD hh:mm:ss 的时间解析为 Date 类型
     *
     * @param source 时间字符串
     * @return Date
     */
    public static Date parseDate(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        try {
            // When a time part is present (detected by a colon), only the text before the first
            // space is kept. A colon with no space makes substring throw, and the method returns
            // null. The remaining text must split on '-' into at least three integer parts, or the
            // caught exception also yields null.
            String date = source;
            if (source.contains(":")) {
                int index = source.indexOf(" ");
                date = source.substring(0, index);
            }

            String[] s = date.split("-");
            Calendar calendar = Calendar.getInstance();
            // clear() resets every field, so the time of day comes out as midnight in the default
            // time zone instead of carrying the current time.
            calendar.clear();
            calendar.set(Calendar.YEAR, Integer.parseInt(s[0]));
            // 月份是从0开始的
            calendar.set(Calendar.MONTH, Integer.parseInt(s[1]) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(s[2]));
            return calendar.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * @param date Date 级别
     */
    public static int getYear(Date date) {
        if (date == null) {
            return 1900;
        }

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR);
    }

    /**
     * 获取月，1月返回1
     *
     * @param date Date 级别
     */
    public static int getMonth(Date date) {
        if (date == null) {
            return 1;
        }

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.MONTH) + 1;
    }

    /**
     * 得到当天是这个月的第多少天
     *
     * @param date Date 级别
     */
    public static int getDayOfMonth(Date date) {
        if (date == null) {
            return 1;
        }

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 给定的数字月份转换为位置索引
     *
     * @param month 月份
     * @return 索引
     */
    private static int monthToIndex(int month) {
        int result;
        switch (month) {
            case 2:
                result = 1;
                break;
            case 3:
                result = 2;
                break;
            case 4:
                result = 3;
                break;
            case 5:
                result = 4;
                break;
            case 6:
                result = 5;
                break;
            case 7:
                result = 6;
                break;
            case 8:
                result = 7;
                break;
            case 9:
                result = 8;
                break;
            case 10:
                result = 9;
                break;
            case 11:
                result = 10;
                break;
            case 12:
                result = 11;
                break;
            case 1:
            default:
                result = 0;
                break;
        }

        return result;
    }
}
