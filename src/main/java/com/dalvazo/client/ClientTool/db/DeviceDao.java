package com.dalvazo.client.ClientTool.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalvazo.client.Bean.GroupBean;
import com.dalvazo.client.Bean.OnLineUsers;

import java.util.ArrayList;

/**
 * Singleton access to group.db. Neither table has a key or unique constraint, so names and idcards
 * can repeat, and the find methods look only at the first matching row.
 */
public class DeviceDao {
    private static DeviceDao deviceDao;
    private DeviceDbHelper helper;

    private DeviceDao(Context context) {
        helper = DeviceDbHelper.getInstance(context);
    }

    /**
     * Only the context from the first call is used. Later calls return the same instance and
     * ignore their argument.
     */
    public static DeviceDao getInstance(Context context) {
        if (deviceDao == null) {
            deviceDao = new DeviceDao(context);
        }
        return deviceDao;
    }

    //添加新的分组
    public void AddGroup(GroupBean groupBean) {
        // The positional insert relies on groupList having exactly one column. Inserting a name
        // that already exists adds a second row.
        helper.getWritableDatabase().execSQL("insert into groupList values(?)", new Object[]{groupBean.getGroupname()});
    }

    //获取所有的分组
    public ArrayList<GroupBean> GetGroupAll() {
        ArrayList<GroupBean> group_list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery("select * from groupList", null);
        while (cursor.moveToNext()) {
            String groupname = cursor.getString(cursor.getColumnIndex("groupname"));
            GroupBean groupBean = new GroupBean();
            groupBean.setGroupname(groupname);
            group_list.add(groupBean);
            Log.e("GetGroupAll", "groupname:" + groupname);
        }
        cursor.close();
        return group_list;
    }

    //查找分组名是否存在
    public boolean FindGroupname(String groupname) {
        boolean FindEquipment = false;
        Cursor cursor = helper.getReadableDatabase().rawQuery("select * from groupList where groupname=?", new String[]{groupname});
        if (cursor.moveToNext()) {
            String find_groupname = cursor.getString(cursor.getColumnIndex("groupname"));
            Log.e("SetRtmpUrl", "找到:" + find_groupname);
            FindEquipment = true;
        }
        cursor.close();
        return FindEquipment;
    }

    //删除分组
    public void DeleteGroup(String groupname) {
        // Only groupList rows are removed. Device rows keep this name in their groupname column.
        helper.getWritableDatabase().execSQL("delete from groupList where groupname=?", new Object[]{groupname});
    }

    /**
     * 修改分组名称
     */
    public void UpDateGroupname(String oldgroupName, String newgroupName) {
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("groupname", newgroupName);
        // Renames every matching groupList row. Devices still carrying the old name in their
        // groupname column are left as they were.
        sqLiteDatabase.update("groupList", values, "groupname=?", new String[]{oldgroupName});
    }

    //添加
    public void AddDevice(OnLineUsers onLineUsers, String groupname) {
        // The 14 values must follow the column order declared in DeviceDbHelper. The user id lands
        // in connectid and the phone name in name. The selection flag is stored as the text "1" or
        // "0".
        helper.getWritableDatabase().execSQL(
                "insert into device values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{
                        onLineUsers.getidcard(),
                        onLineUsers.getDeviceid(),
                        onLineUsers.getuserid(),
                        onLineUsers.getPhoneName(),
                        onLineUsers.getRemark(),
                        onLineUsers.getNetState(),
                        onLineUsers.getAndroidVersion(),
                        onLineUsers.isSelect() ? "1" : "0",
                        onLineUsers.getBattery(),
                        onLineUsers.getAppsize(),
                        onLineUsers.getrisksize(),
                        onLineUsers.getLocation(),
                        onLineUsers.getPushid(),
                        groupname,
                });
    }

    //删除
    public void deleteDevice(String idcard) {
        // Removes every row with this idcard, since idcard is not unique.
        helper.getWritableDatabase().execSQL("delete from device where idcard=?", new Object[]{idcard});
    }

    //查找设备是否存在
    public boolean FindDevice(String idcard) {
        boolean FindEquipment = false;
        Cursor cursor = helper.getReadableDatabase().rawQuery("select * from device where idcard=?", new String[]{idcard});
        if (cursor.moveToNext()) {
            // Any matching row counts as found. Only its name column is read, for the log.
            String name = cursor.getString(cursor.getColumnIndex("name"));
            Log.e("SetRtmpUrl", "数据库已存在:" + name);
            FindEquipment = true;
        }
        Log.e("SetRtmpUrl", "FindDevice:" + FindEquipment);
        cursor.close();
        return FindEquipment;
    }

    //查找设备所属的分组
    public String FindDeviceGroup(String idcard) {
        // Returns "" when no device matches. If the matching row's groupname is null, it returns
        // null.
        String FindEquipment = "";
        Cursor cursor = helper.getReadableDatabase().rawQuery("select * from device where idcard=?", new String[]{idcard});
        if (cursor.moveToNext()) {
            FindEquipment = cursor.getString(cursor.getColumnIndex("groupname"));
            Log.e("SetRtmpUrl", "找到属于组:" + FindEquipment);
        }
        cursor.close();
        return FindEquipment;
    }

    //修改设备所属的分组
    public void UpDategroupname(String idcard, String groupname) {
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("groupname", groupname);
        // Moves every row with this idcard to the given group. No row is created if none matches.
        sqLiteDatabase.update("device", values, "idcard=?", new String[]{idcard});
    }

    //获取所有的设备
    public ArrayList<OnLineUsers> GetDeviceAll() {
        // Rebuilds beans from the stored text. battery, appsize and risk go through
        // Integer.valueOf, so a null or non-numeric value in any of them throws
        // NumberFormatException and ends the whole read.
        ArrayList<OnLineUsers> onLineUsers_list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery("select * from device", null);
        while (cursor.moveToNext()) {
            String idcard = cursor.getString(cursor.getColumnIndex("idcard"));
            String netstate = cursor.getString(cursor.getColumnIndex("netstate"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String groupname = cursor.getString(cursor.getColumnIndex("groupname"));
            String connectid = cursor.getString(cursor.getColumnIndex("connectid"));
            String remark = cursor.getString(cursor.getColumnIndex("remark"));
            String androidVersion = cursor.getString(cursor.getColumnIndex("version"));
            String isselect = cursor.getString(cursor.getColumnIndex("isselect"));
            String deviceid = cursor.getString(cursor.getColumnIndex("deviceid"));

            String battery = cursor.getString(cursor.getColumnIndex("battery"));
            String appsize = cursor.getString(cursor.getColumnIndex("appsize"));
            String risk = cursor.getString(cursor.getColumnIndex("risk"));
            String location = cursor.getString(cursor.getColumnIndex("location"));
            String pushid = cursor.getString(cursor.getColumnIndex("pushid"));
            OnLineUsers onLineUsers = new OnLineUsers();
            onLineUsers.setLocation(location);
            onLineUsers.setidcard(idcard);
            onLineUsers.setuserid(connectid);
            onLineUsers.setidcard(idcard);
            onLineUsers.setDeviceid(deviceid);
            onLineUsers.setRemark(remark);
            onLineUsers.setPhoneName(name);
            onLineUsers.setNetState(netstate);
            onLineUsers.setAndroidVersion(androidVersion);
            onLineUsers.setPushid(pushid);
            onLineUsers.setBattery(Integer.valueOf(battery));
            onLineUsers.setAppsize(Integer.valueOf(appsize));
            onLineUsers.setRisksize(Integer.valueOf(risk));
            // Any stored value other than "0" counts as selected. A null isselect throws
            // NullPointerException here.
            onLineUsers.setSelect(!isselect.equals("0"));
            onLineUsers.setGroupname(groupname);
            onLineUsers_list.add(onLineUsers);
            Log.e("GetDeviceAll", "idcard" + idcard + "isselect:" + isselect+ "pushid:" + pushid);
        }
        cursor.close();
        return onLineUsers_list;
    }

    /**
     * The parameter is matched against the idcard column. The value is stored as given, and
     * GetDeviceAll later treats anything but "0" as selected.
     */
    public void updateselect(String deviceid, String select) {
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isselect", select);
        sqLiteDatabase.update("device", values, "idcard=?", new String[]{deviceid});
    }

    public void updateremark(String deviceid, String remark) {
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("remark", remark);
        sqLiteDatabase.update("device", values, "idcard=?", new String[]{deviceid});
    }

    /**
     * Overwrites the runtime fields of every row whose idcard equals select. deviceid, version,
     * isselect and groupname keep their stored values. The bean's numbers are stored in text
     * columns and read back as strings.
     */
    public void updateAll(String idcard, OnLineUsers onLineUsers) {
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("battery", onLineUsers.getBattery());
        values.put("appsize", onLineUsers.getAppsize());
        values.put("risk", onLineUsers.getrisksize());
        values.put("remark", onLineUsers.getRemark());
        values.put("connectid", onLineUsers.getuserid());
        values.put("name", onLineUsers.getPhoneName());
        values.put("netstate", onLineUsers.getNetState());
        values.put("location", onLineUsers.getLocation());
        values.put("pushid", onLineUsers.getPushid());
        sqLiteDatabase.update("device", values, "idcard=?", new String[]{idcard});
        Log.e("GetDeviceAll", "updateAll" + idcard+ "pushid:" + onLineUsers.getPushid());
    }

}
