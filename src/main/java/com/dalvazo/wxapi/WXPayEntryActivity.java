/*
 * Receives the payment result that the WeChat open SDK delivers to this activity, both when it is
 * created and on later intents, and acts on it. onResp records success or failure in paycode,
 * shows a toast and signals one of two shared controller singletons. A background thread then
 * reports the code and BuyDetailActivity's order id to the server. On failure the activity
 * finishes. On success GetLevel starts a second thread that may post shipping details, then
 * fetches the member card info, stores it in shared preferences and opens MainActivity with the
 * new level.
 */
package com.dalvazo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dalvazo.R;
import com.dalvazo.client.ClientTool.HttpUtils;
import com.dalvazo.client.ClientTool.Interface.PlayCallControl;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.ClientTool.utils.StartTestControl;
import com.dalvazo.client.Main.BuyDetailActivity;
import com.dalvazo.client.Main.BuySoftCountActivity;
import com.dalvazo.client.Main.MainActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    /**
     * SDK handle; handleIntent on it parses an incoming intent and calls back onReq or onResp on
     * this activity.
     */
    private IWXAPI api;
    /**
     * Reused by GetLevel, first for the outer response and then for its nested data object.
     */
    private JSONObject jsonObject;
    /**
     * Code sent to the server: "1" after a successful payment and "0" otherwise; it also decides
     * whether the report thread finishes the activity or continues to GetLevel.
     */
    private String paycode = "0";
    /**
     * Set once the second report has been posted so that later results skip it; cleared in
     * onDestroy.
     */
    private boolean isdy = false;
    private StartTestControl startTestControl;
    private PlayCallControl playCallControl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_result);

        // The SDK object has to exist before handleIntent, and passing this activity as the
        // handler routes the launching intent's result into onResp.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        startTestControl = StartTestControl.getControl();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest result when the activity is reused
        // instead of recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.e("onReq", "req:" + req.getType());
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("onResp", "resp:" + resp.errCode);
        // Looked up on every response; either controller or its client may be absent, which is why
        // each use is guarded by null checks.
        playCallControl = PlayCallControl.getControl();
        // Only pay responses are handled; other response types are logged and otherwise ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // An errCode of 0 means the payment succeeded, and any other value takes the failure
            // branch.
            if (resp.errCode == 0) {
                paycode = "1";
                Toast.makeText(this, "支付成功，后台通道开通中...", Toast.LENGTH_LONG).show();
                if (startTestControl != null) {
                    if (startTestControl.getClientController() != null) {
                        startTestControl.getClientController().StopTime(true);
                    }
                }


            } else {
                paycode = "0";
                if (playCallControl != null) {
                    if (playCallControl.getClientController() != null) {
                        playCallControl.getClientController().PlayCall(false);
                    }
                }

                Toast.makeText(this, "支付失败，请重试", Toast.LENGTH_SHORT).show();
            }


            // The network calls run off the main thread; paycode is read inside the thread, so it
            // carries the value set just above.
            new Thread() {
                @Override
                public void run() {
                    String strMsg;
                    //创建一个集合，封装请求参数
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("code", paycode));
                    // The order id is a static field on BuyDetailActivity, so it has to be set
                    // there before the payment result arrives.
                    params.add(new BasicNameValuePair("orderid", BuyDetailActivity.orderid));
                    String strMsg2;
                    try {
                        strMsg = HttpUtils.HttpPost("http://203.0.113.10:8080/order/wechatreturn", params);
                        Log.e("HttpUtils", "paycode：" + paycode + "orderid:" + BuyDetailActivity.orderid);
                        // The second report goes out only when the first reply is not the literal
                        // string 调起 and isdy is still false.
                        if (!"调起".equals(strMsg) && !isdy) {
                            strMsg2 = HttpUtils.HttpPost("http://203.0.113.10:8080/order/alipayreturn", params);
                            Log.e("HttpUtils", "paycode2222：" + paycode + "orderid:" + BuyDetailActivity.orderid + "strMsg2:" + strMsg2);
                            isdy = true;
                        }
                    } catch (Exception e) {
                        // Errors from either post are only printed, so the flow still reaches the
                        // finish-or-refresh step below.
                        e.printStackTrace();
                    }
                    // A failed payment ends here by closing the activity; a successful one goes on
                    // to refresh the membership data.
                    if (paycode.equals("0")) {
                        finish();
                    } else {
                        GetLevel();
                    }
                }
            }.start();
        }
    }

    /**
     * Starts a thread that, for purchase type 3, first posts the delivery details. It then
     * requests the card info tied to the stored token and, on a 200 code, saves start time,
     * expiry, level and count before handing over to MainActivity.
     */
    public void GetLevel() {
        new Thread() {
            String GET_MEMBERINFO = "http://203.0.113.10:8080/user/getUserCardInfo";
            String POST_ADDRESS = "http://203.0.113.10:8080/user/getaddress";

            @Override
            public void run() {
                super.run();
                if (BuyDetailActivity.type == 3) {
                    // Calendar.MONTH is zero-based, so 1 is added; the parts are not zero-padded,
                    // so a single-digit month or day stays one digit.
                    String time = Calendar.getInstance().get(Calendar.YEAR) + "-" +
                            (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" +
                            Calendar.getInstance().get(Calendar.DATE);
                    String user = SharedPreferencesUtil.getuser(WXPayEntryActivity.this);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // Name, address and phone come from static fields on BuySoftCountActivity, and
                    // account is the user stored locally.
                    params.add(new BasicNameValuePair("username", BuySoftCountActivity.name));
                    params.add(new BasicNameValuePair("useraddress", BuySoftCountActivity.Address));
                    params.add(new BasicNameValuePair("userphone", BuySoftCountActivity.phone));
                    params.add(new BasicNameValuePair("account", user));
                    params.add(new BasicNameValuePair("placedate", time));
                    Log.e("GetLevel", "username:" + BuySoftCountActivity.name + BuySoftCountActivity.phone +
                            BuySoftCountActivity.Address);
                    try {
                        // A failed address post is only printed and does not stop the card-info
                        // request below.
                        String strMsg = HttpUtils.HttpPost(POST_ADDRESS, params);
                        Log.e("GetLevel", "POST_ADDRESS:" + strMsg);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The stored token identifies the user for the card-info request.
                String token = SharedPreferencesUtil.gettoken(WXPayEntryActivity.this);

                //创建一个集合，封装请求参数
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("token", token));
                String strMsg;
                try {
                    strMsg = HttpUtils.HttpPost(GET_MEMBERINFO, params);
                    Log.e("GetLevel", "strMsg:" + strMsg);
                    // An empty reply skips parsing; a non-200 code or a JSON error leaves the
                    // activity open with nothing stored.
                    if (!strMsg.equals("")) {
                        try {
                            jsonObject = new JSONObject(strMsg);
                            if (jsonObject.getInt("code") == 200) {
                                String result = jsonObject.getString("data");
                                // The data field holds a JSON string, so it is parsed a second
                                // time to read its fields.
                                jsonObject = new JSONObject(result);
                                String starTime = jsonObject.getString("start_time");
                                String endTime = jsonObject.getString("expired_date");
                                int count = jsonObject.getInt("num");
                                final String goods_level = jsonObject.getString("level");
                                // All four values are written to shared preferences before the
                                // navigation step is posted.
                                SharedPreferencesUtil.SetStartTime(WXPayEntryActivity.this, starTime);
                                SharedPreferencesUtil.SetEndTime(WXPayEntryActivity.this, endTime);
                                SharedPreferencesUtil.SetLevel(WXPayEntryActivity.this, goods_level);
                                SharedPreferencesUtil.setCount(WXPayEntryActivity.this, count);
                                Log.e("getcount", "CountAll:" + count);
                                // Navigation is posted to the main thread; goods_level is declared
                                // final so the anonymous Runnable can capture it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(WXPayEntryActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        // startActivity only queues the launch, so the static
                                        // level is set before MainActivity's creation can run on
                                        // this same thread.
                                        MainActivity.level = goods_level;
                                        finish();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isdy = false;
    }
}
