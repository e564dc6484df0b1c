/*
 * Reads and writes goal rows through the shared DataBase connection, storing dates as epoch
 * milliseconds. VlReached, DtReached and the situation are not taken from the caller.
 * updateGoalSituation recomputes them from the goal's items, and both this class and the item
 * repository call it after every change that affects the total. getMeanDayMonth turns the item
 * total into per-day and per-month averages over the goal's lifetime.
 */
package com.zenrodor.mn.moneygoal.domain;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenrodor.mn.moneygoal.db.DataBase;
import com.zenrodor.mn.moneygoal.domain.entity.Goal;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RepositoryGoal {

    /**
     * Writes DtGoal and its split Day, Month and Year, where Month is Calendar.MONTH and so
     * January is 0. A null date clears all four columns.
     */
    private ContentValues getValues(Goal goal) {
        ContentValues values = new ContentValues();
        values.put("DescGoal", goal.getDescription());
        values.put("StGoal", goal.getSituation());
        values.put("VlGoal", goal.getVlGoal());
        if (goal.getDate() != null) {
            values.put("DtGoal", goal.getDate().getTime());
            Calendar dtGoal = Calendar.getInstance();
            dtGoal.setTime(goal.getDate());
            values.put("Day", dtGoal.get(Calendar.DAY_OF_MONTH));
            values.put("Month", dtGoal.get(Calendar.MONTH));
            values.put("Year", dtGoal.get(Calendar.YEAR));
        } else {
            values.putNull("DtGoal");
            values.putNull("Day");
            values.putNull("Month");
            values.putNull("Year");
        }
        return values;
    }

    /**
     * An id equal to DataBase.NULL means a new goal, inserted with its creation time. An existing
     * goal is updated, then its situation is recomputed because VlGoal may have moved past or
     * below the reached total.
     */
    public void save(Goal goal) {
        ContentValues values = getValues(goal);
        if (goal.getIdGoal() == DataBase.NULL) {
            values.put("DtCreate", goal.getDtCreate().getTime());
            DataBase.conn.insertOrThrow("goal", null, values);
        } else {
            DataBase.conn.update("goal", values, " IdGoal = ? ", new String[]{String.valueOf(goal.getIdGoal())});
            updateGoalSituation(goal.getIdGoal());
        }
    }

    public void remove(Goal goal) {
        if (goal.getIdGoal() != DataBase.NULL) {
            // The goal's items are removed by the foreign key cascade, not here.
            DataBase.conn.delete("goal", " IdGoal = ? ", new String[]{String.valueOf(goal.getIdGoal())});
        }
    }

    public void suspendGoal(Goal goal) {
        DataBase.conn.execSQL("UPDATE goal SET StGoal = 2 WHERE IdGoal = " + goal.getIdGoal());
    }

    public void resumeGoal(Goal goal) {
        // DtReached is only set by updateGoalSituation when the total was at or above the target,
        // so it decides which of the two situations is restored.
        if (goal.getDtReached() != null) {
            DataBase.conn.execSQL("UPDATE goal SET StGoal = 1 WHERE IdGoal = " + goal.getIdGoal());
        } else {
            DataBase.conn.execSQL("UPDATE goal SET StGoal = 0 WHERE IdGoal = " + goal.getIdGoal());
        }
    }

    /**
     * When no row matches, the returned goal's id is DataBase.NULL, which callers can test.
     */
    public Goal getGoal(int idGoal) {
        Goal goal = new Goal();
        goal.setIdGoal(idGoal);
        this.getGoal(goal);
        return goal;
    }

    /**
     * Fills the given object in place from the row with its id, clearing dates stored as NULL. If
     * no row exists, only the id is changed, to DataBase.NULL.
     */
    public void getGoal(Goal goal) {
        Cursor cGoals = DataBase.conn.rawQuery("SELECT * FROM goal " +
                "WHERE IdGoal = " + goal.getIdGoal() + " ;", null);
        if (cGoals.getCount() > 0) {
            cGoals.moveToFirst();
            goal.setIdGoal(cGoals.getInt(cGoals.getColumnIndex("IdGoal")));
            goal.setSituation(cGoals.getInt(cGoals.getColumnIndex("StGoal")));
            goal.setDescription(cGoals.getString(cGoals.getColumnIndex("DescGoal")));
            if (!cGoals.isNull(cGoals.getColumnIndex("DtGoal")))
                goal.setDate(new Date(cGoals.getLong(cGoals.getColumnIndex("DtGoal"))));
            else goal.setDate(null);
            goal.setVlGoal(cGoals.getDouble(cGoals.getColumnIndex("VlGoal")));
            goal.setVlReached(cGoals.getDouble(cGoals.getColumnIndex("VlReached")));
            if (!cGoals.isNull(cGoals.getColumnIndex("DtReached")))
                goal.setDtReached(new Date(cGoals.getLong(cGoals.getColumnIndex("DtReached"))));
            else goal.setDtReached(null);
            goal.setDtCreate(new Date(cGoals.getLong(cGoals.getColumnIndex("DtCreate"))));
        } else goal.setIdGoal(DataBase.NULL);
        cGoals.close();
    }

    public ArrayList<Goal> getGoals() {
        ArrayList<Goal> goals = new ArrayList<>();
        Cursor cGoals = DataBase.conn.rawQuery("SELECT * FROM goal " +
                "ORDER BY StGoal, VlGoal - VlReached, IdGoal ;", null);
        if (cGoals.getCount() > 0) {
            cGoals.moveToFirst();
            do {
                Goal goal = new Goal();
                goal.setIdGoal(cGoals.getInt(cGoals.getColumnIndex("IdGoal")));
                goal.setSituation(cGoals.getInt(cGoals.getColumnIndex("StGoal")));
                goal.setDescription(cGoals.getString(cGoals.getColumnIndex("DescGoal")));
                if (!cGoals.isNull(cGoals.getColumnIndex("DtGoal")))
                    goal.setDate(new Date(cGoals.getLong(cGoals.getColumnIndex("DtGoal"))));
                goal.setVlGoal(cGoals.getDouble(cGoals.getColumnIndex("VlGoal")));
                goal.setVlReached(cGoals.getDouble(cGoals.getColumnIndex("VlReached")));
                if (!cGoals.isNull(cGoals.getColumnIndex("DtReached")))
                    goal.setDtReached(new Date(cGoals.getLong(cGoals.getColumnIndex("DtReached"))));
                goal.setDtCreate(new Date(cGoals.getLong(cGoals.getColumnIndex("DtCreate"))));
                goals.add(goal);
            } while (cGoals.moveToNext());
        }
        cGoals.close();
        return goals;
    }

    /**
     * The LEFT JOIN keeps the goal row when it has no items, and SUM is then NULL, which is read
     * as a total of 0.
     */
    public void updateGoalSituation(int idGoal) {
        Cursor cGoal = DataBase.conn.rawQuery("SELECT SUM(VlItem) AS TotalItems" +
                ", goal.VlGoal, goal.StGoal, goal.DtReached, MAX(DtItem) AS MaxDate " +
                "FROM goal LEFT OUTER JOIN itemgoal ON goal.IdGoal = itemgoal.IdGoal " +
                " WHERE goal.IdGoal = " + idGoal + " ;", null);
        if (cGoal.getCount() > 0) {
            cGoal.moveToFirst();
            double vlReached = 0;
            if (!cGoal.isNull(cGoal.getColumnIndex("TotalItems")))
                vlReached = cGoal.getDouble(cGoal.getColumnIndex("TotalItems"));
            double vlGoal = cGoal.getDouble(cGoal.getColumnIndex("VlGoal"));
            int stGoal = cGoal.getInt(cGoal.getColumnIndex("StGoal"));
            Date dtReached = null;
            // Example: VlGoal 100 with items 60 and 50 gives 110 >= 100, so the situation is ACHIEVED and
            // DtReached becomes the latest item date.
            if (vlReached >= vlGoal) {
                // A suspended goal keeps its situation, but VlReached and DtReached are still
                // updated.
                if (stGoal != Goal.SUSPENDED)
                    stGoal = Goal.ACHIEVED;
                if (!cGoal.isNull(cGoal.getColumnIndex("MaxDate")))
                    dtReached = new Date(cGoal.getLong(cGoal.getColumnIndex("MaxDate")));
            } else {
                if (stGoal != Goal.SUSPENDED)
                    stGoal = Goal.ENABLED;
            }
            // The cursor is closed before the update below reuses the connection.
            cGoal.close();
            ContentValues values = new ContentValues();
            values.put("StGoal", stGoal);
            // When the total is below the target, dtReached stays null here, so a previously
            // stored reach date is cleared.
            if (dtReached == null)
                values.putNull("DtReached");
            else values.put("DtReached", dtReached.getTime());
            values.put("VlReached", vlReached);
            DataBase.conn.update("goal", values, " IdGoal = ? ", new String[]{String.valueOf(idGoal)});
        }
    }

    /**
     * Returns null when the goal has no items or the earliest stored time is not positive.
     */
    public Date getFirstItemDate(Goal goal) {
        Date dateFirstItem = null;
        Cursor cItem = DataBase.conn.rawQuery("SELECT MIN(DtItem) FROM itemgoal WHERE IdGoal = " + goal.getIdGoal() + " ;", null);
        if (cItem.getCount() > 0) {
            cItem.moveToFirst();
            if (!cItem.isNull(0) && cItem.getLong(0) > 0)
                dateFirstItem = new Date(cItem.getLong(0));
        }
        cItem.close();
        return dateFirstItem;
    }

    /**
     * Appends two values to listMean: the item total per day, then per month. A failed date parse
     * leaves both divisors at 1, so both values then equal the total.
     */
    public void getMeanDayMonth(Goal goal, List<Double> listMean) {
        int qtDays = 1, qtMonths = 1;
        try {
            Date dtReached = goal.getDtReached();
            if (goal.getDtReached() == null) {
                // Without a reach date, the end is today. Formatting and parsing through the
                // date-only format drops the time of day, giving midnight.
                dtReached = (Date) DataBase.dateFormat.parseObject(DataBase.dateFormat.format(Calendar.getInstance().getTime()));
            }

            // Count from the earlier of the first item and the goal's creation
            Date dtBase = getFirstItemDate(goal);
            if (dtBase == null || !dtBase.before(goal.getDtCreate()))
                dtBase = goal.getDtCreate();

            double dif = (double) (dtReached.getTime() - dtBase.getTime()) / (1000 * 60 * 60 * 24);

            // Partial days round up and the start day counts too: a span of 44.5 days gives qtDays
            // 46, and 46 / 30.00 = 1.53 rounds up to qtMonths 2.
            qtDays = (int) Math.ceil(dif) + 1;
            double months = qtDays / 30.00;
            qtMonths = (int) Math.ceil(months);
        } catch (ParseException ignored) {
        }
        // The divisors are concatenated as whole numbers, and they are never below 1 when the end
        // date is not before the base date.
        Cursor cMean = DataBase.conn.rawQuery("SELECT SUM(VlItem) / " + qtDays + " AS MeanDay" +
                ", SUM(VlItem) / " + qtMonths + " AS MeanMonth " +
                "FROM itemgoal WHERE IdGoal = " + goal.getIdGoal() + " ;", null);
        if (cMean.getCount() > 0) {
            cMean.moveToFirst();
            listMean.add(cMean.getDouble(cMean.getColumnIndex("MeanDay")));
            listMean.add(cMean.getDouble(cMean.getColumnIndex("MeanMonth")));
            cMean.close();
        }
    }

}
