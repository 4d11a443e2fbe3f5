/*
 * Lets the user pick up to nine devices from a list passed in by the caller. It then either opens
 * the video wall for them or, in sync mode, prompts for accessibility-service permission. The
 * incoming OnLineUsers list is shown through DeviceSelectAdapter. Tapping a row flips its
 * wallSelect flag and adds or removes a matching DeviceBean in additem, which is the list that
 * gets forwarded. The intent flags type, islan and issync either travel unchanged to the next
 * screen or change how rows are matched and shown.
 */
package com.dalvazo.client.Main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvazo.R;
import com.dalvazo.client.Bean.DeviceBean;
import com.dalvazo.client.Bean.OnLineUsers;
import com.dalvazo.client.ClientTool.Interface.ScriptControl;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.adapter.DeviceSelectAdapter;
import com.dalvazo.client.view.utils;
import com.dalvazo.client.widget.anim.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 选择控制设备列表
 */
public class DeviceListActivity extends BaseActivity implements View.OnClickListener {
    private Button select_bt;
    private ListView devicellist;
    private DeviceSelectAdapter adapter = null;
    /**
     * Read from the "type" extra and forwarded unchanged to VideoWallActivity.
     */
    private boolean iscamera = false;
    private TextView device_name;
    private TextView size_tv;
    /**
     * Request code used when the sync dialog opens the system accessibility settings.
     */
    public static final int OPENSTATE = 1;
    /**
     * The chosen devices in tap order; its size enforces the nine-device limit, and it is what
     * VideoWallActivity receives.
     */
    private ArrayList<DeviceBean> additem;
    private ArrayList<OnLineUsers> devicedata;
    private ArrayList<OnLineUsers> datalist;
    /**
     * When true, deselection matches entries by IP; otherwise it matches by idcard.
     */
    private boolean islan = false;
    /**
     * Sync mode shows the device_ll header and, on confirm, asks for accessibility permission
     * instead of opening the video wall.
     */
    private boolean issync = false;
    private LinearLayout device_ll;
    private Dialog showdialog;//辅助功能服务是否开启提示框
    private ScriptControl scriptControl;//脚本控制

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicelist);
        setActionBarTitle("请选择设备", true);
        Intent intent = getIntent();
        iscamera = intent.getBooleanExtra("type", false);
        datalist = (ArrayList<OnLineUsers>) intent.getSerializableExtra("datalist");
        islan = intent.getBooleanExtra("islan", false);
        issync = intent.getBooleanExtra("issync", false);
        additem = new ArrayList<DeviceBean>();
        // devicedata is assigned only when the extra is present; otherwise it stays null.
        if (datalist != null) {
            devicedata = datalist;
        }
        initview();
    }

    public void initview() {
        device_name = (TextView) findViewById(R.id.device_name);
        device_name.setText("本机名称:");
        size_tv = (TextView) findViewById(R.id.size_tv);
        int height = SharedPreferencesUtil.getheight(this);
        int width = SharedPreferencesUtil.getwidth(this);
        // Shown height first, then width: a stored height 1920 and width 1080 display as
        // 1920X1080.
        size_tv.setText("分辨率:" + height + "X" + width);
        select_bt = (Button) findViewById(R.id.select_bt);
        devicellist = (ListView) findViewById(R.id.devicellist);
        device_ll = (LinearLayout) findViewById(R.id.device_ll);
        device_ll.setVisibility(issync ? View.VISIBLE : View.GONE);
        adapter = new DeviceSelectAdapter(devicedata, this);
        adapter.IsSelect(true);
        adapter.Setissync(issync);
        devicellist.setAdapter(adapter);
        adapter.Setislan(islan);
        devicellist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap toggles the row: an unselected row is added if fewer than nine are picked,
                // and a selected row is removed.
                if (!devicedata.get(position).isWallSelect()) {
                    // The size is checked before adding, so at most nine are picked. With nine
                    // already chosen, a tenth tap only shows the toast and that row stays
                    // unselected.
                    if (additem.size() < 9) {
                        devicedata.get(position).setWallSelect(true);
                        // Copies the four identifying fields into a new DeviceBean, so the
                        // forwarded list carries only these values.
                        DeviceBean deviceBean = new DeviceBean();
                        deviceBean.setIdcard(devicedata.get(position).getidcard());
                        deviceBean.setId(devicedata.get(position).getuserid());
                        deviceBean.setRemark(devicedata.get(position).getRemark());
                        deviceBean.setIp(devicedata.get(position).getIp());
                        additem.add(deviceBean);
                        Log.e("ontiem", "点击" + devicedata.get(position).getIp());
                    } else {
                        utils.showToast(DeviceListActivity.this, "最多选择9个哦", Toast.LENGTH_SHORT);
                    }
                } else {
                    devicedata.get(position).setWallSelect(false);
                    // Removing through the iterator avoids a ConcurrentModificationException and
                    // drops every entry matching the key, not just the first.
                    Iterator<DeviceBean> iterator = additem.iterator();
                    while (iterator.hasNext()) {
                        DeviceBean bean = iterator.next();
                        if (islan) {
                            if (bean.getIp().equals(devicedata.get(position).getIp())) {
                                iterator.remove();
                            }
                        } else {
                            if (bean.getIdcard().equals(devicedata.get(position).getidcard())) {
                                iterator.remove();
                            }
                        }

                    }
                    Log.e("ontiem", "remove" + devicedata.get(position).getIp() + "size:" + additem.size());
                }

                // Redraws the rows so the changed wallSelect flag shows.
                adapter.notifyDataSetChanged();
            }
        });
        select_bt.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_bt:
                Log.e("ontiem", "size:" + additem.size());
                // Nothing is forwarded when no device is selected.
                if (additem.size() == 0) {
                    utils.showToast(DeviceListActivity.this, "请选择设备", Toast.LENGTH_SHORT);
                } else {
                    if (issync) {
                        scriptControl = ScriptControl.getControl();
                        // Sync mode only shows the dialog, and this activity stays open. The
                        // dialog's OK button opens accessibility settings with request code
                        // OPENSTATE.
                        showdialog = utils.showImagviewDialog(DeviceListActivity.this, "需开启" + utils.getAppName(DeviceListActivity.this) + "无障碍服务权限,才能正常使用“同步操作”功能哦", "开启", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.dialogOk) {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                    startActivityForResult(intent, OPENSTATE);
                                }
                            }
                        });
                    } else {
                        Intent intent = new Intent(this, VideoWallActivity.class);
                        // additem is sent as a Serializable extra along with the type and LAN
                        // flags. Finishing afterwards takes the picker off the back stack.
                        intent.putExtra("VideoList", additem);
                        intent.putExtra("type", iscamera);
                        intent.putExtra("islan", islan);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the picks and resets every listed device's wallSelect flag, so no selection
        // outlives this screen on these objects.
        additem.clear();
        if (devicedata != null) {
            for (OnLineUsers users : devicedata) {
                users.setWallSelect(false);
            }
        }
        // Dismissed here so a dialog still showing is not leaked with the destroyed window.
        if (showdialog != null && showdialog.isShowing()) {
            showdialog.dismiss();
        }
    }
}
