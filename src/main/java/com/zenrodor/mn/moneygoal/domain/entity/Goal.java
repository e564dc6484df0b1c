/*
 * Holds one money goal as a Serializable record: a target amount, the amount reached so far, a
 * situation code and several dates, all set through plain setters. isAchieved and isSuspended
 * compare situation against the code constants. toString builds the one-line text that contains
 * also filters on, so changing one changes both.
 */
package com.zenrodor.mn.moneygoal.domain.entity;

import com.zenrodor.mn.moneygoal.db.DataBase;

import java.io.Serializable;
import java.util.Date;

public class Goal implements Serializable {
    /**
     * Situation codes stored in situation; setSituation does not check that a value is one of
     * these.
     */
    public static final int ENABLED = 0;
    public static final int ACHIEVED = 1;
    public static final int SUSPENDED = 2;
    private int idGoal;
    private String description;
    private Date date;
    private int situation;
    private double vlGoal;

    private double vlReached;
    private Date dtReached;
    private Date dtCreate;

    /**
     * A new goal starts enabled with both amounts at zero, and its id at DataBase.NULL until one
     * is assigned.
     */
    public Goal(){
        this.idGoal = DataBase.NULL;
        this.situation = Goal.ENABLED;
        this.vlGoal = 0.00;
        this.vlReached = 0.00;
    }

    public int getIdGoal() {
        return idGoal;
    }

    public void setIdGoal(int idGoal) {
        this.idGoal = idGoal;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSituation() {
        return situation;
    }

    public void setSituation(int situation) {
        this.situation = situation;
    }

    public double getVlGoal() {
        return vlGoal;
    }

    public void setVlGoal(double vlGoal) {
        this.vlGoal = vlGoal;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public double getVlReached() {
        return vlReached;
    }

    public void setVlReached(double vlReached) {
        this.vlReached = vlReached;
    }

    public Date getDtReached() {
        return dtReached;
    }

    public void setDtReached(Date dtReached) {
        this.dtReached = dtReached;
    }

    public boolean isAchieved() {
        return situation == ACHIEVED;
    }

    public boolean isSuspended() {
        return situation == SUSPENDED;
    }

    public Date getDtCreate() {
        return dtCreate;
    }

    public void setDtCreate(Date dtCreate) {
        this.dtCreate = dtCreate;
    }

    @Override
    public String toString() {
        String ret =  "";
        // A missing date is left out, so the text then starts with a space.
        if (date != null)
            ret += DataBase.dateFormat.format(date);
        // Two decimal places, so 1500 shows as 1500.00 and 37.5 as 37.50.
        ret += " " + String.format("%.02f", vlGoal);
        ret += " " + String.format("%.02f", vlReached);
        ret += "  " + description;
        return ret;
    }

    /**
     * A null filter matches every goal; the text is lowercased but the filter is not, so only a
     * lowercase filter can match capitals.
     */
    public boolean contains(String stringFilter) {
        return stringFilter == null || toString().toLowerCase().contains(stringFilter);
    }
}
