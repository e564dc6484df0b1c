/*
 * Holds one dated amount recorded against a goal, linked by idGoal and numbered by item, with a
 * text line for listing and a filter built on that text.
 */
package com.zenrodor.mn.moneygoal.domain.entity;

import com.zenrodor.mn.moneygoal.db.DataBase;

import java.io.Serializable;
import java.util.Date;

public class ItemGoal implements Serializable {
    private int idGoal;
    private int item;
    private String description;
    private Date date;
    private double vlItem;

    /**
     * item starts at DataBase.NULL until assigned; idGoal and vlItem keep Java's default of zero.
     */
    public ItemGoal(){
        this.item = DataBase.NULL;

    }

    public int getIdGoal() {
        return idGoal;
    }

    public void setIdGoal(int idGoal) {
        this.idGoal = idGoal;
    }

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public double getVlItem() {
        return vlItem;
    }

    public void setVlItem(double vlItem) {
        this.vlItem = vlItem;
    }

    @Override
    public String toString() {
        String ret =  "";
        ret += DataBase.dateFormat.format(date);
        // The amount sits between date and description with two decimals, so 12.5 shows as 12.50.
        ret += " " + String.format("%.02f", vlItem);
        ret += "  " + description;
        return ret;
    }

    /**
     * A null filter matches every item; only the text is lowercased, not the filter.
     */
    public boolean contains(String stringFilter) {
        return stringFilter == null || toString().toLowerCase().contains(stringFilter);
    }
}
