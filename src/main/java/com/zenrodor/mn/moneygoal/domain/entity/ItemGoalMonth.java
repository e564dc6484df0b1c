/*
 * Holds a goal's total for one month and year together with an average per day, both filled in by
 * callers, plus a text line and a filter built on that text.
 */
package com.zenrodor.mn.moneygoal.domain.entity;

public class ItemGoalMonth {
    private int idGoal;
    private double vlMonth;
    private int month;
    private int year;

    private double vlAverageDay;

    public ItemGoalMonth(){
    }

    public int getIdGoal() {
        return idGoal;
    }

    public void setIdGoal(int idGoal) {
        this.idGoal = idGoal;
    }

    public double getVlMonth() {
        return vlMonth;
    }

    public void setVlMonth(double vlMonth) {
        this.vlMonth = vlMonth;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public double getVlAverageDay() {
        return vlAverageDay;
    }

    public void setVlAverageDay(double vlAverageDay) {
        this.vlAverageDay = vlAverageDay;
    }

    @Override
    public String toString() {
        // The text is total, daily average, then month/year, so totals of 300.5 and 10 appear as
        // 300.50 10.00.
        String ret =  "";
        ret += String.format("%.02f", vlMonth);
        ret += " " + String.format("%.02f", vlAverageDay);
        ret += " " + month;
        ret += "/" + year;
        return ret;
    }

    /**
     * A null filter matches every entry; otherwise the filter is searched in the lowercased text.
     */
    public boolean contains(String stringFilter) {
        return stringFilter == null || toString().toLowerCase().contains(stringFilter);
    }
}
