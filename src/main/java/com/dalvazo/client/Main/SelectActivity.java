/*
 * Lets the user pick several online users from a list passed in the "datalist" extra. Each row tap
 * toggles the user's wall-select flag and mirrors the change into additem, a list of DeviceBean
 * holding the user's id and remark, so the flags and additem describe the same selection. A header
 * toggle selects or clears all rows, the confirm button refuses an empty selection, and onDestroy
 * clears every flag.
 */
package com.dalvazo.client.Main;

import android.app.Activity;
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
import com.dalvazo.client.adapter.OnLineUserAdapter;
import com.dalvazo.client.view.utils;

import java.util.ArrayList;

public class SelectActivity  extends Activity implements View.OnClickListener {
    private LinearLayout backBtn;
    private Button select_bt;
    private ListView devicellist;
    private ArrayList<OnLineUsers> datalist;
    /**
     * Refers to the same list as datalist, so flag changes made through either are seen by the
     * adapter; it stays null when the extra is absent.
     */
    private ArrayList<OnLineUsers> devicedata;
    /**
     * Selected users as DeviceBean entries, kept in step with the isWallSelect flags.
     */
    private ArrayList<DeviceBean> additem;
    private OnLineUserAdapter adapter=null;
    private TextView select_tv;
    private boolean isselectall=false;
    private boolean ismsg=false;
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(
                R.layout.activity_select
        );
        Intent intent= getIntent();
        datalist= (ArrayList<OnLineUsers>) intent.getSerializableExtra("datalist");

        ismsg=intent.getBooleanExtra("ismsg",false);
        additem=new ArrayList<>();
       if (datalist!=null){
           devicedata=datalist;
       }
        initview();
    }

    public void initview(){
        backBtn= (LinearLayout) findViewById(R.id.backBtn);
        select_bt= (Button) findViewById(R.id.select_bt);
        devicellist= (ListView) findViewById(R.id.devicellist);
        select_tv= (TextView) findViewById(R.id.select_tv);
        adapter=new OnLineUserAdapter(devicedata,this);
        adapter.IsSelect(true);
devicellist.setAdapter(adapter);
        backBtn.setOnClickListener(this);
        select_tv.setOnClickListener(this);
        devicellist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("ontiem","点击"+additem.size());

                    // Toggling on appends one DeviceBean copying the row's user id and remark.
                    if(!devicedata.get(position).isWallSelect()){
                        devicedata.get(position).setWallSelect(true);
                        DeviceBean mdata=new DeviceBean();
                        mdata.setId(devicedata.get(position).getuserid());
                        mdata.setRemark(devicedata.get(position).getRemark());
                        additem.add(mdata);
                    }else{
                        devicedata.get(position).setWallSelect(false);
                        // Walks backwards so a removal does not shift entries still to be checked,
                        // and drops every entry with that id: additem [A,B,A] with A deselected
                        // becomes [B].
                        for (int i = additem.size() - 1; i >= 0; i--) {
                            if (additem.get(i).getId().equals(devicedata.get(position).getuserid())) additem.remove(i);
                        }
                    }


                // Redraws rows so each one reflects its changed flag.
                adapter.notifyDataSetChanged();

            }
        });
        select_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.select_tv:
                if(!isselectall){
                    // Cleared first so users already picked are not added a second time.
                    additem.clear();
                    // Bounded by datalist.size(), equal to devicedata's size because both are the
                    // same list.
                    for (int i = 0; i < datalist.size() ; i++) {
                        devicedata.get(i).setWallSelect(true);
                        DeviceBean mdata=new DeviceBean();
                        mdata.setId(devicedata.get(i).getuserid());
                        mdata.setRemark(devicedata.get(i).getRemark());
                        additem.add(mdata);
                    }
                }else{
                    for (int j = 0; j < datalist.size(); j++) {
                        devicedata.get(j).setWallSelect(false);
                        additem.clear();
                    }
                }
                adapter.notifyDataSetChanged();
                // The label names the opposite action and is set before the flag flips: after
                // selecting all it offers to clear all.
                select_tv.setText(!isselectall?"全不选":"全选");
                isselectall=!isselectall;
                break;
            case R.id.backBtn:
                this.finish();

                break;
            case R.id.select_bt:
                // With nothing selected, a toast is shown and the handler returns.
                if(additem.size()==0){
                    utils.showToast(this,"请选择设备",Toast.LENGTH_SHORT);
                    return;
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the selection and every user's flag, so these user objects carry no selection out
        // of this screen.
        additem.clear();
        if(devicedata!=null){
            for (OnLineUsers user :
                    devicedata) {
                user.setWallSelect(false);
            }
        }
    }
}
