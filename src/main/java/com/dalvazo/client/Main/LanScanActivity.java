/*
 * Probes every host of a three-octet prefix from one background thread, starting one probe every
 * 10 ms. Answers come back through the DeviceStr callback registered with DeviceStrControl, are
 * parsed into OnLineUsers and merged into the list LanScanAdapter shows. The prefix comes from a
 * saved setting or, when that is empty, from the phone's own address with its last octet removed.
 * A tap passes the device's ip as an extra and its screen size through static fields.
 */
package com.dalvazo.client.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvazo.R;
import com.dalvazo.client.Bean.OnLineUsers;
import com.dalvazo.client.ClientTool.Interface.DeviceStr;
import com.dalvazo.client.ClientTool.Interface.DeviceStrControl;
import com.dalvazo.client.ClientTool.LanSocket.FindTCPServer;
import com.dalvazo.client.ClientTool.LanSocket.TCPClient;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.Main.CtrlScreen.LanControl_Activity;
import com.dalvazo.client.adapter.LanScanAdapter;
import com.dalvazo.client.widget.anim.BaseActivity;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Scans x.x.x.0-255 on TCP 5555 and lists the devices that answer ({"name","remark","version","ip","width","height"});
 * a tap opens the device's screen, a long press its files.
 */
public class LanScanActivity extends BaseActivity implements DeviceStr {
    /**
     * Static and overwritten on each tap, so they always hold the size of the last device tapped,
     * visible to any screen that reads them.
     */
    public static int ScreenWidth, Screenheight;
    private final ArrayList<OnLineUsers> devices = new ArrayList<>();
    private LanScanAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lanscan);
        setActionBarTitle("局域网设备", true);
        ListView lv = findViewById(R.id.lanscan_lv);
        adapter = new LanScanAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnLineUsers device = devices.get(position);
                ScreenWidth = device.getWidth();
                Screenheight = device.getHeight();
                startActivity(new Intent(LanScanActivity.this, LanControl_Activity.class).putExtra("ip", device.getIp())
                        .putExtra("iscontrol", getIntent().getBooleanExtra("iscontrol", true)));
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(LanScanActivity.this, FileActivity.class).putExtra("islan", true).putExtra("ip", devices.get(position).getIp()));
                return true;
            }
        });
        DeviceStrControl.getControl().setFaceOpenglPlay(this);
        String net = SharedPreferencesUtil.GetLanScan(this);
        // With no saved prefix, an address a.b.c.d becomes the prefix a.b.c, and hosts a.b.c.0
        // through a.b.c.255 are probed.
        if (net.isEmpty()) {
            String ip = TCPClient.displayIpAddress();
            net = ip.substring(0, ip.lastIndexOf('.'));
        }
        final String prefix = net;
        new Thread() {
            @Override
            public void run() {
                // The loop stops early once the activity is finishing; a full sweep spends about
                // 2.5 s in its 10 ms pauses.
                for (int i = 0; i < 256 && !isFinishing(); i++) {
                    new FindTCPServer(prefix + "." + i).toStart();
                    TCPClient.Sleep(10);
                }
            }
        }.start();
    }

    /**
     * Parsing runs on the calling thread, and only the list change is posted to the UI thread, so
     * devices is touched only there. A reply without "ip" throws and is dropped by the catch.
     * Other missing fields become empty or 0, and the device's idcard is set to its ip. Repeat
     * replies are filtered by List.contains, which compares with OnLineUsers.equals.
     */
    @Override
    public void calldevice(String device) {
        try {
            JSONObject json = new JSONObject(device);
            final OnLineUsers user = new OnLineUsers();
            user.setPhoneName(json.optString("name"));
            user.setRemark(json.optString("remark"));
            user.setAndroidVersion(json.optString("version"));
            user.setIp(json.getString("ip"));
            user.setidcard(user.getIp());
            user.setWidth(json.optInt("width"));
            user.setHeight(json.optInt("height"));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!devices.contains(user)) devices.add(user);
                    adapter.SetData(devices);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
