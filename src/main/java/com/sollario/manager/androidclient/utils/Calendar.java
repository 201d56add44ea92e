/*
 * Mutable holder for one calendar day with no validation of its fields.
 * CalendarUtil.getWeekFormCalendar reads it.
 */
package com.sollario.manager.androidclient.utils;

/**
 * 日历中的一天（年、月 1-12、日），供 CalendarUtil 计算使用
 */
public class Calendar {
    private int year;
    /**
     * Stored 1-based. getWeekFormCalendar subtracts one before passing it to java.util.Calendar.
     */
    private int month;
    private int day;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
