/*
 * Lists the apps passed in the "datalist" extra so one can be picked; a tap opens AppLimitList
 * with that app and "isadd" set, then closes this screen. The header find button opens a search
 * prompt, whose text arrives in findresult and is matched by filterData, while isfindresult
 * records whether the adapter is showing the filtered list, so a tapped position is read from the
 * matching list. The activity also registers with the shared AddAppControl, and a list delivered
 * to AddAppData replaces the shown apps on the UI thread.
 */
package com.dalvazo.client.Main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvazo.R;
import com.dalvazo.client.Bean.AppModel;
import com.dalvazo.client.ClientTool.Interface.AddAppControl;
import com.dalvazo.client.ClientTool.Interface.AddAppStr;
import com.dalvazo.client.ClientTool.utils.FindControl;
import com.dalvazo.client.adapter.AppListViewAdapter;
import com.dalvazo.client.view.utils;
import com.dalvazo.client.widget.anim.BaseActivity;

import java.util.ArrayList;

public class SelectAppActivity extends BaseActivity implements View.OnClickListener, FindControl, AddAppStr {
    private AppListViewAdapter adapter;
    private ListView listview;
    private ArrayList<AppModel> listAll;
    private TextView astrict_no_tv;
    /**
     * True while the adapter shows filterDateList; item clicks use it to pick the list a position
     * indexes.
     */
    private  boolean isfindresult=false;
    private ArrayList<AppModel> filterDateList;
    private AddAppControl addAppControl;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app);
        setActionBarTitle("选择管控应用",true);
        setControl(this);
        addAppControl=AddAppControl.getControl();
        // Registered before initview creates the adapter, so AddAppData checks for a null adapter.
        addAppControl.setFaceOpenglPlay(this);
        filterDateList=new ArrayList<>();
        listAll=new ArrayList<>();
        // Replaces the empty list with the extra, which may be null; the find button and
        // findresult check for null or empty.
        listAll= (ArrayList<AppModel>) getIntent().getSerializableExtra("datalist");
        initview();
        setRightfind(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listAll!=null&&listAll.size()>0){
                    showfind(SelectAppActivity.this,"请输入需要查找的应用名",false);
                }else{
                    utils.showToast(SelectAppActivity.this, "没有需要查找的应用",Toast.LENGTH_SHORT);
                }
            }
        });
    }

    public void initview() {
        astrict_no_tv= (TextView) findViewById(R.id.find_tv);
        listview= (ListView) findViewById(R.id.listview_kcb);
        adapter=new AppListViewAdapter(this,listAll,false);
        adapter.setIsshowopen(false,false);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppModel mData=null;
                // Positions refer to the list the adapter currently shows, so the wrong list would
                // give the wrong app or an out-of-range index.
                if(isfindresult){
                    mData=filterDateList.get(position);
                }else{
                    mData=listAll.get(position);
                }

                Intent intent=new Intent(SelectAppActivity.this,AppLimitList.class);
                intent.putExtra("data",mData);
                intent.putExtra("isadd",true);
                SelectAppActivity.this.startActivity(intent);
                // Finishing removes the picker, so going back from AppLimitList skips this screen.
                finish();
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
                default:
                    break;

        }
    }



    private void filterData(String filterStr) {
        filterDateList=new ArrayList<AppModel>();
        if (TextUtils.isEmpty(filterStr)) {
            // An empty query makes the result the full list and turns the flag off, so clicks
            // index listAll.
            filterDateList = listAll;
            Log.e("filterData","取消:");
            isfindresult=false;
        } else {
            filterDateList.clear();
            for (AppModel sortModel : listAll) {
                String name = sortModel.getName();
                // Matching is a case-sensitive substring test on the trimmed name: "Chat" matches
                // " WeChat " but "chat" does not.
                String mstr=name.trim();

                if (mstr.contains(filterStr)) {
                    Log.e("filterData","listUser:"+name);
                    filterDateList.add(sortModel);
                }
            }
            isfindresult=true;
        }
        astrict_no_tv.setText("没有匹配结果喔~");
        // The no-match message is shown only when the filter leaves zero apps.
        astrict_no_tv.setVisibility(filterDateList.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.updateGridView(filterDateList,filterStr);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void findresult(String result) {
        // A search over a null or empty list is ignored.
        if (listAll != null && listAll.size() > 0) {
            filterData(result);
        }
    }

    @Override
    public void cancelfind() {
        // The flag is reset and the adapter shows the whole list again, so positions index listAll.
        isfindresult=false;
        adapter.updateGridView(listAll,"");
    }

    @Override
    public void AddAppData(ArrayList<AppModel> appModels) {
        // The callback may come from another thread, so list and adapter changes are posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(adapter!=null){
                    // The adapter shows the whole new list, so positions index listAll again.
                    isfindresult=false;
                    listAll=appModels;
                    adapter.setData(appModels,true);
                }
            }
        });

    }

    @Override
    public void backresult() {

    }

    @Override
    public void manageresult(boolean b) {

    }
}
