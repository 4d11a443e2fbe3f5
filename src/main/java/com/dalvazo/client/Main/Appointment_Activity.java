/*
 * Books an appointment for the stored token when the screen opens and shows how many people have
 * booked. A worker thread posts the token to if_appoint. When that answers code 200 with data 0,
 * it posts to add_appoint and shows a success toast and the new count; any other data value gives
 * an already-booked toast. It then posts to get_appoint and writes the returned count into
 * appointment_tv, replacing the count from add_appoint, with every UI change made through
 * runOnUiThread.
 */
package com.dalvazo.client.Main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvazo.R;
import com.dalvazo.client.ClientTool.HttpUtils;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.view.utils;
import com.dalvazo.client.widget.anim.BaseActivity;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Appointment_Activity extends BaseActivity implements View.OnClickListener {
    private String strUserName ="";
    private TextView appointment_tv;
    private JSONObject jsonObject;
    private JSONObject ifAppointJson;
    private JSONObject addAppointJson;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        setActionBarTitle("预约申请",true);
        strUserName = SharedPreferencesUtil.getuser(this);
        intiview();
    }

    public void intiview() {
        appointment_tv=(TextView)findViewById(R.id.appointment_tv);
        // The network calls block, so the three POSTs run in sequence on this thread and share one
        // parameter list holding the token.
        new Thread(){
            @Override
            public void run() {
                super.run();
                String token =SharedPreferencesUtil.gettoken(Appointment_Activity.this);
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("token", token));
                try{
                    String ifAppointRes = HttpUtils.HttpPost("http://203.0.113.10:8080/version/if_appoint",list);

                    // An empty response skips the booking step but still reaches the get_appoint
                    // query below.
                    if(!ifAppointRes.equals("")){
                        ifAppointJson =new JSONObject(ifAppointRes);
                        if( ifAppointJson.getInt("code")==200){
                            // data 0 is taken as not yet booked, and only then is add_appoint
                            // called.
                            if( ifAppointJson.getInt("data")==0) {
                                // Any failure of the add_appoint call or its parsing becomes a
                                // failure toast, and the count query below still runs.
                                try{
                                    String addAppointRes = HttpUtils.HttpPost("http://203.0.113.10:8080/version/add_appoint", list);
                                    if(!addAppointRes.equals("")){
                                        addAppointJson =new JSONObject(addAppointRes);
                                        if( addAppointJson.getInt("code")==200){
                                            final int  appointCount= addAppointJson.getInt("data");
                                            Log.e("data1", "data1:"+appointCount);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    utils.showToast(Appointment_Activity.this,"预约成功",Toast.LENGTH_SHORT);
                                                    appointment_tv.setText(appointCount+"人预约");
                                                }
                                            });
                                        }
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            utils.showToast(Appointment_Activity.this,"预约失败",Toast.LENGTH_SHORT);
                                        }
                                    });
                                }
                            } else{
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            utils.showToast(Appointment_Activity.this,"您已经预约过了",Toast.LENGTH_SHORT);
                                        }
                                    });
                                }
                            }
                        }
                    // Runs whether or not a booking was made, unless if_appoint's answer failed to
                    // parse, which jumps to the outer catch and skips this query.
                    String res = HttpUtils.HttpPost("http://203.0.113.10:8080/version/get_appoint",list);
                    if(!res.equals("")){
                        jsonObject =new JSONObject(res);
                        if( jsonObject.getInt("code")==200){
                            final int  appointCount= jsonObject.getInt("data");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    appointment_tv.setText(appointCount+"人预约");
                                }
                            });
                        }
                    }


                } catch(Exception e){
                    // Errors here are only printed, and the text view keeps whatever it already
                    // showed.
                    e.printStackTrace();
                }
                }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
