/*
 * Edits the time limits of one app. The app arrives as a serialized AppModel under the "data"
 * extra, and "isadd" marks a new entry. initview parses the model's limit-time JSON into the
 * TimeBean list shown by AppTimeAdapter, then restores the all-day or timed mode and the chosen
 * weekdays. The add dialog and the wheel pickers append start–end pairs, and seven day buttons
 * toggle seven flags. Every edit sets isend, so leaving by the back button or back key first
 * offers to save. SaveData writes the flags as a colon-joined day string and the list as JSON back
 * into the model, hands the model to the AppLimitControl controller, and closes the screen.
 */
package com.dalvazo.client.Main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalvazo.R;
import com.dalvazo.client.Bean.AppModel;
import com.dalvazo.client.Bean.TimeBean;
import com.dalvazo.client.ClientTool.Interface.AppLimitControl;
import com.dalvazo.client.ClientTool.utils.AnimUtil;
import com.dalvazo.client.ClientTool.utils.DataUtils;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.ClientTool.utils.TimeUtils;
import com.dalvazo.client.adapter.AppTimeAdapter;
import com.dalvazo.client.view.AnimationDialog;
import com.dalvazo.client.view.OArrayWheelAdapter;
import com.dalvazo.client.view.RippleLinearLayout;
import com.dalvazo.client.view.utils;
import com.wx.wheelview.widget.WheelView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description: 应用限时列表
 */

public class AppLimitList extends Activity implements View.OnClickListener{
    private LinearLayout backBtn;
    private ImageView add_iv;
    private RippleLinearLayout add_bt;
    private TextView  no_tv;
    private ListView listview;
    /**
     * Shared by the list adapter, the add dialog's duplicate check and SaveData, which serializes
     * it. Entries hold start and end as HH:mm strings and are compared as plain strings.
     */
    private ArrayList<TimeBean> timeBeans;
    private AppTimeAdapter appTimeAdapter;
    private LinearLayout delete_ll;
    private ImageView app_iv;
    private TextView app_tv;
    private Button confirm_bt;
    private Button delete_bt;
    private TextView starttime_tv;
    private TextView endtime_tv;
    private WheelView hourWheelView;
    private WheelView minuteWheelView;
    private AnimationDialog timeDialog;
    private Calendar calendar;
    private Button x_1;
    private Button x_2;
    private Button x_3;
    private Button x_4;
    private Button x_5;
    private Button x_6;
    private Button x_7;
    private TextView select1_tv;
    private TextView select2_tv;
    private LinearLayout time_ll;
    /**
     * Day flags, select1 for Monday through select7 for Sunday. They match the tokens "1" to "7"
     * that initdate reads and SaveData writes, and the 周一 to 周日 names initdate checks.
     */
    private boolean select1 = false;
    private boolean select2 = false;
    private boolean select3 = false;
    private boolean select4 = false;
    private boolean select5 = false;
    private boolean select6 = false;
    private boolean select7 = false;
    private AppModel appModel;
    /**
     * True when the screen creates a new limit rather than editing a stored one; read once in
     * initview.
     */
    private boolean isadd = false;
    /**
     * Short weekday name of today in the default locale, set once in initview and used by initdate
     * only when the model has no stored days.
     */
    private String todayWeekday = "";
    /**
     * Holds whichever save or add dialog was shown last, so onDestroy can dismiss it; a later
     * dialog replaces the reference to an earlier one.
     */
    private Dialog dialog;
    /**
     * Unsaved-changes flag. Removing or adding a range, switching mode and toggling a day all set
     * it, and the back paths check it to decide whether to offer saving.
     */
    private boolean isend = false;
    private String TAG = "TAG";
    private AppLimitControl appLimitControl;
    /**
     * The extras are read before initview because initview dereferences appModel outside its try
     * block. A missing "data" extra makes the getName call there throw.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_appedit);
        utils.setStatusBarColor(this, R.color.white, true);
        Intent  intent  = getIntent();
        isadd = intent.getBooleanExtra("isadd",false);
         appModel = (AppModel) intent.getSerializableExtra("data");
        initview();
    }

    /**
     * The list and adapter are built before the views are looked up, so the adapter exists when
     * the ListView receives it. The remove callback reads no_tv, which is assigned further down;
     * that works because the callback fires only on a later user action.
     */
    public void initview(){
        appLimitControl = AppLimitControl.getControl();
        timeBeans = new ArrayList<TimeBean>();
        appTimeAdapter = new AppTimeAdapter( this,timeBeans);
        // The limit string is a JSON array of objects with "starttime" and "endtime" keys. Any
        // parse failure is caught and logged. Beans added before the failure stay in timeBeans,
        // but setData is skipped.
        try{
            String limitstr = appModel.getLimittime();
            Log.e("GetLimitTime","GetLimitTime-GetTime:"+appModel.getLimittime());
            JSONArray  time = new JSONArray(limitstr);
            for(int  i  = 0;i<time.length();i++){
                JSONObject   jsonObject  = time.getJSONObject(i);
                 String  starttime  = jsonObject.getString("starttime");
                String endtime = jsonObject.getString("endtime");
                TimeBean  timeBean  = new TimeBean();
                timeBean.setStarttime(starttime);
                timeBean.setEndtime(endtime);
                timeBeans.add(timeBean);
            }
            appTimeAdapter.setData(timeBeans);
        }catch (Exception  e){
            Log.e("GetLimitTime","GetLimitTime error:"+e.toString());
        }
        // The adapter reports the bean of the row to drop. The bean is removed from the shared
        // list, the empty hint is refreshed, and the change is marked unsaved until SaveData runs.
        appTimeAdapter.SetOpenAppCall(new AppTimeAdapter.OpenAppCall() {
            @Override
            public void OpenApp(TimeBean timeBean) {
                int  location  = timeBeans.indexOf(timeBean);
                timeBeans.remove(location);
                appTimeAdapter.notifyDataSetChanged();
                no_tv.setVisibility(timeBeans.size()==0?View.VISIBLE:View.GONE);
                isend = true;
            }
        });
        backBtn = (LinearLayout) findViewById(R.id.backBtn);
        add_iv = (ImageView) findViewById(R.id.add_iv);
        no_tv = (TextView) findViewById(R.id.no_tv);
        add_bt = (RippleLinearLayout) findViewById(R.id.add_bt);
        listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(appTimeAdapter);
        app_iv = (ImageView) findViewById(R.id.app_iv);
        app_tv = (TextView) findViewById(R.id.app_tv);
        app_tv.setText(appModel.getName());
        // Falls back to the stock Android icon when the model carries no encoded icon, or when
        // DataUtils returns no Bitmap for it.
        String  bitmapstr  =appModel.getBitmap();
        if(bitmapstr!=null&&!bitmapstr.equals("")){
            Bitmap  bitmap  =DataUtils.convertStringToIcon(bitmapstr);
            if( bitmap==null||bitmap.equals("")){
                Drawable drawable = getDrawable(R.drawable.ic_android);
                app_iv.setImageDrawable(drawable);
            }else{
                app_iv.setImageBitmap(bitmap);
            }
        }else{

            Drawable drawable = getDrawable(R.drawable.ic_android);
            app_iv.setImageDrawable(drawable);
        }
        confirm_bt = (Button) findViewById(R.id.ok_tv);
        delete_bt = (Button) findViewById(R.id.delete_bt);
        delete_ll = (LinearLayout) findViewById(R.id.delete_ll);
        select1_tv = (TextView) findViewById(R.id.select1_tv);
        select2_tv = (TextView) findViewById(R.id.select2_tv);
        starttime_tv = (TextView) findViewById(R.id.starttime_tv);
        endtime_tv = (TextView) findViewById(R.id.endtime_tv);
        time_ll = (LinearLayout) findViewById(R.id.time_ll);
        x_1 = (Button) findViewById(R.id.x_1);
        x_2 = (Button) findViewById(R.id.x_2);
        x_3 = (Button) findViewById(R.id.x_3);
        x_4 = (Button) findViewById(R.id.x_4);
        x_5 = (Button) findViewById(R.id.x_5);
        x_6 = (Button) findViewById(R.id.x_6);
        x_7 = (Button) findViewById(R.id.x_7);
        backBtn.setOnClickListener(this);
        add_bt.setOnClickListener(this);
        select1_tv.setOnClickListener(this);
        select2_tv.setOnClickListener(this);
        delete_bt.setOnClickListener(this);
        confirm_bt.setOnClickListener(this);
        x_1.setOnClickListener(this);
        x_2.setOnClickListener(this);
        x_3.setOnClickListener(this);
        x_4.setOnClickListener(this);
        x_5.setOnClickListener(this);
        x_6.setOnClickListener(this);
        x_7.setOnClickListener(this);
        add_iv.setOnClickListener(this);
        no_tv.setVisibility(timeBeans.size()==0?View.VISIBLE:View.GONE);

       // The same checked and unchecked pair marks which of the two mode rows, all-day or timed,
       // is selected.
       Drawable checkedIcon = getResources().getDrawable(R.drawable.mpay__ic_circle_check_on);
        Drawable uncheckedIcon = getResources().getDrawable(R.drawable.mpay__ic_circle_check_off);
         /// 这一步必须要做,否则不会显示.
        checkedIcon.setBounds(0, 0, checkedIcon.getMinimumWidth(), checkedIcon.getMinimumHeight());
        uncheckedIcon.setBounds(0, 0,uncheckedIcon.getMinimumWidth(), uncheckedIcon.getMinimumHeight());
         //给字段设置默认日期和时间
        calendar = Calendar.getInstance();
        // Pattern "E" gives the short weekday name in the default locale, for example 周三 on a
        // Chinese-locale device. initdate compares this value against those Chinese names.
        long  currentTime  = System.currentTimeMillis();
        Date date = new Date(currentTime);
        SimpleDateFormat format = new SimpleDateFormat("E");
        todayWeekday = format.format(date);

        // A new entry always starts in all-day mode, whatever type the passed model holds, and its
        // delete row is hidden.
        if(isadd){
            appModel.setType(appModel.all);
            delete_ll.setVisibility(View.GONE);
        }else{
            delete_ll.setVisibility(View.VISIBLE);
        }
        int type = appModel.getType( );
        Log.e("time","time6="+todayWeekday+"type:"+type+"data:"+appModel.getDate());
        // Only timed mode shows the weekday row and loads the day flags. In all-day mode the flags
        // stay false until select2_tv runs initdate.
        if(type==appModel.all){
            select1_tv.setCompoundDrawables(checkedIcon, null, null, null);
            select2_tv.setCompoundDrawables(uncheckedIcon, null, null, null);
            time_ll.setVisibility(View.GONE);
        }else{
            select1_tv.setCompoundDrawables(uncheckedIcon, null, null, null);
            select2_tv.setCompoundDrawables(checkedIcon, null, null, null);
            time_ll.setVisibility(View.VISIBLE);
            initdate();
        }

    }
    /**
     * Only turns flags and highlights on, never off. When it runs again from select2_tv, stored
     * days come back on and days the user turned on stay on. With no stored days it preselects
     * today: on a Wednesday todayWeekday is 周三, so only select3 is set. In a locale whose short
     * names differ, no branch matches and no day is preselected.
     */
    public  void  initdate(){
        String  date  = appModel.getDate();
        if(date==null||date.equals("")){
              if(todayWeekday.equals("周一")){
                  select1 = true;
                  x_1.setBackground(getDrawable(R.drawable.date_select));
                  x_1.setTextColor(getResources().getColor(R.color.white));
              } else if(todayWeekday.equals("周二")){
                  select2 = true;
                  x_2.setBackground(getDrawable(R.drawable.date_select));
                  x_2.setTextColor(getResources().getColor(R.color.white));
              }else  if(todayWeekday.equals("周三")){
                  select3 = true;
                  x_3.setBackground(getDrawable(R.drawable.date_select));
                  x_3.setTextColor(getResources().getColor(R.color.white));
              }else  if(todayWeekday.equals("周四")){
                  select4 = true;
                  x_4.setBackground(getDrawable(R.drawable.date_select));
                  x_4.setTextColor(getResources().getColor(R.color.white));
              }else  if(todayWeekday.equals("周五")){
                  select5 = true;
                  x_5.setBackground(getDrawable(R.drawable.date_select));
                  x_5.setTextColor(getResources().getColor(R.color.white));
              }else  if(todayWeekday.equals("周六")){
                  select6 = true;
                  x_6.setBackground(getDrawable(R.drawable.date_select));
                  x_6.setTextColor(getResources().getColor(R.color.white));
              }else if(todayWeekday.equals("周日")){
                  Log.e(TAG,"设置周日:"+date);
                  select7 = true;
                  x_7.setBackground(getDrawable(R.drawable.date_select));
                  x_7.setTextColor(getResources().getColor(R.color.white));
              }
        }else{
            Log.e(TAG,"date日期:"+date);
             // Stored days are numbers joined by colons. For example "1:3:" yields the tokens "1"
             // and "3", because String.split drops the trailing empty token, and that selects
             // Monday and Wednesday. Tokens other than "1" to "7" are ignored.
             String[]  dates  = date.split(":");
            for(String  str:dates){
                if(str.equals("1")) {
                    select1 = true;
                    x_1.setBackground(getDrawable(R.drawable.date_select));
                    x_1.setTextColor(getResources().getColor(R.color.white));
                }else if(str.equals("2")) {
                    select2 = true;
                    x_2.setBackground(getDrawable(R.drawable.date_select));
                    x_2.setTextColor(getResources().getColor(R.color.white));
                }else if(str.equals("3")) {
                    select3 = true;
                    x_3.setBackground(getDrawable(R.drawable.date_select));
                    x_3.setTextColor(getResources().getColor(R.color.white));
                }else if(str.equals("4")) {
                    select4 = true;
                    x_4.setBackground(getDrawable(R.drawable.date_select));
                    x_4.setTextColor(getResources().getColor(R.color.white));
                }else if(str.equals("5")) {
                    select5 = true;
                    x_5.setBackground(getDrawable(R.drawable.date_select));
                    x_5.setTextColor(getResources().getColor(R.color.white));
                }else if(str.equals("6")) {
                    select6 = true;
                    x_6.setBackground(getDrawable(R.drawable.date_select));
                    x_6.setTextColor(getResources().getColor(R.color.white));
                }else if(str.equals("7")) {
                    select7= true;
                    x_7.setBackground(getDrawable(R.drawable.date_select));
                    x_7.setTextColor(getResources().getColor(R.color.white));
                }
            }
        }
    }
    @Override
    public void onClick(View view) {
        // Handles the activity's own views only. The add dialog's buttons have their own listener
        // in showDialog, even though one of them shares the id ok_tv.
        switch (view.getId()){
            case R.id.backBtn:
                 // With unsaved edits, the save dialog's OK button saves, and SaveData also
                 // finishes the activity. Any other button in that dialog leaves without saving.
                 // Without edits the screen simply closes.
                 if(isend){
                     dialog  = utils.showSaveDialog(this, "还未保存确定退出吗?", new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             if(v.getId()==R.id.dialogOk){
                                 SaveData();
                             }else{
                                 finish();
                             }
                         }
                     });
                 }else{
                     finish();
                 }

                 break;
            case R.id.add_bt:
            case R.id.add_iv:
                 // Keeps the add dialog in the field so onDestroy can dismiss it if the activity
                 // goes away while it is open.
                 dialog = showDialog(this);
                break;
            // Deletion goes straight to the controller with no confirmation. The screen closes
            // even when no controller or client controller is available.
            case R.id.delete_bt:
                if(appLimitControl!=null){
                    if(appLimitControl.getClientController()!=null){
                        appLimitControl.getClientController().Delete(appModel);
                    }
                }
                finish();
                break;
            // All-day mode collapses the weekday row but leaves the day flags as they are, so
            // SaveData still writes them into the date string.
            case R.id.select1_tv:
                AnimUtil.collapse(time_ll);
                appModel.setType(appModel.all);
                Drawable allChecked = getResources().getDrawable(R.drawable.mpay__ic_circle_check_on);
                /// 这一步必须要做,否则不会显示.
                allChecked.setBounds(0, 0, allChecked.getMinimumWidth(), allChecked.getMinimumHeight());
                select1_tv.setCompoundDrawables(allChecked, null, null, null);
                Drawable timingUnchecked = getResources().getDrawable(R.drawable.mpay__ic_circle_check_off);
                /// 这一步必须要做,否则不会显示.
                timingUnchecked.setBounds(0, 0,timingUnchecked.getMinimumWidth(), timingUnchecked.getMinimumHeight());
                select2_tv.setCompoundDrawables(timingUnchecked, null, null, null);
                isend = true;
                break;
            // Timed mode expands the weekday row, then initdate reapplies the stored days, or
            // today when none are stored, on top of the current flags.
            case R.id.select2_tv:
                AnimUtil.expand(time_ll);
                appModel.setType(appModel.timing);
                Drawable timingChecked = getResources().getDrawable(R.drawable.mpay__ic_circle_check_on);
                /// 这一步必须要做,否则不会显示.
                timingChecked.setBounds(0, 0, timingChecked.getMinimumWidth(), timingChecked.getMinimumHeight());
                select2_tv.setCompoundDrawables(timingChecked, null, null, null);
                Drawable allUnchecked = getResources().getDrawable(R.drawable.mpay__ic_circle_check_off);
                /// 这一步必须要做,否则不会显示.
                allUnchecked.setBounds(0, 0,allUnchecked.getMinimumWidth(), allUnchecked.getMinimumHeight());
                select1_tv.setCompoundDrawables(allUnchecked, null, null, null);
                initdate();
                isend = true;
                break;
            // Each day button flips its flag and swaps its background and text color to match. x_2
            // to x_7 below follow the same pattern with their own flags.
            case R.id.x_1:
                select1 = !select1;
                if(select1){
                    x_1.setBackground(getDrawable(R.drawable.date_select));
                    x_1.setTextColor(getResources().getColor(R.color.white));
                    Log.e(TAG,"选择");
                }else{
                    x_1.setBackground(getDrawable(R.drawable.date_no_select));
                    Log.e(TAG,"不选择");
                    x_1.setTextColor(getResources().getColor(R.color.text_hui));
                }
                isend = true;
                break;

            case R.id.x_2:
                select2 = !select2;
                if(select2){
                    x_2.setBackground(getDrawable(R.drawable.date_select));
                    x_2.setTextColor(getResources().getColor(R.color.white));
                }else{
                    x_2.setBackground(getDrawable(R.drawable.date_no_select));
                    x_2.setTextColor(getResources().getColor(R.color.text_hui));
                }
                isend = true;
                break;
            case R.id.x_3:
                select3 = !select3;
                if(select3){
                    x_3.setBackground(getDrawable(R.drawable.date_select));
                    x_3.setTextColor(getResources().getColor(R.color.white));
                }else{
                    x_3.setBackground(getDrawable(R.drawable.date_no_select));
                    x_3.setTextColor(getResources().getColor(R.color.text_hui));
                }
                isend = true;
                break;
            case R.id.x_4:
                select4 = !select4;
                if(select4){
                    x_4.setBackground(getDrawable(R.drawable.date_select));
                    x_4.setTextColor(getResources().getColor(R.color.white));
                }else{
                    x_4.setBackground(getDrawable(R.drawable.date_no_select));
                    x_4.setTextColor(getResources().getColor(R.color.text_hui));
                }
                isend = true;
                break;
            case R.id.x_5:
                 select5 = !select5;
                if(select5){
                    x_5.setBackground(getDrawable(R.drawable.date_select));
                    x_5.setTextColor(getResources().getColor(R.color.white));
                }else{
                    x_5.setBackground(getDrawable(R.drawable.date_no_select));
                    x_5.setTextColor(getResources().getColor(R.color.text_hui));
                }
                isend = true;
                break;
            case R.id.x_6:
                select6 = !select6;
                if(select6){
                    x_6.setBackground(getDrawable(R.drawable.date_select));
                    x_6.setTextColor(getResources().getColor(R.color.white));
                }else{
                    x_6.setBackground(getDrawable(R.drawable.date_no_select));
                    x_6.setTextColor(getResources().getColor(R.color.text_hui));
                }
                isend = true;
                break;
            case R.id.x_7:
                select7 = !select7;
                if(select7){
                    x_7.setBackground(getDrawable(R.drawable.date_select));
                    x_7.setTextColor(getResources().getColor(R.color.white));
                }else{
                    x_7.setBackground(getDrawable(R.drawable.date_no_select));
                    x_7.setTextColor(getResources().getColor(R.color.text_hui));
                }
                isend = true;
                break;
            // Saves without asking, whether or not isend is set.
            case R.id.ok_tv:
                    SaveData();
                break;

        }
    }

    /**
     * Builds and shows the add-range dialog and returns it so the caller can track it. The start
     * and end fields are pre-filled, and tapping either opens a wheel picker.
     */
    public  Dialog  showDialog(Context  context){
        final  Dialog  dialog = new Dialog(context, R.style.NobackDialog);
        View  view = LayoutInflater.from(context).inflate(R.layout.dialog_time_select,null);
        ImageView  close_iv = (ImageView) view.findViewById(R.id.close_bt);
        TextView  ok_tv = (TextView) view.findViewById(R.id.ok_tv);
        final TextView starttime_tv = (TextView) view.findViewById(R.id.starttime_tv);
        final TextView endtime_tv = (TextView) view.findViewById(R.id.endtime_tv);
        LinearLayout  ll = (LinearLayout) view.findViewById(R.id.ll);
        // The panel is three quarters of the stored screen width and a quarter of its height. With
        // 1080×1920 saved, width is 540+270 = 810 and height is 480 pixels.
        int  width = SharedPreferencesUtil.getwidth(this);
        int  height= SharedPreferencesUtil.getheight(this);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll.getLayoutParams();
        linearParams.width =width/2+width/4;
        linearParams.height = height/4;
        ll.setLayoutParams(linearParams);
       // Captured once when the dialog opens and passed to every wheel picker. Reopening a picker
       // later therefore still proposes opening time plus one or two minutes, not the field's
       // current text.
       final Calendar calendar = Calendar.getInstance();
        DecimalFormat decimalFormat=new DecimalFormat("#00");
        // "#00" pads to two digits, e.g. 9 becomes "09". The defaults are one and two minutes
        // after now, carried into the hour: at 14:30 the fields show 14:31 and 14:32, at 23:59
        // 00:00 and 00:01.
        Calendar start = defaultTime(calendar, true);
        Calendar end = defaultTime(calendar, false);
        String start_hour = String.format("%s", decimalFormat.format(start.get(Calendar.HOUR_OF_DAY)));
        String start_minute = String.format("%s", decimalFormat.format(start.get(Calendar.MINUTE)));
        String end_hour = String.format("%s", decimalFormat.format(end.get(Calendar.HOUR_OF_DAY)));
        String end_minute = String.format("%s", decimalFormat.format(end.get(Calendar.MINUTE)));
        starttime_tv.setText(start_hour+":"+start_minute);
        endtime_tv.setText(end_hour+":"+end_minute);
        View.OnClickListener  listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clicks on the two time fields, the close icon and the OK text are wired to
                // this listener.
                switch (v.getId()){
                     case R.id.starttime_tv:
                          showTimeDialog(calendar,starttime_tv,true);
                         break;
                    case R.id.endtime_tv:
                           showTimeDialog(calendar,endtime_tv,false);
                        break;
                    case R.id.close_bt:
                         dialog.dismiss();
                        break;
                    case R.id.ok_tv:
                             // The dialog's strings are compared exactly against stored ones. Both
                             // the defaults and the wheel picker write the HH:mm form, and that
                             // shared form is what makes the duplicate check match.
                             String  starttime  = starttime_tv.getText().toString().trim();
                            String  endtime  = endtime_tv.getText().toString().trim();
                            // A range is refused if its start equals any stored start, or its end
                            // equals any stored end, each checked on its own. With 08:00–09:00
                            // stored, 08:00–10:00 is refused but 07:00–09:30 is accepted. The
                            // return leaves the dialog open for another try.
                            for(TimeBean  bean :timeBeans){
                                if(bean.getStarttime().equals(starttime)){
                                    utils.showToast(AppLimitList.this,"开始时间已存在",Toast.LENGTH_SHORT);
                                    return;
                                }
                                if(bean.getEndtime().equals(endtime)){
                                    utils.showToast(AppLimitList.this,"结束时间已存在",Toast.LENGTH_SHORT);
                                    return;
                                }
                            }
                            // A true result from TimeUtils.getAppTime rejects the range with a
                            // message that the end must be later than the start. Only a false
                            // result adds it.
                            boolean  timeScriptExpend = TimeUtils.getAppTime(starttime,endtime);
                            Log.e("SelectTime","SelectTime-StartTime:"+starttime+"Endtime:"+endtime+"timeScriptExpend:"+timeScriptExpend);
                            if(timeScriptExpend){
                                utils.showToast(AppLimitList.this,"添加失败,结束时间要长于开始时间",Toast.LENGTH_SHORT);
                            }else{
                                // The new range joins the shared list and is marked unsaved. It
                                // reaches the model only when SaveData runs.
                                isend = true;
                                TimeBean  timeBean  = new TimeBean();
                                timeBean.setStarttime(starttime);
                                timeBean.setEndtime(endtime);
                                timeBeans.add(timeBean);
                                appTimeAdapter.setData(timeBeans);
                                no_tv.setVisibility(timeBeans.size()==0?View.VISIBLE:View.GONE);
                                dialog.dismiss();
                            }
                        break;
                }
            }
        } ;
        ok_tv.setOnClickListener(listener);
        close_iv.setOnClickListener(listener);
        starttime_tv.setOnClickListener(listener);
       endtime_tv.setOnClickListener(listener);
       dialog.setContentView(view);
       dialog.setCanceledOnTouchOutside(true);
       dialog.setCancelable(true);
       // A fresh Dialog is never showing yet, so this always shows it.
       if(!dialog.isShowing()){
           dialog.show();
       }

        return  dialog;
    }

    /**
     * Opens a wheel picker for one field. The wheels and timeDialog are fields, overwritten on
     * each call. The OK handler reads them at click time, so it always uses the newest picker.
     */
    public  void  showTimeDialog(final Calendar calendar, final TextView timetv, final boolean start){
        Calendar at = defaultTime(calendar, start);
        View  timeview  = LayoutInflater.from(this).inflate(R.layout.dialog_wheel_view,null);
        View.OnClickListener  onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.ok) {
                    StringBuffer date = new StringBuffer();
                    // Wheel items are two-digit strings, so OK writes for example "09:05", the
                    // same form as the pre-filled defaults. Cancel and OK both close the picker;
                    // only OK changes the field.
                    date.append(hourWheelView.getSelectionItem()).append(":").append(minuteWheelView.getSelectionItem());
                    timetv.setText(date.toString().trim());
                }
                timeDialog.dismiss();
            }
        };
        timeview.findViewById(R.id.cancel).setOnClickListener(onClick);
        timeview.findViewById(R.id.ok).setOnClickListener(onClick);
        ((TextView)timeview.findViewById(R.id.title)).setText(start?"开始时间":"结束时间");
        hourWheelView = (WheelView) timeview.findViewById(R.id.wheelHour);
        hourWheelView.setWheelAdapter(new OArrayWheelAdapter(this).setSuffix("时"));
        hourWheelView.setSkin(WheelView.Skin.Holo);
        List<String> hour = new ArrayList<>();
        // Items 00–23 and 00–59 sit at indexes equal to their values, so setSelection can take the
        // hour and minute numbers directly.
        for (int j = 0; j < 24; j++) {
            hour.add(String.format("%02d",j));
        }
        hourWheelView.setWheelData(hour);
        hourWheelView.setSelection(at.get(Calendar.HOUR_OF_DAY));

        minuteWheelView = (WheelView) timeview.findViewById(R.id.wheelMinute);
        minuteWheelView.setWheelAdapter(new OArrayWheelAdapter(this).setSuffix("分"));
        minuteWheelView.setSkin(WheelView.Skin.Holo);
        List<String> minute = new ArrayList<>();
        for (int j = 0; j < 60; j++) {
            minute.add(String.format("%02d",j));
        }
        minuteWheelView.setWheelData(minute);
        minuteWheelView.setSelection(at.get(Calendar.MINUTE));
        timeDialog = new AnimationDialog(this);
        timeDialog.setContentView(timeview);
        timeDialog.show(true);
    }

    /** The moment the dialog opened plus one minute for a start time, two for an end time. */
    private static Calendar defaultTime(Calendar opened, boolean start) {
        // Works on a clone so the caller's calendar keeps the opening moment across repeated
        // calls. Calendar.add carries over, so 23:59 plus two minutes gives 00:01 on the next day.
        Calendar at = (Calendar) opened.clone();
        at.add(Calendar.MINUTE, start ? 1 : 2);
        return at;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the tracked save or add dialog if it is still showing, so it is not left
        // attached to a destroyed activity.
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent    event) {
        // Only the first event of a held back key acts, so holding the key does not stack save
        // dialogs. Returning true consumes the key, so default back handling does not close the
        // activity behind the dialog.
        if(keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
            if(isend){
                dialog  = utils.showSaveDialog(this, "还未保存确定退出吗?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(v.getId()==R.id.dialogOk){
                            SaveData();
                        }else{
                            finish();
                        }
                    }
                });
            }else{
                finish();
            }
           return  true;
        }
        return  super.onKeyDown(keyCode, event);
    }

    /**
     * Writes the day flags and the range list into appModel, passes the model to the controller's
     * AddAppLimit, and finishes. It runs whatever the mode, so all-day saves keep the flags too.
     * The screen closes even when no controller exists.
     */
    public  void  SaveData(){
        appModel.getType( );
            // Days 1 to 6 are each followed by a colon, and 7 is not. Monday, Wednesday and Sunday
            // give "1:3:7", Monday and Wednesday alone give "1:3:", and no days give "". initdate
            // reads all three back, treating "" as no stored days.
            StringBuffer  buffer = new StringBuffer();
            if(select1){
                buffer.append("1");
                buffer.append(":");
            }
            if(select2){
                buffer.append("2") ;
                buffer.append(":");
            }
            if(select3){
                buffer.append("3");
                buffer.append(":");
            }
            if(select4){
                buffer.append("4");
                buffer.append(":");
            }
            if(select5){
                buffer.append("5");
                buffer.append(":");
            }
            if(select6){
                buffer.append("6");
                buffer.append(":");
            }
            if(select7){
                buffer.append("7");
            }
            Log.e(TAG,"select:"+buffer.toString());
            appModel.setDate(buffer.toString());
              // fastjson names bean properties after the getters, giving "starttime" and "endtime"
              // keys that initview's org.json parsing reads back. The array is parsed and
              // serialized again before being stored as the limit string.
              String  json = JSON.toJSONString(timeBeans);
              com.alibaba.fastjson.JSONArray   array  = com.alibaba.fastjson.JSONArray.parseArray(json);
            appModel.setLimittime(array.toJSONString());
             if(appLimitControl!=null){
                 if(appLimitControl.getClientController()!=null){
                     appLimitControl.getClientController().AddAppLimit(appModel);
                 }
             }

            finish();
    }
}
