/*
 * Supplies the CREATE TABLE statements run by DataBase.onCreate. A goal row holds the target
 * value, the reached total and dates as epoch milliseconds. itemgoal rows hold the individual
 * amounts, keyed by goal and a per-goal item number. Items reference their goal and are deleted
 * with it.
 */
package com.zenrodor.mn.moneygoal.db;

public class ScriptSQL {

    /**
     * IdGoal is the single INTEGER primary key column, so SQLite assigns it on insert. This is how
     * a goal inserted without IdGoal gets its id.
     */
    public static String getCreateTableGOAL() {
        return "CREATE TABLE IF NOT EXISTS goal ( " +
                " IdGoal INTEGER NOT NULL, " +
                " DescGoal VARCHAR(30) NOT NULL, " +
                " StGoal INTEGER NOT NULL, " +
                " VlGoal REAL NOT NULL, " +
                " VlReached REAL NOT NULL DEFAULT 0, " +
                " DtGoal INTEGER, " +
                " Day INTEGER, " +
                " Month INTEGER, " +
                " Year INTEGER, " +
                " DtReached INTEGER, " +
                " DtCreate INTEGER NOT NULL, " +
                " PRIMARY KEY (IdGoal) " +
                ");";
    }

    /**
     * Item is unique only within its goal, through the composite key, and RepositoryItemGoal
     * numbers it per goal.
     */
    public static String getCreateTableITEM() {
        return "CREATE TABLE IF NOT EXISTS itemgoal ( " +
                " IdGoal INTEGER NOT NULL, " +
                " Item INTEGER NOT NULL, " +
                " Description VARCHAR(30), " +
                " Day INTEGER NOT NULL, " +
                " Month INTEGER NOT NULL, " +
                " Year INTEGER NOT NULL, " +
                " DtItem INTEGER NOT NULL, " +
                " VlItem REAL NOT NULL, " +
                " Operation CHAR(1) NOT NULL DEFAULT 'c', " +
                " PRIMARY KEY (IdGoal, Item), " +
                " FOREIGN KEY (IdGoal) REFERENCES goal (IdGoal) ON DELETE CASCADE " +
                ");";
    }
}
