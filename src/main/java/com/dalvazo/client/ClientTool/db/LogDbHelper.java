package com.dalvazo.client.ClientTool.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shared helper for Log.db at schema version 1. It creates three tables on first open.
 */
public class LogDbHelper extends SQLiteOpenHelper {
    private static LogDbHelper dbHelper;

    public static LogDbHelper getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new LogDbHelper(context);
        }
        return dbHelper;
    }

    public LogDbHelper(Context context) {
        super(context, "Log.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table log (user varchar(30),type varchar(30),starttime varchar(30),endtime varchar(30),connect varchar(30))");
        // AddBlack's insert names only name and pag, so iswhite stays null on rows it adds.
        db.execSQL("create table apptab (name varchar(30),pag varchar(30),iswhite varchar(30))");
        // SQLite does not enforce declared varchar lengths, so longer bitmap strings are stored
        // whole.
        db.execSQL("create table pictab (pag varchar(30),bitmap varchar(999))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
