/*
 * Opens the app's SQLite database, creating both tables from ScriptSQL on first use. It turns on
 * foreign key enforcement for every writable open, so itemgoal rows cascade away with their goal.
 * createOpenDB stores the writable connection and a locale date format in static fields that the
 * repositories use directly. It must therefore run before any repository call.
 */
package com.zenrodor.mn.moneygoal.db;

import android.app.AlertDialog;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;

import java.text.Format;

public class DataBase extends SQLiteOpenHelper {
    /**
     * Marker for an id that has not been stored yet; the repositories compare goal and item ids
     * with it to choose between insert and update.
     */
    public static int NULL = -1;
    public static SQLiteDatabase conn;
    public static Format dateFormat;

    public DataBase(Context context) {
        super(context, "goalculatordb", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ScriptSQL.getCreateTableGOAL());
        db.execSQL(ScriptSQL.getCreateTableITEM());
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Opens the connection and date format only once each, so repeated calls are cheap. On an
     * SQLException it shows the message in an alert, and conn stays null.
     */
    public static void createOpenDB(Context mContext) {
        try {
            if (conn == null) {
                conn = (new DataBase(mContext)).getWritableDatabase();
            }
            if (dateFormat == null) {
                dateFormat = DateFormat.getDateFormat(mContext);
            }
        } catch (SQLException sqlEx) {
            AlertDialog.Builder msgBox = new AlertDialog.Builder(mContext);
            msgBox.setMessage("ERROR: " + sqlEx.getMessage());
            msgBox.setNeutralButton("OK", null);
            msgBox.show();
        }
    }
}
