/*
 * Registers a new account by phone number and SMS code, then lets the user log straight in. Clicks
 * all go through onClick: the code button checks the phone and starts GetCode on a new thread, and
 * the register button runs a chain of local checks before starting GetRegisterMessage. Each worker
 * posts a form with HttpUtils.HttpPost, reads the JSON "code" field and hands UI work back through
 * runOnUiThread. A successful registration stores UserName and PassWord in fields and swaps the
 * register layout for the login layout, whose button passes those fields to Login. One dialog
 * field is shared by the consent dialog and the loading dialogs.
 */
package com.dalvazo.client.Main;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvazo.R;
import com.dalvazo.client.ClientTool.HttpUtils;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.view.CountDownTimerUtils;
import com.dalvazo.client.view.utils;
import com.dalvazo.client.widget.anim.ActivityAnimationHelper;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;

public class RegisterActivity extends Activity  implements View.OnClickListener {

    private Context context;


    private EditText edUserName;
    private EditText edPassWord;
    private EditText edSurePassWord;

    private EditText edit_login_code;
    private TextView get_code_bt;
    private TextView layoutLogin;
    private Button layoutRegister;
    private ImageView iv_register_password;
    private ImageView iv_rigister_verity_password;
    private ImageView sl_iv;
    private TextView ag_tv;
    private TextView pa_tv;
    private TextView ty_tv;
    private LinearLayout login_ll;

    private LinearLayout register_ll;
    private TextView name_tv;
    private Button login_bt;



    /**
     * Track whether each password field shows plain text; each toggle method reads the old value
     * to pick the icon and input type, then flips it.
     */
    private boolean isshowpwd = false;
    private boolean isshowSurepwd = false;
    /**
     * Set by the focus listeners in init; onClick ignores a tap on an eye icon unless its matching
     * field holds focus.
     */
    private boolean ispwdFocusChange = false;
    private boolean isSurepwdFocusChange = false;

    /**
     * Agreement checkbox state, flipped by either sl_iv or ty_tv; registration stops with a toast
     * while it is false.
     */
    private boolean isSelect = false;
    private ClipboardManager mClipboardManager;
    private ClipboardManager.OnPrimaryClipChangedListener mOnPrimaryClipChangedListener;
    /**
     * Holds the consent dialog from onCreate until a loading dialog replaces it; worker callbacks
     * and onDestroy dismiss whichever dialog it holds at that moment.
     */
    private Dialog dialog;

    /**
     * Written by GetRegisterMessage on its worker thread and read later by the login button; both
     * stay empty strings until a registration request has run.
     */
    private String UserName = "";
    private String PassWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        this.context = this;
        // init must run before clickListener, because clickListener attaches listeners to the
        // views that init looks up.
        init();
        clickListener();
        /**
         * 修改statusbar颜色
         */

        utils.setStatusBarColor(this,R.color.allcolor,true);
        // Cancel stores refused consent, opens LoginAndRegisterActivity and finishes this screen;
        // OK stores consent and closes the dialog; the two text links open Agreement_Activity with
        // type 0 or 1 and leave the dialog open.
        dialog = utils.showPermissonDialog(RegisterActivity.this,"同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built on every click but only started by the two link cases.
                Intent intent = new Intent(RegisterActivity.this,Agreement_Activity.class);
                switch (v.getId()){
                    case R.id.dialogCancel:
                        SharedPreferencesUtil.SetConsentState(RegisterActivity.this,false);
                        dialog.dismiss();
                        startActivity(new Intent(RegisterActivity.this, LoginAndRegisterActivity.class));
                       finish();
                        break;
                    case R.id.dialogOk:
                        SharedPreferencesUtil.SetConsentState(RegisterActivity.this,true);
                        dialog.dismiss();
                        break;
                    case R.id.xy_tv:
                        intent.putExtra("type",0);
                        startActivity(intent);
                        break;
                    case R.id.ys_tv:
                        intent.putExtra("type",1);
                        startActivity(intent);
                        break;

                }
            }
        });

    }

    private void registerClipEvents() {

        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        mOnPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                if (mClipboardManager.hasPrimaryClip() && mClipboardManager.getPrimaryClip().getItemCount() > 0) {
                    CharSequence addedText = mClipboardManager.getPrimaryClip().getItemAt(0).getText();
                    Log.e("TAG", "复制、剪切的内容为：" + addedText);
                }
            }
        };

        mClipboardManager.addPrimaryClipChangedListener(mOnPrimaryClipChangedListener);
    }

    private void init() {
        login_ll = findViewById(R.id.login_ll);
        register_ll = findViewById(R.id.register_ll);
        name_tv = findViewById(R.id.name_tv);
        login_bt = findViewById(R.id.login_bt);
        layoutLogin = findViewById(R.id.layout_register_to_login);
        layoutRegister = findViewById(R.id.register_bt);
        edit_login_code = findViewById(R.id.edit_login_code);
        edUserName = findViewById(R.id.edit_register_phone);
        edPassWord = findViewById(R.id.edit_register_password);
        edSurePassWord = findViewById(R.id.edit_rigister_verity_password);
        get_code_bt = findViewById(R.id.get_code_bt);
        iv_register_password = findViewById(R.id.iv_register_password);
        iv_rigister_verity_password = findViewById(R.id.iv_rigister_verity_password);
         sl_iv = findViewById(R.id.sl_iv);
         ag_tv = findViewById(R.id.ag_tv);
         pa_tv = findViewById(R.id.pa_tv);
         ty_tv = findViewById(R.id.ty_tv);

        // These flags gate the show/hide icons, so the icon only works on the field being edited.
        edPassWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                ispwdFocusChange = hasFocus;
            }
        });
        edSurePassWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                isSurepwdFocusChange = hasFocus;
            }
        });

    }

    /**
     * Every clickable view shares this activity's onClick, which dispatches on the view id.
     */
    private void clickListener() {
        layoutLogin.setOnClickListener(this);
        layoutRegister.setOnClickListener(this);
        get_code_bt.setOnClickListener(this);
        iv_register_password.setOnClickListener(this);
        iv_rigister_verity_password.setOnClickListener(this);
        sl_iv.setOnClickListener(this);
        ag_tv.setOnClickListener(this);
        pa_tv.setOnClickListener(this);
        ty_tv.setOnClickListener(this);
        login_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.layout_register_to_login:  //切换到登录界面
                startActivity(new Intent(RegisterActivity.this, LoginAndRegisterActivity.class));
                finish();
                break;
            case R.id.get_code_bt: //发送验证码
                // Empty phone is checked before format; either failure shows a toast and returns
                // without starting a thread.
                String username = edUserName.getText().toString().trim();
                if (isEmpty(username)) {
                    Toast.makeText(context, "请填写手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isChinaPhoneLegal(username)) {
                    Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The request runs off the UI thread; GetCode posts its results back with
                // runOnUiThread.
                GetCode code = new GetCode();
                Thread thread = new Thread(code);
                thread.start();
                break;

            case R.id.iv_register_password:
                // Without focus the tap is dropped and neither the icon nor the input type
                // changes.
                if (!ispwdFocusChange) {
                    return;
                }
                user_password_state();
                break;
            case R.id.iv_rigister_verity_password:
                if (!isSurepwdFocusChange) {
                    return;
                }
                user_verity_password_state();
                break;
            case R.id.sl_iv:
            // The icon and its label share one case, so tapping either flips the flag and swaps
            // the checkbox image to match.
            case R.id.ty_tv:
                    isSelect = !isSelect;
                    sl_iv.setImageResource(isSelect?R.drawable.register_select_bg:R.drawable.register_no_select);
                break;
            case R.id.ag_tv:
                intent = new Intent(this,Agreement_Activity.class);
                intent.putExtra("type",0);
                // The tapped text view is passed to ActivityAnimationHelper along with the intent.
                ActivityAnimationHelper.startActivity(this, intent, ag_tv);

                break;
            case R.id.pa_tv:
                intent = new Intent(this,Agreement_Activity.class);
                intent.putExtra("type",1);
                ActivityAnimationHelper.startActivity(this, intent, pa_tv);

                break;
            case R.id.register_bt:  // 注册
                String resgiste_username = edUserName.getText().toString().trim();
                String resgiste_password = edPassWord.getText().toString().trim();
                String resgiste_sure_password = edSurePassWord.getText().toString().trim();
                // Checks run in a fixed order and stop at the first failure: phone, password
                // present, character set, length, confirmation present, match, code present,
                // agreement. The pattern allows only lowercase ASCII letters and digits, so
                // "Abc123" fails the character-set check while "abc123" passes.
                Pattern compile = Pattern.compile("^[a-z0-9]+$");
                Matcher matcher = compile.matcher(resgiste_password);
                boolean isLetterOrDigit = matcher.matches();

                if (isEmpty(resgiste_username)) {
                    Toast.makeText(context, "请填写手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!isChinaPhoneLegal(resgiste_username.trim())) {
                    Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isEmpty(resgiste_username)) {
                    Toast.makeText(context, "请填写用户名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isEmpty(resgiste_password)) {
                    Toast.makeText(context, "请填写密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isLetterOrDigit){
                    Toast.makeText(context, "请使用字母或数字", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Inclusive range of 6 to 11 characters: "abc12" (5) is rejected, while "abc123"
                // (6) and "abcdef12345" (11) pass.
                if (resgiste_password.length()<6 || resgiste_password.length()>11){
                    Toast.makeText(this, "请输入6-11位密码", Toast.LENGTH_LONG).show();
                    return;
                }

                if (isEmpty(resgiste_sure_password)) {
                    Toast.makeText(context, "请再次填写密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!validatesEqual(resgiste_password, resgiste_sure_password)) {
                    Toast.makeText(RegisterActivity.this, "输入密码不一致", Toast.LENGTH_LONG).show();
                    return;
                }

                // Only presence is checked here; a wrong or expired code comes back as server code
                // 500 or 900.
                if (isEmpty(edit_login_code.getText().toString().trim())) {
                    Toast.makeText(RegisterActivity.this, "请填写验证码", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!isSelect){
                    Toast.makeText(RegisterActivity.this, "请确认用户协议和隐私政策", Toast.LENGTH_LONG).show();
                    return;
                }
                //提交注册
                dialog = utils.LoadingfigDialog(RegisterActivity.this, "注册中...");
                // The loading dialog is placed in the field before the thread starts, so the
                // worker's callbacks dismiss this dialog.
                GetRegisterMessage registerMessage = new GetRegisterMessage();
                Thread resigterThread = new Thread(registerMessage);
                resigterThread.start();
                break;
            case R.id.login_bt:
                // Uses the account and password kept from the last registration request, not the
                // current text of the input fields.
                Login(UserName, PassWord);
        }
    }

    // string字符串为空，返回true
    private boolean isEmpty(String str) {
        // True for null, "" or the literal text "null" in any letter case, such as "NULL";
        // whitespace is not stripped here, so callers trim first.
        if (str == null || str.length() == 0 || str.equalsIgnoreCase("null") || str.isEmpty() || str.equals("")) {
            return true;
        }
        return false;
    }

    // 判断两个密码是否匹配正确
    private boolean validatesEqual(final String password,
                                   final String matching) {
        // False when either side is null; otherwise an exact, case-sensitive comparison.
        return ((password != null) && (matching != null) && (password
                .equals(matching)));
    }

    /**
     * 校验大陆手机号码格式
     */
    public static boolean isChinaPhoneLegal(String str) throws PatternSyntaxException {
        // Every alternative matches a three-digit prefix starting with 1, followed by exactly
        // eight digits, so only 11-digit strings pass. For "13812345678", "138" matches 13[0-9]
        // and "12345678" fills the eight digits; "1381234567" has only seven digits after the
        // prefix and fails.
        String chinaUnicom = "^((13[0-9])|(15[^4])|16[0-9]|(17[0-8])|(18[0-9])|(19[0-9])|(14[0-9])|(15[0-9]))\\d{8}$";
        return str.matches(chinaUnicom);
    }


    class GetCode implements Runnable {

        @Override
        public void run() {
            // Reads the phone field again on the worker thread instead of receiving the value
            // checked in onClick.
            String username = edUserName.getText().toString().trim();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("mobile", username));
            try {
                String url = "http://203.0.113.10:8080/user/send_smg";
                String json = HttpUtils.HttpPost(url, params);
                JSONObject jsonObject = new JSONObject(json);
                // A reply without a "code" key gives the user no feedback at all.
                if (jsonObject.has("code")) {
                    int code = jsonObject.getInt("code");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 200 shows a toast and starts a 30000 ms countdown on get_code_bt
                            // ticking every 1000 ms; 900 and 901 each show their own toast; any
                            // other code is silent.
                            if (code == 200) {
                                Toast.makeText(RegisterActivity.this, "验证码已发送到手机", Toast.LENGTH_LONG).show();
                                int color = getResources().getColor(R.color.allcolor);

                                CountDownTimerUtils timerUtils = new CountDownTimerUtils(get_code_bt, 30000L, 1000L, color);
                                timerUtils.start();

                            } else if (code == 900) {
                                utils.showToast(RegisterActivity.this, "该号码已注册",Toast.LENGTH_SHORT);

                            } else if (code == 901) {
                                utils.showToast(RegisterActivity.this, "上一次验证码未过期",Toast.LENGTH_SHORT);

                            }
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("GetCode", "error:" + e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Dismisses whatever the shared field holds, which on this path may still
                        // be the consent dialog.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The toast depends only on whether the exception text contains "address";
                        // every other failure, including JSON parse errors, gets the generic
                        // message.
                        if (e.toString().contains("address")) {
                            utils.showToast(RegisterActivity.this, "网络错误", Toast.LENGTH_SHORT);
                        } else {
                            utils.showToast(RegisterActivity.this, "请求数据异常，请重新操作或联系客服", Toast.LENGTH_SHORT);

                        }
                    }
                });
            }
        }
    }

    /**
     * The icon is chosen before the flag flips. Starting hidden (false): the icon becomes
     * s_showpwd, the field switches to the visible-password type and the flag becomes true; the
     * next tap sets text class with password variation, the s_hide_pwd icon, and false again.
     */
    private void user_password_state() {
        iv_register_password.setImageResource(isshowpwd ? R.drawable.s_hide_pwd : R.drawable.s_showpwd);
        if (!isshowpwd) {
            edPassWord.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            edPassWord.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        }
        isshowpwd = !isshowpwd;

    }

    /**
     * Same toggle as user_password_state, applied to the confirmation field and its own flag
     * isshowSurepwd.
     */
    private void user_verity_password_state() {
        iv_rigister_verity_password.setImageResource(isshowSurepwd ? R.drawable.s_hide_pwd : R.drawable.s_showpwd);
        if (!isshowSurepwd) {
            edSurePassWord.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            edSurePassWord.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        }
        isshowSurepwd = !isshowSurepwd;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing dialog so it does not outlive the activity's window.
        if (null != dialog) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    class GetRegisterMessage implements Runnable {

        @Override
        public void run() {
            // Stored in fields rather than locals so the login button can reuse them after a
            // successful registration.
            UserName = edUserName.getText().toString().trim();
            PassWord = edPassWord.getText().toString().trim();
            String verifyCode = edit_login_code.getText().toString().trim();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The phone number is sent as both "account" and "mobile".
            params.add(new BasicNameValuePair("account", UserName));
            params.add(new BasicNameValuePair("password", PassWord));
            params.add(new BasicNameValuePair("mobile", UserName));
            params.add(new BasicNameValuePair("code", verifyCode));
            try {
                String url = "http://203.0.113.10:8080/user/register";
                String json = HttpUtils.HttpPost(url, params);
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("code")) {
                    int code = jsonObject.getInt("code");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The loading dialog closes before any result handling, whatever the
                            // code.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            // 200 shows the account in name_tv, hides the register layout and
                            // shows the login layout; 500, 501, 505 and 900 each map to a toast,
                            // 901 and 902 share one; any other code only closes the dialog.
                            switch (code) {
                                case 200:
                                    utils.showToast(RegisterActivity.this,"注册成功", Toast.LENGTH_SHORT);

                                    name_tv.setText("账号 "+UserName);
                                    register_ll.setVisibility(View.GONE);
                                    login_ll.setVisibility(View.VISIBLE);
                                    break;
                                case 500:
                                    utils.showToast(RegisterActivity.this,"验证码错误", Toast.LENGTH_SHORT);

                                    break;
                                case 501:
                                    utils.showToast(RegisterActivity.this,"账号长度错误", Toast.LENGTH_SHORT);

                                    break;
                                case 505:
                                    utils.showToast(RegisterActivity.this,"注册失败", Toast.LENGTH_SHORT);

                                    break;
                                case 901:
                                case 902:
                                    utils.showToast(RegisterActivity.this,"账号已存在", Toast.LENGTH_SHORT);

                                    break;
                                case 900:
                                    utils.showToast(RegisterActivity.this,"验证码过期", Toast.LENGTH_SHORT);
                                    break;
                            }
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("GetCode", "error:" + e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same failure handling as GetCode: close the dialog, then pick the toast
                        // by whether the exception text contains "address".
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (e.toString().contains("address")) {
                            utils.showToast(RegisterActivity.this,"网络错误", Toast.LENGTH_SHORT);

                        } else {
                            utils.showToast(RegisterActivity.this,"请求数据异常，请重新操作或联系客服", Toast.LENGTH_SHORT);

                        }
                    }
                });
            }
        }
    }


    /**
     * Shows the loading dialog on the calling thread, then posts account and password from a new
     * thread. On 200 it reads the token from the nested "data" object and, back on the UI thread,
     * saves login state, name and password and calls LoginAndRegisterActivity.GetLevel.
     */
    public void Login(final String strName, final String strPass) {
        dialog = utils.LoadingfigDialog(RegisterActivity.this, "登录中...");
        Thread thread = new Thread() {

            @Override
            public void run() {
                // 根据用户输入的用户名和密码访问服务器
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("account", strName));
                params.add(new BasicNameValuePair("password", strPass));
                String strMsg = null;
                try {
                    strMsg = HttpUtils.HttpPost("http://203.0.113.10:8080/user/login", params);

                    // Uses the shared jsonObject field, which is reassigned below to the nested
                    // data object.
                    jsonObject = new JSONObject(strMsg);
                    if (jsonObject.has("code")) {

                        final int code = jsonObject.getInt("code");
                        if (code == 200) {
                            // "data" is read as a string and parsed again as its own object to
                            // reach "token"; a missing key throws into the catch below.
                            String data = jsonObject.getString("data");
                            jsonObject = new JSONObject(data);
                                String token = jsonObject.getString("token");
                                // The token is saved on the worker thread, before the UI-thread
                                // step that stores the remaining login values.
                                SharedPreferencesUtil.settoken(RegisterActivity.this, token);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    SharedPreferencesUtil.SetLoginState(RegisterActivity.this, true);
                                    SharedPreferencesUtil.setuser(RegisterActivity.this,strName);
                                    SharedPreferencesUtil.SetPwd(RegisterActivity.this,strPass);
                                    LoginAndRegisterActivity.GetLevel(RegisterActivity.this);
                                }
                            });

                        } else {
                            // 显示登录失败的信息
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Any non-200 code gets the same wrong-account-or-password
                                    // toast.
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    utils.showToast(RegisterActivity.this, "账号或者密码错误", Toast.LENGTH_SHORT);
                                }
                            });
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // Same split as the other requests: "address" in the exception text
                            // means the network toast, anything else the generic one.
                            if (e.toString().contains("address")) {
                                utils.showToast(RegisterActivity.this, "网络错误", Toast.LENGTH_SHORT);
                            } else {
                                utils.showToast(RegisterActivity.this, "请求数据异常，请重新操作或联系客服", Toast.LENGTH_SHORT);
                            }
                        }
                    });
                    Log.e("GetCode", "error:" + e.toString());

                }
            }
        };
        thread.start();
    }

    /**
     * Holds the response being parsed by Login: first the outer reply, then its "data" object.
     */
    private JSONObject jsonObject;

}
