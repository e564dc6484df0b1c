/*
 * Writes and reads itemgoal rows, giving each new item the next number within its goal. Every save
 * or remove then calls RepositoryGoal.updateGoalSituation, so the goal's reached total, situation
 * and reach date follow its items. It also lists a goal's items newest first and sums them per
 * calendar month.
 */
package com.zenrodor.mn.moneygoal.domain;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenrodor.mn.moneygoal.db.DataBase;
import com.zenrodor.mn.moneygoal.domain.entity.Goal;
import com.zenrodor.mn.moneygoal.domain.entity.ItemGoal;
import com.zenrodor.mn.moneygoal.domain.entity.ItemGoalMonth;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RepositoryItemGoal {
    /**
     * The item date must be set. Month is stored as Calendar.MONTH + 1, so 1 to 12, unlike the
     * zero-based Month in the goal table.
     */
    private ContentValues getValues(ItemGoal itemGoal) {
        ContentValues values = new ContentValues();
        values.put("Description", itemGoal.getDescription());
        values.put("VlItem", itemGoal.getVlItem());
        values.put("DtItem", itemGoal.getDate().getTime());
        Calendar dtItem = Calendar.getInstance();
        dtItem.setTime(itemGoal.getDate());
        values.put("Day", dtItem.get(Calendar.DAY_OF_MONTH));
        values.put("Month", dtItem.get(Calendar.MONTH) + 1);
        values.put("Year", dtItem.get(Calendar.YEAR));
        return values;
    }

    private int newItem(ItemGoal itemGoal) {
        // Item numbers count per goal: one more than the goal's current highest. MAX is NULL when
        // the goal has no items, and its first item is then 1.
        Cursor cItem = DataBase.conn.rawQuery("SELECT MAX(Item) + 1" +
                " FROM itemgoal WHERE IdGoal = " + itemGoal.getIdGoal() +
                " ;", null);
        if (cItem.getCount() > 0) {
            cItem.moveToFirst();
            int newItem = cItem.isNull(0) ? 1 : cItem.getInt(0);
            cItem.close();
            return newItem;
        } else
            return 1;
    }

    /**
     * An item number equal to DataBase.NULL means a new row under the next free number. Otherwise
     * the row is updated by its composite key, which is left out of the values and so never
     * changes.
     */
    public void save(ItemGoal itemGoal) {
        ContentValues values = getValues(itemGoal);
        if (itemGoal.getItem() == DataBase.NULL) {
            values.put("IdGoal", itemGoal.getIdGoal());
            values.put("Item", newItem(itemGoal));
            DataBase.conn.insertOrThrow("itemgoal", null, values);
        } else {
            DataBase.conn.update("itemgoal", values, " IdGoal = ? AND Item = ? ",
                    new String[]{String.valueOf(itemGoal.getIdGoal())
                            , String.valueOf(itemGoal.getItem())});
        }
        RepositoryGoal repositoryGoal = new RepositoryGoal();
        repositoryGoal.updateGoalSituation(itemGoal.getIdGoal());
    }

    /**
     * The guard checks the goal id only; the row is matched on goal id and item number together,
     * and the goal's totals are recomputed after the delete.
     */
    public void remove(ItemGoal itemGoal) {
        if (itemGoal.getIdGoal() != DataBase.NULL) {
            DataBase.conn.delete("itemgoal", " IdGoal = ? AND Item = ? ",
                    new String[]{String.valueOf(itemGoal.getIdGoal())
                            , String.valueOf(itemGoal.getItem())});
            RepositoryGoal repositoryGoal = new RepositoryGoal();
            repositoryGoal.updateGoalSituation(itemGoal.getIdGoal());
        }
    }

    public ArrayList<ItemGoal> getItemGoals(Goal goal) {
        ArrayList<ItemGoal> itemGoals = new ArrayList<>();
        Cursor cItems = DataBase.conn.rawQuery("SELECT * FROM itemgoal " +
                "WHERE IdGoal = " + goal.getIdGoal() + " " +
                "ORDER BY DtItem DESC, Item DESC ;", null);
        if (cItems.getCount() > 0) {
            cItems.moveToFirst();
            do {
                ItemGoal item = new ItemGoal();
                item.setIdGoal(goal.getIdGoal());
                item.setItem(cItems.getInt(cItems.getColumnIndex("Item")));
                item.setDescription(cItems.getString(cItems.getColumnIndex("Description")));
                item.setDate(new Date(cItems.getLong(cItems.getColumnIndex("DtItem"))));
                item.setVlItem(cItems.getDouble(cItems.getColumnIndex("VlItem")));
                itemGoals.add(item);
            } while (cItems.moveToNext());
        }
        cItems.close();
        return itemGoals;
    }

    public ArrayList<ItemGoalMonth> getItemGoalsByMonth(Goal goal) {
        ArrayList<ItemGoalMonth> itemGoals = new ArrayList<>();
        // AverageDay always divides by 30.0 whatever the month's length, so 90 in a month gives
        // 3.0. Month comes back 1-based as stored by getValues.
        Cursor cItems = DataBase.conn.rawQuery("SELECT Month, Year, SUM(VlItem) AS TotalMonth" +
                ", SUM(VlItem) / 30.0 AS AverageDay " +
                "FROM itemgoal " +
                "WHERE IdGoal = " + goal.getIdGoal() + " " +
                "GROUP BY Year, Month " +
                "ORDER BY Year DESC, Month DESC ;", null);
        if (cItems.getCount() > 0) {
            cItems.moveToFirst();
            do {
                ItemGoalMonth itemGoalMonth = new ItemGoalMonth();
                itemGoalMonth.setIdGoal(goal.getIdGoal());
                itemGoalMonth.setMonth(cItems.getInt(cItems.getColumnIndex("Month")));
                itemGoalMonth.setYear(cItems.getInt(cItems.getColumnIndex("Year")));
                itemGoalMonth.setVlMonth(cItems.getDouble(cItems.getColumnIndex("TotalMonth")));
                itemGoalMonth.setVlAverageDay(cItems.getDouble(cItems.getColumnIndex("AverageDay")));
                itemGoals.add(itemGoalMonth);
            } while (cItems.moveToNext());
        }
        cItems.close();
        return itemGoals;
    }
}
