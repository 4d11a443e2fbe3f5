package com.dalvazo.client.ClientTool.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalvazo.client.Bean.AppModel;
import com.dalvazo.client.Bean.BitmapBean;
import com.dalvazo.client.Bean.LogBean;

import java.util.ArrayList;

/**
 * Singleton access to Log.db. It holds the log table keyed by user, apptab package names and
 * pictab icon strings.
 */
public class LogDao {
    private static LogDao logDao;
    private LogDbHelper helper;

    private LogDao(Context context) {
        helper = LogDbHelper.getInstance(context);
    }

    public static LogDao getInstance(Context context) {
        if (logDao == null) {
            logDao = new LogDao(context);
        }
        return logDao;
    }

    /**
     * The five values go in column order: user, type, starttime, endtime, connect. The bean's
     * content is stored in the column named connect.
     */
    public void AddLog(LogBean logBean) {
        //user type starttime endtime connect
        helper.getWritableDatabase().execSQL(
                "insert into log values(?,?,?,?,?)",
                new Object[]{
                        logBean.getUser(),
                        logBean.getType(),
                        logBean.getStartTimeTime(),
                        logBean.getEndtime(),
                        logBean.getContent(),
                });
    }

    /**
     * Rewrites every log row for this user. The user column itself is not changed.
     */
    public void UpDate(String user, LogBean logBean) {
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("type", logBean.getType());
        values.put("starttime", logBean.getStartTimeTime());
        values.put("endtime", logBean.getEndtime());
        values.put("connect", logBean.getContent());
        sqLiteDatabase.update("log", values, "user=?", new String[]{user});
    }

    /**
     * Removes all log rows for this user.
     */
    public void delete(String user) {
        helper.getWritableDatabase().execSQL("delete from log where user=?", new Object[]{user});
    }


    //查找日志是否存在
    public boolean findnameCall(String user) {
        boolean FindEquipment = false;
        Cursor cursor = helper.getReadableDatabase().rawQuery("select * from log where user=?", new String[]{user});
        if (cursor.moveToNext()) {
            FindEquipment = true;
        }
        cursor.close();
        return FindEquipment;
    }

    /**
     * Returns the user itself when a row exists, otherwise "".
     */
    public String findname(String user) {
        String equipments = "";
        Cursor cursor = helper.getReadableDatabase().rawQuery("select * from log where user=?", new String[]{user});
        if (cursor.moveToNext()) {
            equipments = cursor.getString(cursor.getColumnIndex("user"));
            Log.e("SetRtmpUrl", "找到:" + equipments);
        }
        cursor.close();
        return equipments;
    }

    /**
     * type is parsed with Integer.valueOf, so a null or non-numeric type throws
     * NumberFormatException.
     */
    public ArrayList<LogBean> getAll() {
        ArrayList<LogBean> equipments_list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery("select * from log ", null);
        while (cursor.moveToNext()) {
            String user = cursor.getString(cursor.getColumnIndex("user"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String starttime = cursor.getString(cursor.getColumnIndex("starttime"));
            String endtime = cursor.getString(cursor.getColumnIndex("endtime"));
            String connect = cursor.getString(cursor.getColumnIndex("connect"));
            LogBean logBean = new LogBean();
            logBean.setType(Integer.valueOf(type));
            logBean.setUser(user);
            logBean.setStartTime(starttime);
            logBean.setEndtime(endtime);
            logBean.setContent(connect);
            equipments_list.add(logBean);
        }
        cursor.close();
        return equipments_list;
    }

    //----------------------------------------------------------------------------------黑名单方法------------------------------------------------------------------------------------------------------
    public void AddBlack(AppModel appModel) {
        //name pag
        helper.getWritableDatabase().execSQL(
                "insert into apptab (name,pag) values(?,?)",
                new Object[]{
                        appModel.getName(),
                        appModel.getPackName(),
                });
    }

    public void UpDate(AppModel appModel) {
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", appModel.getName());
        sqLiteDatabase.update("apptab", values, "pag=?", new String[]{appModel.getPackName()});
    }

    /**
     * Removes every apptab row with this package name.
     */
    public void deletepag(String pag) {
        helper.getWritableDatabase().execSQL("delete from apptab where pag=?", new Object[]{pag});
    }

    //查找包名是否存在
    public boolean findpagCall(String pag) {
        boolean FindEquipment = false;
        Cursor cursor = helper.getReadableDatabase().rawQuery("select * from apptab where pag=?", new String[]{pag});
        if (cursor.moveToNext()) {
            FindEquipment = true;
        }
        cursor.close();
        return FindEquipment;
    }

    /**
     * The parameter is matched against pag. Returns the stored package name when found, otherwise
     * "".
     */
    public String findpag(String pag) {
        String equipments = "";
        Cursor cursor = helper.getReadableDatabase().rawQuery("select * from apptab where pag=?", new String[]{pag});
        if (cursor.moveToNext()) {
            equipments = cursor.getString(cursor.getColumnIndex("pag"));
            Log.e("SetRtmpUrl", "找到:" + equipments);
        }
        cursor.close();
        return equipments;
    }

    /**
     * Returns one AppModel per apptab row, with only name and package set.
     */
    public ArrayList<AppModel> getAppAll() {
        ArrayList<AppModel> appModelArrayList = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery("select * from apptab ", null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String pag = cursor.getString(cursor.getColumnIndex("pag"));
            cursor.getString(cursor.getColumnIndex("iswhite"));
            AppModel appModel = new AppModel();
            appModel.setName(name);
            appModel.setPackName(pag);
            appModelArrayList.add(appModel);
        }
        cursor.close();
        return appModelArrayList;
    }

    //------------------------------------------------------------------------------------------------图标方法---------------------------------------------------------------------------------------
    public void AddBitmap(BitmapBean logBean) {
        // The two values go in pictab column order: package name first, then the bitmap string.
        helper.getWritableDatabase().execSQL(
                "insert into pictab values(?,?)",
                new Object[]{
                        logBean.getPag(),
                        logBean.getBitmap()
                });
    }

    /**
     * Returns the bitmap string of the first row for this package, or "" when there is none.
     */
    public String findBitmap(String pag) {
        String equipments = "";
        Cursor cursor = helper.getReadableDatabase().rawQuery("select * from pictab where pag=?", new String[]{pag});
        if (cursor.moveToNext()) {
            equipments = cursor.getString(cursor.getColumnIndex("bitmap"));
            Log.e("SetRtmpUrl", "找到:" + pag);
        }
        cursor.close();
        return equipments;
    }

    /**
     * Removes every icon row for this package.
     */
    public void deletebitmap(String pag) {
        helper.getWritableDatabase().execSQL("delete from pictab where pag=?", new Object[]{pag});
    }


}
