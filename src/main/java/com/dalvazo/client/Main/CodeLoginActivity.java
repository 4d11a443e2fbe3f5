/*
 * Logs a user in with a phone number and an SMS code. Tapping code_tv checks the number, then the
 * GetCode thread posts it to the send endpoint and, on success, starts a 30-second countdown on
 * the link. Tapping the login button checks the number, the code and the agreement toggle, then
 * CodeLogin posts them and stores the returned token. GetLevel then fetches card details with that
 * stored token, saves them and opens MainActivity. All network calls run on plain threads and
 * return to the UI through runOnUiThread, sharing the strName, jsonObject and dialog fields with
 * the click handler.
 */
package com.dalvazo.client.Main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvazo.R;
import com.dalvazo.client.ClientTool.HttpUtils;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.view.CountDownTimerUtils;
import com.dalvazo.client.view.utils;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeLoginActivity extends Activity implements View.OnClickListener {

    private ImageView back_iv;
    private EditText edit_name, edit_pwd;
    private TextView pa_tv, ty_tv;
    private TextView code_tv;
    private TextView ag_tv;
    private ImageView sl_iv;
    private Button longin_bt;
    /**
     * Holds first the whole response and then its nested "data" object. CodeLogin and GetLevel
     * both reassign it from their own worker threads.
     */
    private JSONObject jsonObject;
    /**
     * Loading dialog created by CodeLogin; it stays null until the first login attempt, which is
     * why every dismissal checks for null first.
     */
    private Dialog dialog;
    /**
     * Transition animations read from the launching intent in initData; they default to the
     * platform fade in and fade out.
     */
    private int inAnim;
    private int outAnim;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        utils.setStatusBarColor(CodeLoginActivity.this, R.color.white, true);
        setContentView(R.layout.activity_codelogin);
        // Stores this activity in the shared SystemInfo.g_hContext field, where other code can
        // read it.
        SystemInfo.g_hContext = this;
        init();
        clickListener();

    }

    private void init() {
        back_iv = (ImageView) findViewById(R.id.back_iv);
        longin_bt = (Button) findViewById(R.id.longin_bt);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_pwd = (EditText) findViewById(R.id.edit_pwd);
        code_tv = (TextView) findViewById(R.id.code_tv);
        sl_iv = (ImageView) findViewById(R.id.sl_iv);
        ag_tv = (TextView) findViewById(R.id.ag_tv);
        pa_tv = (TextView) findViewById(R.id.pa_tv);
        ty_tv = (TextView) findViewById(R.id.ty_tv);
        // setFlags replaces the paint's whole flag set, so anti-aliasing is switched back on after
        // the underline flag is set.
        code_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        code_tv.getPaint().setAntiAlias(true);
    }

    private void clickListener() {
        back_iv.setOnClickListener(this);
        code_tv.setOnClickListener(this);
        longin_bt.setOnClickListener(this);
        sl_iv.setOnClickListener(this);
        ag_tv.setOnClickListener(this);
        pa_tv.setOnClickListener(this);
        ty_tv.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        // Looks the views up again when the activity returns from being stopped; the layout is not
        // inflated again, so these are the same views that clickListener already wired.
        init();
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * GetCode reads this field from its worker thread instead of taking a copy, so it sees the
     * value from the most recent click.
     */
    private String strName="";
    /**
     * Starts false, so login is refused until sl_iv or ty_tv has been tapped an odd number of
     * times.
     */
    private boolean isSelect = false;

    @Override
    public void onClick(View v) {
        // Both inputs are read and trimmed on every click, including back and agreement clicks,
        // which ignore them.
        strName = edit_name.getText().toString().trim();
        final String code = edit_pwd.getText().toString().trim();
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.code_tv:
                // Checks run in order: an empty number, then the number format, and only then the
                // request is sent.
                if (isEmpty(strName)) {
                    Toast.makeText(CodeLoginActivity.this, "请填写手机号码", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (!isChinaPhoneLegal(strName.trim())) {
                        Toast.makeText(CodeLoginActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        GetCode getCode = new GetCode();
                        new Thread(getCode).start();
                    }
                }
                break;
            case R.id.longin_bt:
                if (isEmpty(strName)) {
                    Toast.makeText(CodeLoginActivity.this, "请填写手机号码", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (!isChinaPhoneLegal(strName.trim())) {
                        Toast.makeText(CodeLoginActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (isEmpty(code)) {
                            Toast.makeText(CodeLoginActivity.this, "请填写验证码", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            // Only the exact string "0" is rejected here; "00" passes on to the
                            // agreement check.
                            if (code.equals("0")) {
                                Toast.makeText(CodeLoginActivity.this, "请填写正确的验证码", Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                if (isSelect) {
                                    CodeLogin(strName, code);

                                } else {
                                    Toast.makeText(CodeLoginActivity.this, "请确认用户协议和隐私政策", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        }
                    }
                }

                break;
            case R.id.sl_iv:
            case R.id.ty_tv:
                // The image and the text both flip the same flag, and the icon is swapped to show
                // the new state.
                isSelect = !isSelect;
                sl_iv.setImageResource(isSelect ? R.drawable.date_select : R.drawable.date_no_select);
                break;
            case R.id.ag_tv:
                Intent ag_intent = new Intent(CodeLoginActivity.this,Agreement_Activity.class);
                // ag_tv opens Agreement_Activity with type 0, and pa_tv opens it with type 1.
                ag_intent.putExtra("type",0);
                startActivity(ag_intent);
                break;
            case R.id.pa_tv:
                Intent pa_intent = new Intent(CodeLoginActivity.this,Agreement_Activity.class);
                pa_intent.putExtra("type",1);
                startActivity(pa_intent);
                break;
        }
    }

    class GetCode implements Runnable {
        @Override
        public void run() {
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            // The phone number is sent as the form field "mobile".
            list.add(new BasicNameValuePair("mobile", strName));

            try {
                final String data = HttpUtils.HttpPost("http://203.0.113.10:8080/user/send_smg", list);
                JSONObject jsonobject = new JSONObject(data);
                Log.e("data", "date:" + data);

                // If the response has no "code" key, no toast is shown and no countdown starts.
                final Boolean has_code;
                if (jsonobject.has("code")) {
                    has_code = true;
                } else {
                    has_code = false;
                }
                final int code;

                if (has_code) {
                    code = jsonobject.getInt("code");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Codes 200 and 900 take the same path; 901 shows a notice that the
                            // earlier code has not yet expired; any other code is silently
                            // ignored.
                            switch (code) {
                                case 200:
                                case 900:
                                    Toast.makeText(CodeLoginActivity.this, "验证码已发送到手机", Toast.LENGTH_LONG).show();
                                    int unenableclick = getResources().getColor(R.color.allcolor);
                                    // A total of 30 × 1000 ms with a 1000 ms interval gives 30
                                    // one-second ticks on code_tv, using the allcolor resource as
                                    // its disabled color.
                                    CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(code_tv, 30 * 1000, 1000, unenableclick);
                                    countDownTimerUtils.start();
                                    break;
                                case 901://上一次验证码未过期
                                    utils.showToast(CodeLoginActivity.this, "上一次验证码未过期", Toast.LENGTH_SHORT);
                                    break;
                            }

                        }
                    });
                }

            } catch (Exception e) {
                // Any failure ends here, including a response that is not valid JSON. Exception
                // text containing "address" is shown as a network error, and anything else gets
                // the generic request-failure message.
                e.printStackTrace();
                Log.e("GetCode", "error:" + e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // GetCode never creates a dialog itself; this only dismisses a login
                        // dialog if one is still showing.
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                        if (e.toString().contains("address")) {
                            utils.showToast(CodeLoginActivity.this, "网络错误", Toast.LENGTH_SHORT);
                        } else {
                            utils.showToast(CodeLoginActivity.this, "请求数据异常，请重新操作或联系客服", Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the animation extras on every resume, so inAnim and outAnim are set before onPause
        // or onDestroy uses them.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // overridePendingTransition applies to the next transition, so leaving or covering this
        // screen uses the animations from the intent.
        overridePendingTransition(inAnim, outAnim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        overridePendingTransition(inAnim, outAnim);
    }

    private void initData() {
        //从前一个页面跳转时获取传递的数据
        inAnim = getIntent().getIntExtra("InAnim", android.R.anim.fade_in);
        outAnim = getIntent().getIntExtra("OutAnim", android.R.anim.fade_out);
    }

    public void CodeLogin(final String strName, final String code) {
        // The dialog is shown on the UI thread before the worker starts, and each outcome below
        // dismisses it through runOnUiThread.
        dialog = utils.LoadingfigDialog(CodeLoginActivity.this, "登录中...");
        new Thread() {
            @Override
            public void run() {
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("account", strName));
                list.add(new BasicNameValuePair("code", code));
                try {
                    final String strMsg = HttpUtils.HttpPost("http://203.0.113.10:8080/user/register_and_login", list);
                    // The response carries the session token, so its body is not logged
                    Log.e("HttpUtils", "Login：response received");
                    jsonObject = new JSONObject(strMsg);
                    // A response without a "code" key runs no branch, so the dialog is not
                    // dismissed and no message appears.
                    if (jsonObject.has("code")) {
                        if (jsonObject.getInt("code") == 200) {
                            // "data" is itself a JSON string and is parsed again. A missing
                            // "token" or "first" throws, which leads to the catch block's generic
                            // message.
                            String data = jsonObject.getString("data");
                            jsonObject = new JSONObject(data);
                            String token = jsonObject.getString("token");
                            String first = jsonObject.getString("first");
                            // The token is saved before GetLevel runs, because GetLevel reads it
                            // back from preferences instead of taking it as an argument.
                            SharedPreferencesUtil.settoken(CodeLoginActivity.this,token);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialog != null) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                    SharedPreferencesUtil.SetLoginState(CodeLoginActivity.this, true);
                                    SharedPreferencesUtil.setuser(CodeLoginActivity.this, strName);
                                    SharedPreferencesUtil.SetPwd(CodeLoginActivity.this, "123abc");
                                    // Runs after login state and user name are stored, passing on
                                    // the "first" value from the login response.
                                    GetLevel(first);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialog != null) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                    utils.showToast(CodeLoginActivity.this, "验证码错误", Toast.LENGTH_SHORT);
                                }
                            });
                        }
                    }

                } catch (final Exception e) {
                    // Same handling as in GetCode: the dialog is dismissed, then either the
                    // network-error or the generic message is chosen by whether the exception text
                    // contains "address".
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                            if (e.toString().contains("address")) {
                                utils.showToast(CodeLoginActivity.this, "网络错误", Toast.LENGTH_SHORT);
                            } else {
                                utils.showToast(CodeLoginActivity.this, "请求数据异常，请重新操作或联系客服", Toast.LENGTH_SHORT);
                            }
                        }
                    });
                    Log.e("GetCode", "error:" + e.toString());
                }
            }
        }.start();
    }

    public void GetLevel(final String first) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String token = SharedPreferencesUtil.gettoken(CodeLoginActivity.this);
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("token", token));
                try {
                    final String strMsg = HttpUtils.HttpPost("http://203.0.113.10:8080/user/getUserCardInfo", list);
                    Log.e("GetLevel", "strMsg:" + strMsg);
                    // An empty response skips everything, so the user stays on this screen.
                    if (!strMsg.equals("")) {
                        try {
                            jsonObject = new JSONObject(strMsg);
                            // The UI step sits outside this check, so a non-200 code still opens
                            // MainActivity, only without saving card details. A JSONException
                            // skips the navigation.
                            if (jsonObject.getInt("code") == 200) {
                                String data = jsonObject.getString("data");
                                jsonObject = new JSONObject(data);
                                String start_time = jsonObject.getString("start_time");
                                String expired_date = jsonObject.getString("expired_date");
                                int count = jsonObject.getInt("num");
                                String level = jsonObject.getString("level");
                                SharedPreferencesUtil.SetStartTime(CodeLoginActivity.this, start_time);
                                SharedPreferencesUtil.SetEndTime(CodeLoginActivity.this, expired_date);
                                SharedPreferencesUtil.SetLevel(CodeLoginActivity.this, level);
                                SharedPreferencesUtil.setCount(CodeLoginActivity.this, count);
                                SharedPreferencesUtil.Setfirst(CodeLoginActivity.this, first);
                                Log.e("getcount", "CountAll:"+count);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.setClass(CodeLoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    // An IOException is only printed, so the user stays on this screen with no
                    // message.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Requires exactly 11 digits: a two- or three-digit prefix from the listed 13–19 ranges, then
     * digits to fill. For example, a number starting "179" is rejected, since 17 allows only 0–8
     * as the third digit.
     */
    public static boolean isChinaPhoneLegal(String str) throws PatternSyntaxException {
        String regExp = "^((13[0-9])|(15[^4])|16[0-9]|(17[0-8])|(18[0-9])|(19[0-9])|(14[0-9])|(15[0-9]))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    private boolean isEmpty(String string) {
        // Also treats the literal text "null" in any case as empty, so "NULL" fails as a missing
        // phone number or code.
        return string == null || string.length() == 0 || string.equalsIgnoreCase("null") || string.isEmpty() || string.equals("");
    }
}
