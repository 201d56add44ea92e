/*
 * Static date helpers: days in a month, and the weekday of a utility Calendar day via
 * java.util.Calendar.
 */
package com.sollario.manager.androidclient.utils;

/**
 * 日历计算工具
 */
public final class CalendarUtil {

    private CalendarUtil() {
    }

    /**
     * 某年某月（1-12）的天数
     */
    public static int getMonthDaysCount(int year, int month) {
        switch (month) {
            case 2:
                // Gregorian rule: 2024 is leap, 1900 is not (divisible by 100), 2000 is (divisible
                // by 400).
                boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
                return leap ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                // Covers months 1, 3, 5, 7, 8, 10 and 12, and also any out-of-range month value.
                return 31;
        }
    }

    /**
     * 某一天是星期几：0 星期日 … 6 星期六
     */
    public static int getWeekFormCalendar(Calendar calendar) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        // clear() drops the current time of day, so only the date set below decides the result.
        date.clear();
        // java.util.Calendar months are 0-based, so month 3 (March) becomes 2.
        date.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting one gives the documented
        // 0–6 range.
        return date.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }
}
