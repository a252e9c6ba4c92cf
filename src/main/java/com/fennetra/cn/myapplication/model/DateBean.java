/*
 * Holds one point in time as six int fields filled once by the constructor; there are no setters,
 * so a DateBean keeps its values for its whole life.
 */
package com.fennetra.cn.myapplication.model;

/**
 * One calendar time split into fields; month counts from 0 as in Calendar.
 */
public class DateBean {
    private int year;
    /**
     * Zero-based: March is stored as 2, so add 1 before showing it.
     */
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;

    public DateBean(int year, int month, int day, int hour, int minute, int second) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }
}
