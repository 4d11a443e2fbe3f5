package com.dalvazo.client.ClientTool.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shared helper for Script.db at schema version 1.
 */
public class ScriptHelper extends SQLiteOpenHelper {
    private static ScriptHelper scriptHelper;
    public static ScriptHelper getInstance(Context context) {
        if (scriptHelper == null) {
            scriptHelper = new ScriptHelper(context);
        }
        return scriptHelper;
    }
    public ScriptHelper(Context context) {
        super(context, "Script.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ScriptDao.add's positional insert depends on this column order. SQLite ignores the
        // declared lengths, so scriptdata can hold longer JSON.
        db.execSQL("create table script (name varchar(90),ip varchar(90),type varchar(90),period varchar(90),time varchar(90),totaltime varchar(90),scriptdata varchar(999))");
        db.execSQL("create table bookmark (bookname varchar(90),content varchar(999))");

    }

    /**
     * Raising the version runs this empty body, so existing databases keep their tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
