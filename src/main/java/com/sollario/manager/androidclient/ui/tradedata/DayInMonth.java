/*
 * Holds one day cell of a month calendar: its day number, whether it can be clicked, and its order
 * count. Serializable, so cells can travel in an Intent or Bundle; a new instance starts disabled
 * with zero orders.
 */
package com.sollario.manager.androidclient.ui.tradedata;

import java.io.Serializable;

public class DayInMonth implements Serializable {
    // 日期是否可以点击
    private boolean dayEnable = false;
    // 日期
    private int dayDate;

    // 当日订单数量
    private int dayOrderNum = 0;

    public int getDayDate() {
        return dayDate;
    }

    public void setDayDate(int dayDate) {
        this.dayDate = dayDate;
    }

    public boolean isDayEnable() {
        return dayEnable ;
    }

    public void setDayEnable(boolean dayEnable) {
        this.dayEnable = dayEnable;
    }

    public int getDayOrderNum() {
        return dayOrderNum;
    }

    public void setDayOrderNum(int orderNum) {
        this.dayOrderNum = orderNum;
    }
}
