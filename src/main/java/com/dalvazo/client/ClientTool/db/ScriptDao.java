package com.dalvazo.client.ClientTool.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalvazo.client.Bean.BookMarkBean;
import com.dalvazo.client.Bean.ScriptBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Singleton access to Script.db, which holds the script and bookmark tables. Scripts are looked up
 * by name or ip.
 */
public class ScriptDao {
    private static ScriptDao scriptDao;
    private ScriptHelper helper;

    private ScriptDao(Context context) {
        helper = ScriptHelper.getInstance(context);
    }

    public static ScriptDao getInstance(Context context) {
        if (scriptDao == null) {
            scriptDao = new ScriptDao(context);
        }
        return scriptDao;
    }

    /**
     * The seven values must follow the column order declared in ScriptHelper, ending with the
     * script data.
     */
    public void add(ScriptBean scriptBean) {
        //name ip type period time totaltime scriptdata
        helper.getWritableDatabase().execSQL(
                "insert into script values(?,?,?,?,?,?,?)",
                new Object[]{
                        scriptBean.getName(),
                        scriptBean.getIp(),
                        scriptBean.getType(),
                        scriptBean.getperiod(),
                        scriptBean.getTime(),
                        scriptBean.getTotaltime(),
                        scriptBean.getScript(),
                });
    }

    public void addbookmark(BookMarkBean bookMarkBean) {
        helper.getWritableDatabase().execSQL(
                "insert into bookmark values(?,?)",
                new Object[]{
                        bookMarkBean.getBookname(),
                        bookMarkBean.getContent(),
                });
    }

    /**
     * Changes the content of every bookmark with this name. Nothing is inserted if no row matches.
     */
    public void UpDatebookmark(String bookname, String content) {
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("content", content);
        sqLiteDatabase.update("bookmark", values, "bookname=?", new String[]{bookname});
    }

    /**
     * The argument is compared with bookname.
     */
    public boolean findbookmarkname(String bookname) {
        boolean FindEquipment = false;
        Cursor cursor = helper.getReadableDatabase().rawQuery("select * from bookmark where bookname=?", new String[]{bookname});
        if (cursor.moveToNext()) {
            FindEquipment = true;
        }
        cursor.close();
        return FindEquipment;
    }

    public void deletebookmark(String bookname) {
        helper.getWritableDatabase().execSQL("delete from bookmark where bookname=?", new Object[]{bookname});
    }

    public ArrayList<BookMarkBean> getBookmarkAll() {
        ArrayList<BookMarkBean> bookMarkBeanArrayList = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery("select * from bookmark", null);
        while (cursor.moveToNext()) {
            String bookname = cursor.getString(cursor.getColumnIndex("bookname"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            BookMarkBean bookMarkBean = new BookMarkBean();
            bookMarkBean.setBookname(bookname);
            bookMarkBean.setContent(content);
            bookMarkBeanArrayList.add(bookMarkBean);
            Log.e("getBookmarkAll", "bookname:" + bookname + "content:" + content);
        }
        return bookMarkBeanArrayList;
    }

    //name ip type period time totaltime scriptdata
    public void UpDate(String name, String type) {
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("type", type);
        sqLiteDatabase.update("script", values, "name=?", new String[]{name});
    }

    /**
     * Sets period on every script row with this name.
     */
    public void UpDatePeriod(String name, String period) {
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("period", period);
        sqLiteDatabase.update("script", values, "name=?", new String[]{name});
    }

    /**
     * Sets time on every script row with this name.
     */
    public void UpDateTime(String name, String time) {
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("time", time);
        sqLiteDatabase.update("script", values, "name=?", new String[]{name});
    }

    public void delete(String name) {
        helper.getWritableDatabase().execSQL("delete from script where name=?", new Object[]{name});
    }

    //查找ip对应的脚本是否存在
    public boolean findip(String ip) {
        // Returns true when at least one script row has this ip.
        boolean FindEquipment = false;
        Cursor cursor = helper.getReadableDatabase().rawQuery("select * from script where ip=?", new String[]{ip});
        if (cursor.moveToNext()) {
            String equipments = cursor.getString(cursor.getColumnIndex("ip"));
            Log.e("SetRtmpUrl", "找到:" + equipments);
            FindEquipment = true;
        }
        cursor.close();
        return FindEquipment;
    }

    //查找脚本是否存在
    public boolean findnameCall(String name) {
        boolean FindEquipment = false;
        Cursor cursor = helper.getReadableDatabase().rawQuery("select * from script where name=?", new String[]{name});
        if (cursor.moveToNext()) {
            FindEquipment = true;
        }
        cursor.close();
        return FindEquipment;
    }

    //按名称查找脚本数据
    public String findname(String name) {
        // Returns the raw scriptdata text of the first match, or "" when no script has this name.
        String equipments = "";
        Cursor cursor = helper.getReadableDatabase().rawQuery("select * from script where name=?", new String[]{name});
        if (cursor.moveToNext()) {
            equipments = cursor.getString(cursor.getColumnIndex("scriptdata"));
            Log.e("SetRtmpUrl", "找到:" + equipments);
        }
        cursor.close();
        return equipments;
    }

    //按ip查找脚本名称
    public String findipname(String ip) {
        // Without an ORDER BY, which script comes first for an ip shared by several rows is not
        // fixed.
        String equipments = "";
        Cursor cursor = helper.getReadableDatabase().rawQuery("select * from script where ip=?", new String[]{ip});
        if (cursor.moveToNext()) {
            equipments = cursor.getString(cursor.getColumnIndex("name"));
            Log.e("SetRtmpUrl", "找到:" + equipments);
        }
        cursor.close();
        return equipments;
    }


    //获取所有的脚本
    public ArrayList<ScriptBean> getAll() {
        // The bean is built before parsing, so a row whose scriptdata is not a JSON array is still
        // returned, just without a script set.
        ArrayList<ScriptBean> equipments_list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery("select * from script", null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String ip = cursor.getString(cursor.getColumnIndex("ip"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String period = cursor.getString(cursor.getColumnIndex("period"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            String scriptdata = cursor.getString(cursor.getColumnIndex("scriptdata"));
            String totaltime = cursor.getString(cursor.getColumnIndex("totaltime"));
            ScriptBean scriptBean = new ScriptBean();
            scriptBean.setIp(ip);
            scriptBean.setName(name);
            scriptBean.setType(type);
            scriptBean.setPeriod(period);
            scriptBean.setTime(time);
            scriptBean.setTotaltime(totaltime);
            try {
                // 解析脚本json
                JSONArray jsonArray = new JSONArray(scriptdata);
                scriptBean.setScript(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("getAll", "JSONException:" + e.toString());
            }
            equipments_list.add(scriptBean);
            Log.e("getAll", "name:" + name);
        }
        return equipments_list;
    }


    /**
     * Deletes every script by name as it reads them. Rows sharing a name go in one delete. The
     * returned list is always empty.
     */
    public ArrayList<ScriptBean> DelectAll() {
        ArrayList<ScriptBean> equipments_list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery("select * from script", null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            delete(name);
            Log.e("DelectAll", "name:" + name);
        }
        return equipments_list;
    }


}
