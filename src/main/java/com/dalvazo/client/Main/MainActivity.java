/*
 * Home screen that first shows the app lock when enabled. It then builds the grouped device list
 * from the local database, registers itself for relay callbacks and starts the relay login.
 * Devices announced by the relay are merged into the in-memory list and the database, and
 * DeviceUpdate rebuilds the shared group tree in RecyclerAdapter.dts from scratch each time. Both
 * menus are tables of label and target class; a choice starts that class with a common set of
 * extras, plus the device's ids when a device was tapped. A connectivity receiver registered here
 * is released in onDestroy.
 */
package com.dalvazo.client.Main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belraren.langsocketlib.LangSocketBase;
import com.belraren.langsocketlib.LangSocketLib;
import com.dalvazo.R;
import com.dalvazo.client.Bean.GroupBean;
import com.dalvazo.client.Bean.OnLineUsers;
import com.dalvazo.client.Bean.RiskBean;
import com.dalvazo.client.ClientTool.Interface.ConnectStateControl;
import com.dalvazo.client.ClientTool.Interface.ConnectStateStr;
import com.dalvazo.client.ClientTool.Interface.DeviceUpdateStr;
import com.dalvazo.client.ClientTool.Interface.DeviceUpdateStrControl;
import com.dalvazo.client.ClientTool.db.DeviceDao;
import com.dalvazo.client.ClientTool.utils.NetworkConnectChangedReceiver;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.Main.CtrlScreen.ProjectionPlayActivity;
import com.dalvazo.client.Main.CtrlScreen.ProjectionScreenActivity;
import com.dalvazo.client.Manager.LServerMangerHandle;
import com.dalvazo.client.adapter.MainRiskAdapter;
import com.dalvazo.client.adapter.OnLineUserAdapter;
import com.dalvazo.client.adapter.RecyclerAdapter;
import com.dalvazo.client.adapter.SecondaryListAdapter;
import com.dalvazo.client.view.BuyOrNotDialog;
import com.dalvazo.client.view.ExitDialog;
import com.dalvazo.client.view.utils;
import com.dalvazo.client.widget.renovateControl;
import com.dalvazo.client.widget.renovateStr;

import org.json.JSONObject;

import java.util.ArrayList;

/** The home that every login lands on: logs in to the relay and lists the devices by group. */
public class MainActivity extends Activity implements renovateStr, ConnectStateStr, DeviceUpdateStr {
    /**
     * Static, and read from preferences on each create; it is also passed in every intent as the
     * "level" extra.
     */
    public static String level;
    /** Set while the app password lock is shown; the MainActivity that LockActivity opens on success then stays. */
    private static boolean locking;

    /**
     * Per-device menu, in display order. Each row must be {String, Class}, because choose casts
     * both columns.
     */
    private final Object[][] deviceScreens = {
            {"移动分组", GroupSelectActivity.class},
            {"应用管控", AppAstrictActivity.class},
            {"应用使用", AppUseActivity.class},
            {"AI分析", AnalyseActivity.class},
            {"锁屏管理", LockScreenActivity.class},
            {"摄像头", LanCameraActivity.class},
            {"投屏", ProjectionScreenActivity.class},
            {"文件管理", FileActivity.class},
    };

    /**
     * App-wide menu. BuyOrNotDialog is a dialog, not an activity, so choose shows it instead of
     * starting it.
     */
    private final Object[][] appScreens = {
            {"多选设备", SelectActivity.class},
            {"密码锁设置", LockPwdSetActivity.class},
            {"连接日志", LogActivity.class},
            {"密码登录", LoginAndRegisterActivity.class},
            {"购买会员", BuyOrNotDialog.class},
            {"云电脑", Cloud_Activity.class},
            {"音视频SDK", Sdk_Activity.class},
            {"在线客服", WebViewCustomerActivity.class},
            {"联系我们", ContactUsActivity.class},
            {"官方网站", WebExplorer.class},
            {"手机设置教程", DirectionActivity.class},
            {"使用教程", EmployActivity.class},
            {"如何添加设备", HowAddDeviceActivity.class},
            {"应用介绍", WithActivity.class},
            {"孩子设备问题", ChildIssueActivity.class},
            {"局域网设备", LanScanActivity.class},
            {"视频墙", DeviceListActivity.class},
            {"播放投屏", ProjectionPlayActivity.class},
    };

    private final ArrayList<OnLineUsers> devices = new ArrayList<>();
    private final ArrayList<RiskBean> risks = new ArrayList<>();
    private DeviceDao deviceDao;
    private RecyclerAdapter adapter;
    private MainRiskAdapter riskAdapter;
    private TextView state_tv;
    private NetworkConnectChangedReceiver receiver;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SharedPreferencesUtil.GetLock(this) && !locking) {
            locking = true;
            startActivity(new Intent(this, LockActivity.class));
            finish();
            return;
        }
        // Cleared right after the unlocked create, so a later MainActivity with the lock on asks
        // again.
        locking = false;
        setContentView(R.layout.activity_main);
        level = SharedPreferencesUtil.GetLevel(this);
        deviceDao = DeviceDao.getInstance(this);
        // Guarantees at least one group, since DeviceUpdate and addListDate both read
        // RecyclerAdapter.dts.get(0), which throws on an empty tree.
        if (deviceDao.GetGroupAll().isEmpty()) addGroup("我的设备");
        devices.addAll(deviceDao.GetDeviceAll());
        OnLineUserAdapter rows = new OnLineUserAdapter(devices, this);
        // Edits and deletes change both the list and the database row found by idcard, then
        // rebuild the tree.
        rows.Setcalledit(new OnLineUserAdapter.calledit() {
            @Override
            public void edit(int position, String text) {
                devices.get(position).setRemark(text);
                deviceDao.updateremark(devices.get(position).getidcard(), text);
                DeviceUpdate();
            }

            @Override
            public void delete(int position) {
                // remove returns the device, and its idcard identifies the row to delete.
                deviceDao.deleteDevice(devices.remove(position).getidcard());
                DeviceUpdate();
            }
        });
        adapter = new RecyclerAdapter(this, devices, rows);
        ListView device_lv = findViewById(R.id.device_lv);
        device_lv.setAdapter(adapter);
        device_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Group header rows are not OnLineUsers, so tapping them does nothing.
                if (adapter.getItem(position) instanceof OnLineUsers) choose(deviceScreens, (OnLineUsers) adapter.getItem(position));
            }
        });
        riskAdapter = new MainRiskAdapter(this, risks);
        ((ListView) findViewById(R.id.risk_lv)).setAdapter(riskAdapter);
        state_tv = findViewById(R.id.state_tv);
        findViewById(R.id.more_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(appScreens, null);
            }
        });
        findViewById(R.id.group_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is kept in a field so the callback below can close it.
                dialog = utils.showNewFileDialog(MainActivity.this, "新建分组", new utils.CallEditText() {
                    @Override
                    public void edittext(String name) {
                        // Empty names and names already stored are skipped, but the tree is still
                        // rebuilt and the dialog closed.
                        if (!name.isEmpty() && !deviceDao.FindGroupname(name)) addGroup(name);
                        DeviceUpdate();
                        dialog.dismiss();
                    }
                });
            }
        });
        // The tree is built before the relay handle starts and its updates can arrive.
        DeviceUpdate();
        renovateControl.getControl().setFaceOpenglPlay(this);
        ConnectStateControl.getControl().setFaceOpenglPlay(this);
        DeviceUpdateStrControl.getControl().setFaceOpenglPlay(this);
        receiver = new NetworkConnectChangedReceiver();
        // Unregistered in onDestroy; the early lock return never registers it.
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        LangSocketLib.setWebSocketURL(getApplicationContext(), SharedPreferencesUtil.GetRelay(this));
        // Replaces the static relay handle that other screens, such as FileActivity, send through.
        SystemInfo.lServerMangerHandle = new LServerMangerHandle(LangSocketBase.SocketEM.MAIN);
        SystemInfo.lServerMangerHandle.StartLogin(SharedPreferencesUtil.getuser(this), SharedPreferencesUtil.GetPwd(this), true);
    }

    private void addGroup(String name) {
        GroupBean g = new GroupBean();
        g.setGroupname(name);
        deviceDao.AddGroup(g);
    }

    /**
     * Labels come from column 0, and the tapped index picks the class in column 1. A null user
     * means the app-wide menu.
     */
    private void choose(final Object[][] screens, final OnLineUsers user) {
        String[] labels = new String[screens.length];
        for (int i = 0; i < labels.length; i++) labels[i] = (String) screens[i][0];
        new AlertDialog.Builder(this).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int i) {
                if (screens[i][1] == BuyOrNotDialog.class) new BuyOrNotDialog(MainActivity.this).show();
                else startActivity(screen((Class<?>) screens[i][1], user));
            }
        }).show();
    }

    /**
     * Every screen gets the full device list, the level, the lowercased manufacturer name and the
     * contact site. Only a device choice adds ids: "Stat" and "userid" both carry the relay user
     * id, and "name" is the remark, or the phone name when the remark is empty.
     */
    Intent screen(Class<?> cls, OnLineUsers u) {
        Intent intent = new Intent(this, cls).putExtra("datalist", devices).putExtra("level", level)
                .putExtra("url", Build.MANUFACTURER.toLowerCase()).putExtra("URL", getString(R.string.contact_site));
        if (u == null) return intent;
        // The shared selection is reset to only this device, so screens that read it act on that
        // one device.
        RecyclerAdapter.SelectDeviceList.clear();
        RecyclerAdapter.SelectDeviceList.add(u);
        return intent.putExtra("pos", "0").putExtra("Stat", u.getuserid()).putExtra("userid", u.getuserid())
                .putExtra("deviceid", u.getDeviceid()).putExtra("pushid", u.getPushid()).putExtra("ip", u.getIp())
                .putExtra("idcard", u.getidcard()).putExtra("name", u.getRemark().isEmpty() ? u.getPhoneName() : u.getRemark());
    }

    /**
     * Linear search by idcard; returns null when no device matches.
     */
    private OnLineUsers find(String idcard) {
        for (OnLineUsers u : devices) if (u.getidcard().equals(idcard)) return u;
        return null;
    }

    @Override
    public void DeviceUpdate() {
        // Devices whose group name matches no group fall into the first group. When several groups
        // share a name, the last match wins because the loop keeps overwriting home.
        RecyclerAdapter.dts.clear();
        for (GroupBean g : deviceDao.GetGroupAll()) RecyclerAdapter.dts.add(new SecondaryListAdapter.DataTree<>(g, g.getArrayList()));
        for (OnLineUsers u : devices) {
            GroupBean home = RecyclerAdapter.dts.get(0).getGroupItem();
            for (SecondaryListAdapter.DataTree<GroupBean, OnLineUsers> t : RecyclerAdapter.dts)
                if (t.getGroupItem().getGroupname().equals(u.getGroupname())) home = t.getGroupItem();
            home.getArrayList().add(u);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addListDate(final String senderId, final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject j;
                // Invalid JSON is ignored without any update.
                try { j = new JSONObject(json); } catch (Exception e) { return; }
                OnLineUsers u = find(j.optString("idcard"));
                // An unknown idcard becomes a new device in the first group; a known device keeps
                // its group and remark.
                if (u == null) {
                    u = new OnLineUsers();
                    u.setidcard(j.optString("idcard"));
                    u.setRemark(j.optString("remark"));
                    u.setGroupname(RecyclerAdapter.dts.get(0).getGroupItem().getGroupname());
                    devices.add(u);
                }
                // senderId is the relay id that screen() later passes as "Stat" and "userid".
                u.setuserid(senderId);
                u.setDeviceid(j.optString("deviceid"));
                u.setPhoneName(j.optString("phonename"));
                u.setAndroidVersion(j.optString("androidversion"));
                u.setVersion(j.optString("version"));
                u.setNetState(j.optString("netstate"));
                u.setState(j.optString("state"));
                u.setBattery(j.optInt("battery"));
                u.setAppsize(j.optInt("appsize"));
                u.setRisksize(j.optInt("risksize"));
                u.setLocation(j.optString("location"));
                u.setPushid(j.optString("pushid"));
                u.setWidth(j.optInt("width"));
                u.setHeight(j.optInt("height"));
                u.setIp(j.optString("ip"));
                u.setIsonline(true);
                // Writes through to the database: the row is updated by idcard if present,
                // otherwise inserted under the device's group.
                if (deviceDao.FindDevice(u.getidcard())) deviceDao.updateAll(u.getidcard(), u);
                else deviceDao.AddDevice(u, u.getGroupname());
                DeviceUpdate();
            }
        });
    }

    @Override
    public void deviceoff(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An idcard not in the list changes nothing but still triggers a redraw.
                OnLineUsers u = find(JSON.parseObject(json).getString("idcard"));
                if (u != null) u.setIsonline(false);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void heartbeat(final String idcard) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OnLineUsers u = find(idcard);
                if (u != null) u.setIsonline(true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void AddRiskData(final String data, String type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RiskBean risk = JSON.parseObject(data, RiskBean.class);
                // Newest risks go first; a null parse adds nothing, but the list is still
                // refreshed.
                if (risk != null) risks.add(0, risk);
                riskAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void renovate(boolean isdata) {
    }

    @Override
    public void ConnectTimeout() {
        // A connect timeout is answered with a broadcast through the relay handle.
        SystemInfo.lServerMangerHandle.SendAllData(112, "");
    }

    @Override
    public void ConnectState(final boolean online, final String idcard) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                state_tv.setText(online ? "已连接 连接码:" + idcard : "未连接");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens an exit dialog instead of closing directly.
        new ExitDialog(this).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early for the lock screen.
        if (receiver != null) unregisterReceiver(receiver);
    }
}
