/*
 * Screen for creating or editing one timed lock-screen entry, made of a start time, an end time
 * and a set of weekdays. onCreate reads the "iset" extra. When it is false, it builds a new
 * LockScreenBean with a fresh id and preselects today. When it is true, it loads the bean passed
 * as "data" and marks the weekdays from its colon-separated period. The time rows open a wheel
 * dialog through showTimeDialog, whose TimeCall writes the chosen time into both the label and the
 * bean. Every edit sets isend, so the back button or back key asks before leaving. Saving checks
 * the two times with TimeUtils; DateSave then builds the period and hands the bean to the
 * LockTimeControl client controller.
 */
package com.dalvazo.client.Main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvazo.R;
import com.dalvazo.client.Bean.LockScreenBean;
import com.dalvazo.client.ClientTool.Interface.LockTimeControl;
import com.dalvazo.client.ClientTool.utils.SizeUtils;
import com.dalvazo.client.ClientTool.utils.TimeUtils;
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

public class LockTimeActivity extends Activity implements View.OnClickListener {
    public static boolean isselect = true;

    private LinearLayout backBtn;
    private RippleLinearLayout save_rl;
    private RippleLinearLayout del_rl;
    private RippleLinearLayout start_time_rl;
    private RippleLinearLayout end_time_rl;
    private ImageView zyi;
    private ImageView zer;
    private ImageView zsan;
    private ImageView zsi;
    private ImageView zwu;
    private ImageView zliu;
    private ImageView zri;
    private TextView start_time_tv;
    private TextView end_time_tv;

    private Dialog dialog;

    private  LockScreenBean lockScreenBean;

    private String level = "0";
    private String lockdata = "";

    private String strUserID = "";
    /**
     * Weekday flags, select1 for Monday through select7 for Sunday. DateSave turns each set flag
     * into its digit 1-7 in the period string, and the matching image view shows date_select while
     * the flag is set.
     */
    private boolean select1 = false;
    private boolean select2 = false;
    private boolean select3 = false;
    private boolean select4 = false;
    private boolean select5 = false;
    private boolean select6 = false;
    private boolean select7 = false;
    /**
     * True when editing an entry passed in the intent; it picks the onCreate branch and is also
     * forwarded to LockTime together with the bean.
     */
    private boolean iset = false;

    /**
     * Unsaved-changes flag. It is set by every time or weekday edit and cleared only by the save
     * row. It decides whether leaving shows the confirm dialog.
     */
    private boolean isend = false;

    /**
     * Obtained from LockTimeControl.getControl() and null-checked together with its client
     * controller before each use. Without them, save and delete just close the screen without
     * sending anything.
     */
    private LockTimeControl lockTimeControl ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locktime);
        utils.setStatusBarColor(this, R.color.white,true);

        Intent intent = getIntent();
        iset = intent.getBooleanExtra("iset",false);
        lockTimeControl = LockTimeControl.getControl();
        // initview must run before either branch below. It binds the views and writes default
        // times into both labels, and the new-entry branch copies those defaults into the bean.
        initview();

        if(!iset){
            lockScreenBean = new LockScreenBean();
            // The new entry's id comes from SizeUtils.getNumber() as a string; Open and Type both
            // start at "0".
            lockScreenBean.setId(SizeUtils.getNumber()+"");
            lockScreenBean.setOpen("0");
            lockScreenBean.setType("0");
            lockScreenBean.setStartTime(start_time_tv.getText().toString().trim());
            lockScreenBean.setEndtime(end_time_tv.getText().toString().trim());

            long time = System.currentTimeMillis();
            Date date = new Date(time);
            // The "E" pattern gives the default locale's short weekday name. The Chinese
            // abbreviations below only match under a Chinese default locale; under any other
            // locale no weekday starts selected.
            SimpleDateFormat weekdayFormat = new SimpleDateFormat("E");
            String today = weekdayFormat.format(date);
            if(today.equals("周一")) {
                select1 = true;
                zyi.setImageDrawable(select1 ? getDrawable(R.drawable.date_select) : getDrawable(R.drawable.date_no_select));
            }else if(today.equals("周二")){
                select2 = true;
                zer.setImageDrawable(select2 ? getDrawable(R.drawable.date_select) : getDrawable(R.drawable.date_no_select));
            }else if(today.equals("周三")){
                select3 = true;
                zsan.setImageDrawable(select3 ? getDrawable(R.drawable.date_select) : getDrawable(R.drawable.date_no_select));
            }else if(today.equals("周四")){
                select4 = true;
                zsi.setImageDrawable(select4 ? getDrawable(R.drawable.date_select) : getDrawable(R.drawable.date_no_select));
            }else if(today.equals("周五")){
                select5 = true;
                zwu.setImageDrawable(select5 ? getDrawable(R.drawable.date_select) : getDrawable(R.drawable.date_no_select));
            }else if(today.equals("周六")){
                select6 = true;
                zliu.setImageDrawable(select6  ? getDrawable(R.drawable.date_select) : getDrawable(R.drawable.date_no_select));
            }else if(today.equals("周日")){
                select7 = true;
                zri.setImageDrawable(select7 ? getDrawable(R.drawable.date_select) : getDrawable(R.drawable.date_no_select));
                Log.e("format1", "select7:"+select7 );
            }
        }else {
            // Edit branch: the bean from the intent replaces the defaults that initview wrote, so
            // the labels show the saved times.
            lockScreenBean = (LockScreenBean) getIntent().getSerializableExtra("data");
            lockScreenBean.setStartTime(lockScreenBean.getStartTime());
            lockScreenBean.setEndtime(lockScreenBean.getEndtime());
            start_time_tv.setText(lockScreenBean.getStartTime());
            end_time_tv.setText(lockScreenBean.getEndtime());

            String getperiod = lockScreenBean.getperiod();
            Log.e("getperiod","date日期:"+getperiod);
            // The period is digits joined by ':' as DateSave builds it, e.g. "1:3:7" marks Monday,
            // Wednesday and Sunday. A trailing ':' as in "1:3:" does no harm because split drops
            // trailing empty strings. Any token other than 1-7 is ignored.
            String[] split = getperiod.split(":");
            int length = split.length;
            for(int i = 0;i <length;i++){
                String sc = split[i];
                if(sc.equals("1")){
                    select1 = true;
                    zyi.setImageDrawable(select1 ? getDrawable(R.drawable.date_select) : getDrawable(R.drawable.date_no_select));
                }else if(sc.equals("2")){
                    select2 = true;
                    zer.setImageDrawable(select2 ? getDrawable(R.drawable.date_select) : getDrawable(R.drawable.date_no_select));
                }else if(sc.equals("3")){
                    select3 = true;
                    zsan.setImageDrawable(select3 ? getDrawable(R.drawable.date_select) : getDrawable(R.drawable.date_no_select));
                }else if(sc.equals("4")){
                    select4 = true;
                    zsi.setImageDrawable(select4 ? getDrawable(R.drawable.date_select) : getDrawable(R.drawable.date_no_select));
                }else if(sc.equals("5")){
                    select5 = true;
                    zwu.setImageDrawable(select5 ? getDrawable(R.drawable.date_select) : getDrawable(R.drawable.date_no_select));
                }else if(sc.equals("6")){
                    select6 = true;
                    zliu.setImageDrawable(select6  ? getDrawable(R.drawable.date_select) : getDrawable(R.drawable.date_no_select));
                }else if(sc.equals("7")){
                    select7 = true;
                    zri.setImageDrawable(select7 ? getDrawable(R.drawable.date_select) : getDrawable(R.drawable.date_no_select));
                }
            }

        }

        Log.e("LockScreenActivity","id:"+lockScreenBean.getId()+"type:"+lockScreenBean.getType()+"stime:"+lockScreenBean.getStartTime()+"etime:"+lockScreenBean.getEndtime()
                +"date:"+lockScreenBean.getperiod()+"Open:"+lockScreenBean.getOpen());


    }

    /**
     * Binds the weekday images, the action rows and the time labels, and routes every click to
     * onClick. It also fills the labels with defaults, which onCreate later keeps for a new entry
     * or overwrites for an edit.
     */
    public void initview(){
        zri = (ImageView) findViewById(R.id.zri);     //周日
        zyi = (ImageView) findViewById(R.id.zyi);    //周一
        zer =  (ImageView) findViewById(R.id.zer);    //周二
        zsan =(ImageView)findViewById(R.id.zsan);   //周三
        zsi =(ImageView)findViewById(R.id.zsi);    //周四
        zwu = (ImageView)findViewById(R.id.zwu);  //周五
        zliu =(ImageView)findViewById(R.id.zliu);   //周六

        save_rl = (RippleLinearLayout) findViewById(R.id.save_rl);
        del_rl = (RippleLinearLayout) findViewById(R.id.del_rl);
        start_time_rl=(RippleLinearLayout) findViewById(R.id.start_time_rl);
        end_time_rl=(RippleLinearLayout) findViewById(R.id.end_time_rl);

        start_time_tv=(TextView)findViewById(R.id.start_time_tv);
        end_time_tv=(TextView)findViewById(R.id.end_time_tv);
        backBtn = (LinearLayout)findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        start_time_rl.setOnClickListener(this);
        end_time_rl.setOnClickListener(this);
        save_rl.setOnClickListener(this);
        del_rl.setOnClickListener(this);
        zri.setOnClickListener(this);   //周日
        zyi.setOnClickListener(this);  //周一
        zer.setOnClickListener(this);   //周二
        zsan.setOnClickListener(this);  //周三
        zsi.setOnClickListener(this);   //周四
        zwu.setOnClickListener(this);  //周五
        zliu.setOnClickListener(this);  //周六

        //处理初始化时间
        final Calendar calendar = Calendar.getInstance();

        finash:
        {
            // "#00" pads to two digits, so hour 9 shows as "09" and minute 5 as "05".
            DecimalFormat decimalFormat=new DecimalFormat("#00");
            // Start defaults to now + 1 minute and end to + 2, carried into the hour and the day, so
            // at 10:30 the fields show "10:31" and "10:32", at 10:58 "10:59" and "11:00".
            calendar.add(Calendar.MINUTE, 1);
            String hour = String.format("%s", decimalFormat.format(calendar.get(Calendar.HOUR_OF_DAY)));
            String minute = String.format("%s", decimalFormat.format(calendar.get(Calendar.MINUTE)));
            start_time_tv.setText(hour+":"+minute);

            calendar.add(Calendar.MINUTE, 1);
            String endhour = String.format("%s", decimalFormat.format(calendar.get(Calendar.HOUR_OF_DAY)));
            String endminute = String.format("%s", decimalFormat.format(calendar.get(Calendar.MINUTE)));
            end_time_tv.setText(endhour+":"+endminute);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.backBtn:
                // With unsaved edits, ask first. The dialog's OK button runs the same time check
                // as the save row, then saves and leaves; any other button leaves without saving.
                // If the check fails, a toast is shown and the screen stays open.
                if (isend){
                    dialog = utils.showSaveDialog(this, "锁屏还未保存确定退出吗?", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.dialogOk) {
                                 String startTime = start_time_tv.getText().toString().trim();  //开始时间
                                String endtime = end_time_tv.getText().toString().trim();  //结束时间

                                // A true result from getTimeScriptExpend counts as an invalid
                                // range, and the save is refused.
                                boolean timeScriptExpend = TimeUtils.getTimeScriptExpend(startTime, endtime);
                                Log.e("SelectTime","SelectTime-StartTime:"+startTime+"Endtime:"+endtime+"timeScriptExpend:"+timeScriptExpend);

                                if(timeScriptExpend){
                                    utils.showToast(LockTimeActivity.this,"保存失败,结束时间要长于开始时间",Toast.LENGTH_SHORT);
                                    return;
                                }

                                DateSave();
                                finish();
                            } else {
                                finish();
                            }

                        }
                    });
                }else {
                    finish();
                }
                   break;
            // Sends the delete keyed by the bean's id, which for a new entry is the one generated
            // in onCreate. The screen then closes whether or not a controller was present.
            case R.id.del_rl:
                //发送删除锁屏消息
                if(lockTimeControl != null && (lockTimeControl.getClientController() != null)) {
                    lockTimeControl.getClientController().Delect(lockScreenBean.getId());
                }
                finish();
                break;
            case R.id.start_time_rl:
                // The start callback accepts any time without comparing it to the end. It updates
                // the label and the bean and marks the screen as unsaved.
                showTimeDialog(this,true, new TimeCall() {
                    @Override
                    public void SelectTime(String hour, String minute, String time) {
                        Log.e("SelectTime","SelectTime-hour:"+hour+"minute:"+minute);
                        start_time_tv.setText(time);
                        isend = true;
                        lockScreenBean.setStartTime(time);

                    }

                    @Override
                    public void SelectPeriod(String date) {

                    }
                });
                break;
            case R.id.end_time_rl:

                showTimeDialog(this, false, new TimeCall() {
                    @Override
                    public void SelectTime(String hour, String minute, String time) {
                        // The chosen end is checked against the label's current start. If the pair
                        // is refused, the toast shows and neither the label nor the bean changes.
                        String startTime = start_time_tv.getText().toString().trim();  //开始时间

                        boolean timeScriptExpend = TimeUtils.getTimeScriptExpend(startTime, time);
                        Log.e("SelectTime","SelectTime-StartTime:"+startTime+"Endtime:"+time+"timeScriptExpend:"+timeScriptExpend);

                           if(timeScriptExpend){
                               utils.showToast(LockTimeActivity.this,"结束时间要长于开始时间",Toast.LENGTH_SHORT);
                               return;
                           }

                        end_time_tv.setText(time);
                        lockScreenBean.setEndtime(time);
                        isend = true;
                    }

                    @Override
                    public void SelectPeriod(String date) {

                    }
                });
                break;
            case R.id.save_rl:
                String startTime = start_time_tv.getText().toString().trim();  //开始时间
                String endtime = end_time_tv.getText().toString().trim();  //结束时间

                boolean timeScriptExpend = TimeUtils.getTimeScriptExpend(startTime, endtime);
                Log.e("SelectTime","SelectTime-StartTime:"+startTime+"Endtime:"+endtime+"timeScriptExpend:"+timeScriptExpend);

                if(timeScriptExpend){
                    utils.showToast(this,"结束时间要长于开始时间",Toast.LENGTH_SHORT);
                    return;
                }
                // The flag is cleared before saving so that nothing treats the entry as unsaved;
                // finish follows at once.
                isend = false;
                DateSave();
                finish();
                break;

            case R.id.zri:      //周7
                // Each weekday tap flips its flag, swaps the drawable to match and marks the
                // screen as unsaved. zri is Sunday, held in select7.
                select7 = !select7;
                zri.setImageDrawable(select7 ? getDrawable(R.drawable.date_select) : getDrawable(R.drawable.date_no_select));
                isend = true;
                break;
            case R.id.zyi:
                select1 = !select1;
                zyi.setImageDrawable(select1 ? getDrawable(R.drawable.date_select) : getDrawable(R.drawable.date_no_select));
                isend = true;
                break;
            case R.id.zer:
                select2 = !select2;
                zer.setImageDrawable(select2 ? getDrawable(R.drawable.date_select) : getDrawable(R.drawable.date_no_select));
                isend = true;
                break;
            case R.id.zsan:
                select3 = !select3;
                zsan.setImageDrawable(select3 ? getDrawable(R.drawable.date_select) : getDrawable(R.drawable.date_no_select));
                isend = true;
                break;
            case R.id.zsi:
                select4 = !select4;
                zsi.setImageDrawable(select4 ? getDrawable(R.drawable.date_select) : getDrawable(R.drawable.date_no_select));
                isend = true;
                break;
            case R.id.zwu:
                select5 = !select5;
                zwu.setImageDrawable(select5 ? getDrawable(R.drawable.date_select) : getDrawable(R.drawable.date_no_select));
                isend = true;
                break;
            case R.id.zliu:
                select6 = !select6;
                zliu.setImageDrawable(select6 ? getDrawable(R.drawable.date_select) : getDrawable(R.drawable.date_no_select));
                isend = true;
                break;

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key is handled. Returning true consumes it, so the
        // default back handling does not also close the activity. The same confirm-or-leave logic
        // as the back button applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
           if(isend){
               dialog = utils.showSaveDialog(this, "锁屏还未保存确定退出吗?", new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       if (v.getId() == R.id.dialogOk) {
                           String startTime = start_time_tv.getText().toString().trim();  //开始时间
                           String endtime = end_time_tv.getText().toString().trim();  //结束时间

                           boolean timeScriptExpend = TimeUtils.getTimeScriptExpend(startTime, endtime);
                           Log.e("SelectTime","SelectTime-StartTime:"+startTime+"Endtime:"+endtime+"timeScriptExpend:"+timeScriptExpend);

                           if(timeScriptExpend){
                               utils.showToast(LockTimeActivity.this,"保存失败,结束时间要长于开始时间",Toast.LENGTH_SHORT);
                               return ;
                           }

                           DateSave();
                           finish();
                       } else {
                           finish();
                       }

                   }
               });
           }else {
               finish();
           }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Wheels of the dialog that is showing. Its OK listener reads them at click time, and each
     * showTimeDialog call replaces them.
     */
    public  WheelView hourWheelView;
    public  WheelView minuteWheelView;

    /**
     * Static handle to the shown dialog so the listener can dismiss it; both OK and cancel dismiss
     * it.
     */
    public static AnimationDialog timeDialog;
    public  void showTimeDialog(Context context,boolean isStartTime,final TimeCall call){
        //开始时间默认加一分钟 , 结束时间默认加两分钟
        int fill = 1;

        final Calendar calendar = Calendar.getInstance();
        // Moves the clock on by one minute for the start and two for the end. At 23:59 the start
        // wheel opens on 00:00 and the end wheel on 00:01.
        calendar.add(Calendar.MINUTE, isStartTime ? fill : fill*2);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wheel_view, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK builds "HH:mm" from the selected items, e.g. hour "08" and minute "05" give
                // "08:05". It passes the hour, the minute and the joined string to the callback;
                // cancel only dismisses.
                if (v.getId() == R.id.ok) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(hourWheelView.getSelectionItem());
                    sb.append(":");
                    sb.append(minuteWheelView.getSelectionItem());

                    StringBuffer hoursb = new StringBuffer();
                    hoursb.append(hourWheelView.getSelectionItem());
                    StringBuffer minutesb = new StringBuffer();
                    minutesb.append(minuteWheelView.getSelectionItem());
                    Log.e("SelectTime","hoursb"+hoursb+"minutesb:"+minutesb+"sb:"+sb);
                    //处理回调
                    if (null != call) {
                        call.SelectTime(hoursb.toString(),minutesb.toString(),sb.toString());
                    }
                }

                timeDialog.dismiss();
            }
        };
        view.findViewById(R.id.cancel).setOnClickListener(listener);
        view.findViewById(R.id.ok).setOnClickListener(listener);

        ((TextView)view.findViewById(R.id.title)).setText("选择时间");

        hourWheelView = (WheelView) view.findViewById(R.id.wheelHour);
        hourWheelView.setWheelAdapter(new OArrayWheelAdapter(context).setSuffix("时"));
        hourWheelView.setSkin(WheelView.Skin.Holo);
        ArrayList<String> hours = new ArrayList<>();
        // Wheel index equals the hour value (0-23), so HOUR_OF_DAY can be used directly as the
        // selection.
        for (int i = 0; i < 24; i++) {
            hours.add(String.format("%02d", i));
        }
        hourWheelView.setWheelData(hours);
        hourWheelView.setSelection(calendar.get(Calendar.HOUR_OF_DAY));

        minuteWheelView = (WheelView) view.findViewById(R.id.wheelMinute);
        minuteWheelView.setWheelAdapter(new OArrayWheelAdapter(context).setSuffix("分"));
        minuteWheelView.setSkin(WheelView.Skin.Holo);
        ArrayList<String> minutes = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minutes.add(String.format("%02d", i));
        }
        minuteWheelView.setWheelData(minutes);
        // Minute index equals the minute value. The start wheel opens at now + 1 minute and the
        // end wheel at + 2 (calendar was moved on above), the same defaults as initview.
        minuteWheelView.setSelection(calendar.get(Calendar.MINUTE));

        timeDialog = new AnimationDialog(context);
        timeDialog.setContentView(view);
        timeDialog.show(true);
    }

   /**
    * Builds the period from the weekday flags in Monday-to-Sunday order, each digit followed by
    * ':' except Sunday's. It stores the period in the bean and sends the bean with iset to the
    * client controller when one exists. Monday and Friday give "1:5:", Tuesday and Sunday give
    * "2:7", and no flags give an empty string. The returned string is the one stored.
    */
   public String DateSave(){
       StringBuffer period = new StringBuffer();
       if(select1){
           period.append("1");  //周一
           period.append(":");
       }
       if(select2){
           period.append("2");  //周二
           period.append(":");
       }
       if(select3){
           period.append("3"); //周三
           period.append(":");
       }
       if(select4){
           period.append("4");  //周四
           period.append(":");
       }
       if(select5){
           period.append("5"); //周五
           period.append(":");
       }
       if(select6){
           period.append("6"); //周六
           period.append(":");
       }
       if(select7){
           period.append("7");  //周日
       }


       lockScreenBean.setPeriod(period.toString());

       //发送保存编辑成功消息
       if(lockTimeControl !=null && (lockTimeControl.getClientController() !=null)){
           lockTimeControl.getClientController().LockTime(lockScreenBean,iset);
       }

       return period.toString();
   }


    /**
     * Callback for showTimeDialog. SelectTime receives the hour, the minute and the joined
     * "HH:mm"; showTimeDialog only calls SelectTime, so the SelectPeriod bodies here stay empty.
     */
    public interface TimeCall {
        void SelectTime(String hour, String minute, String time);
        void SelectPeriod(String date);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed here so it does not outlive the activity's window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
