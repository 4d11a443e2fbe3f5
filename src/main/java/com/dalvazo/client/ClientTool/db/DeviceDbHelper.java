package com.dalvazo.client.ClientTool.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shared helper for group.db at schema version 1.
 */
public class DeviceDbHelper extends SQLiteOpenHelper {
    private static DeviceDbHelper dbHelper;

    public static DeviceDbHelper getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new DeviceDbHelper(context);
        }
        return dbHelper;
    }

    public DeviceDbHelper(Context context) {
        super(context, "group.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table groupList (groupname varchar(30))");

        // Every column is declared as text with no key. AddDevice's positional insert depends on
        // this exact column order.
        db.execSQL("create table device (idcard varchar(30),deviceid varchar(30),connectid varchar(30),name varchar(30),remark varchar(30),netstate varchar(30),version varchar(30),isselect varchar(30),battery varchar(30),appsize varchar(30),risk varchar(30),location varchar(30),pushid varchar(30),groupname varchar(30))");


    }

    /**
     * Raising the version passed to super runs this empty body, so existing databases keep their
     * current tables. onCreate runs only when the file is first created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
