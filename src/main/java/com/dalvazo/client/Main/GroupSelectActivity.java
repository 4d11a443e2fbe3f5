/*
 * Moves one selected device into a group chosen from a list. The "pos" extra indexes
 * RecyclerAdapter.SelectDeviceList, and the groups come from RecyclerAdapter.dts, the static lists
 * shared with that adapter. When a group is picked, the callback moves the device in memory and
 * renames its group. It updates the database only if FindGroupname finds the name, notifies the
 * device controller, then finishes.
 */
package com.dalvazo.client.Main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvazo.R;
import com.dalvazo.client.Bean.GroupBean;
import com.dalvazo.client.Bean.OnLineUsers;
import com.dalvazo.client.ClientTool.Interface.DeviceUpdateStrControl;
import com.dalvazo.client.ClientTool.db.DeviceDao;
import com.dalvazo.client.adapter.GroupingListAdapter;
import com.dalvazo.client.adapter.RecyclerAdapter;
import com.dalvazo.client.adapter.SecondaryListAdapter;
import com.dalvazo.client.view.utils;
import com.dalvazo.client.widget.anim.BaseActivity;

import java.util.List;

/**
 * 分组选择
 */
public class GroupSelectActivity extends BaseActivity implements View.OnClickListener {
  private ListView select_lv;
  private GroupingListAdapter groupingListAdapter;
  private int pos=0;
  private DeviceUpdateStrControl deviceUpdateStrControl;
  private DeviceDao deviceDao;


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_groupselect);
    setActionBarTitle("选择分组",true);
    // "pos" arrives as a decimal string such as "2" and is parsed to an int. A non-numeric string
    // throws NumberFormatException.
    pos= Integer.valueOf(getIntent().getExtras().getString("pos"));
    initview();
    // Fetched after initview, but the field is read only when a group is tapped, so it is set by
    // then.
    deviceUpdateStrControl = DeviceUpdateStrControl.getControl();
    Log.e("GroupSelectActivity","pos:"+pos);
  }

  public void initview(){
    deviceDao = DeviceDao.getInstance(this);
    select_lv=(ListView)findViewById(R.id.select_lv);
    groupingListAdapter=new GroupingListAdapter(GroupSelectActivity.this, RecyclerAdapter.dts);
    select_lv.setAdapter(groupingListAdapter);
    //标记当前设备所属的分组
    groupingListAdapter.SetBelong(RecyclerAdapter.SelectDeviceList.get(pos));
    groupingListAdapter.SetGroupingCall(new GroupingListAdapter.GroupingCall() {
      @Override
      public void Grouping(GroupBean groupBean, int pos) {
        // Uses the activity's pos via GroupSelectActivity.this, because the callback's own pos
        // parameter shadows it.
        OnLineUsers onLineUsers = RecyclerAdapter.SelectDeviceList.get(GroupSelectActivity.this.pos);//拿到设备
        RecyclerAdapter.SelectDeviceList.remove(onLineUsers);//应为选中了分组，删除设备里面选中的
        //设备只留在一个分组里：先从各分组里移除
        for (SecondaryListAdapter.DataTree<GroupBean, OnLineUsers> tree : RecyclerAdapter.dts) tree.getGroupItem().getArrayList().remove(onLineUsers);
        List<OnLineUsers> arrayList = groupBean.getArrayList();//拿到选中分组下面的设备
        onLineUsers.setGroupname(groupBean.getGroupname());//更改分组名称
        //这里更改 选择的分组名称
        arrayList.add(onLineUsers);//把全局设备添加到新的分组
        //这里还要更改数据库的组名字
        boolean isExit = deviceDao.FindGroupname(groupBean.getGroupname());
        Log.e("Grouping","Grouping: "+isExit+"phoneName:"+onLineUsers.getidcard()+"groupname:"+groupBean.getGroupname());
        if (isExit)
          deviceDao.UpDategroupname(onLineUsers.getidcard(), groupBean.getGroupname());
        groupingListAdapter.SetBelong(onLineUsers);
        groupingListAdapter.notifyDataSetChanged();
        //通知设备更新
        if (deviceUpdateStrControl != null) {
          if (deviceUpdateStrControl.getClientController() != null) {
            deviceUpdateStrControl.getClientController().DeviceUpdate();
          }
        }
        utils.showToast(GroupSelectActivity.this, "移至分组成功", Toast.LENGTH_SHORT);
        finish();
      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()){

    }
  }
}
