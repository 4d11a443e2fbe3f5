/*
 * Provides the screen for recovering or changing a password with an SMS verification code.
 * onCreate reads the "type" extra to pick the title, init binds the views and focus listeners, and
 * clickListener routes every click to onClick. The change button validates the form, shows a
 * loading dialog and runs AlterMessage on a new thread. The get-code button checks the phone
 * number and runs GetCode, which starts a 30-second countdown on success. Both workers post
 * results back with runOnUiThread, and the shared dialog field is dismissed there and in
 * onDestroy.
 */
package com.dalvazo.client.Main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvazo.R;
import com.dalvazo.client.ClientTool.HttpUtils;
import com.dalvazo.client.view.CountDownTimerUtils;
import com.dalvazo.client.view.utils;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;

public class ForgetPwdActivity extends Activity  implements View.OnClickListener{
    private Context context;
    private Dialog dialog;
    private LinearLayout  register_ll,login_ll;
    private TextView layoutLogin;
    private Button layoutRegister,login_bt;
    private EditText edit_login_code;
    private EditText edUserName;
    private EditText edPassWord;
    private EditText edSurePassWord;
    private TextView get_code_bt;
    private TextView back_tv,name_tv;//back_tv返回
    private ImageView  iv_register_password,//显示密码
            iv_rigister_verity_password;//显示确认密码
    private JSONObject jsonObject;
    /**
     * Visibility state of the password box: false means hidden; the eye icon's click flips it
     * after swapping the input type.
     */
    private boolean isshowpwd = false;
    private boolean isshowSurepwd = false;
    /**
     * Set by the focus listeners in init; the eye icons react only while their own box has focus.
     */
    private boolean ispwdFocusChange = false;
    private boolean isSurepwdFocusChange = false;
    private boolean isSelect=false;
    /**
     * Written by AlterMessage on its worker thread and read back in its UI callback to show the
     * account name; onClick declares locals of the same names that shadow these.
     */
    private String UserName = "";
    private String PassWord = "";//密码
    /**
     * A missing "type" extra defaults to 0, which gives the recover-password title; any other
     * value gives the change-password title.
     */
    private int type=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);
        context=this;
        type=getIntent().getIntExtra("type",0);
        // init must run first, because clickListener attaches listeners to the views that init
        // looks up.
        init();
        clickListener();
        utils.setStatusBarColor(this, R.color.allcolor, true);
    }

    private void init() {
        login_ll=(LinearLayout)findViewById(R.id.login_ll);
        register_ll = (LinearLayout) findViewById(R.id.register_ll);

        back_tv= (TextView) findViewById(R.id.back_tv);
        back_tv.setText(type == 0 ?"找回密码":"修改密码");
        name_tv=(TextView)findViewById(R.id.name_tv);
        login_bt=(Button)findViewById(R.id.login_bt);
        layoutLogin=(TextView)findViewById(R.id.layout_register_to_login);
        layoutRegister= (Button) findViewById(R.id.register_bt);

        edit_login_code= (EditText) findViewById(R.id.edit_login_code);

        edUserName = (EditText) findViewById(R.id.edit_register_phone);//手机号码
        edPassWord = (EditText) findViewById(R.id.edit_register_password);//密码
        edSurePassWord = (EditText) findViewById(R.id.edit_rigister_verity_password);//重复密码
        get_code_bt=(TextView)findViewById(R.id.get_code_bt);

        iv_register_password = (ImageView) findViewById(R.id.iv_register_password);//显示密码
        iv_rigister_verity_password = (ImageView) findViewById(R.id.iv_rigister_verity_password);//再次显示密码
        //记录密码框是否有焦点
        edPassWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ispwdFocusChange = hasFocus;
            }
        });
        //记录确认密码框是否有焦点
        edSurePassWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isSurepwdFocusChange = hasFocus;
            }
        });


    }

    //添加监听
    private void clickListener() {
        layoutLogin.setOnClickListener(this);
        layoutRegister.setOnClickListener(this);
        get_code_bt.setOnClickListener(this);
        iv_register_password.setOnClickListener(this);
        iv_rigister_verity_password.setOnClickListener(this);
        back_tv.setOnClickListener(this);
        login_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String UserName = "";
        String PassWord = "";
        String SurePassWord = "";    //第二次输入的密码
        Pattern pwdPatternName ;
        boolean pwdresult;            //是否只含字母或数字
        Intent intent;
        switch (view.getId()){
            case R.id.back_tv:
                finish();
                break;
            case R.id.login_bt:
                //跳去登录
                finish();
                break;
            case R.id.layout_register_to_login://登录
                intent = new Intent(this, LoginAndRegisterActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.iv_register_password://显示密码
                // Without focus the tap is ignored, so neither the icon nor the input type nor the
                // state changes.
                if(!ispwdFocusChange){//没有焦点
                    return;
                }
                // The icon is chosen from the state before it flips: when hidden (false), it
                // becomes s_showpwd as the text is revealed.
                iv_register_password.setImageResource(isshowpwd == true ? R.drawable.s_hide_pwd : R.drawable.s_showpwd);
                if (!isshowpwd) {
                    edPassWord.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//显示密码
                } else {
                    edPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//隐藏密码
                }
                isshowpwd = !isshowpwd;//改变密码显示状态
                break;
            case R.id.iv_rigister_verity_password://再次显示密码
                if(!isSurepwdFocusChange){
                    return;
                }
                // Same toggle as the first box, driven by its own focus flag and state flag, so
                // the two boxes switch independently.
                iv_rigister_verity_password.setImageResource(isshowSurepwd == true ? R.drawable.s_hide_pwd : R.drawable.s_showpwd);
                //判断密码显示状态
                if(!isshowSurepwd) {
                    edSurePassWord.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//显示密码
                } else{
                    edSurePassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//隐藏密码
                }
                isshowSurepwd=!isshowSurepwd;
                break;
            case R.id.register_bt://修改密码
                UserName = edUserName.getText().toString().trim(); //用户名
                PassWord = edPassWord.getText().toString().trim(); // 密码
                SurePassWord = edSurePassWord.getText().toString().trim();//第二次输入的密码
                // Anchored and checked with matches(), so the whole password must be lowercase
                // letters or digits: "abc123" passes, while "Abc123" or "abc 12" gets the
                // letters-or-digits prompt.
                pwdPatternName = Pattern
                        .compile("^[a-z0-9]+$");
                Matcher pwdmatchername = pwdPatternName
                        .matcher(PassWord);
                pwdresult = pwdmatchername.matches();

                // Checks run in order: phone empty, phone format, password empty, character set,
                // length, confirmation empty, equality, code empty. The first failure shows a
                // toast and returns before any request is made.
                if (isEmpty(UserName)) {
                    Toast.makeText(context, "请填写手机号码", Toast.LENGTH_SHORT)
                            .show();//打印显示后会自动消失
                    return;
                } else if (!isChinaPhoneLegal(UserName.trim())) {
                    Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT)
                            .show();//打印显示后会自动消失
                    return;
                }
                if (isEmpty(UserName)) {
                    Toast.makeText(context, "请填写用户名", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (isEmpty(PassWord)) {
                    Toast.makeText(context, "请填写密码", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (!pwdresult) {
                    Toast.makeText(context, "请使用字母或数字", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // Trimmed length must be between 6 and 11: "abc12" (5) is rejected, "abc123" (6)
                // and "abcde123456" (11) pass, and 12 characters are rejected.
                if (PassWord.length() < 6 || PassWord.length() > 11)
                {
                    Toast.makeText(ForgetPwdActivity.this, "请输入6-11位密码",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                if (isEmpty(SurePassWord)) {
                    Toast.makeText(context, "请再次填写密码", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // Compares the trimmed texts case-sensitively, so "abc123" and "ABC123" do not
                // match.
                if (!validatesEqual(PassWord, SurePassWord)) {
                    Toast.makeText(ForgetPwdActivity.this, "输入密码不一致",
                            Toast.LENGTH_LONG).show();
                    return;
                }

                if (isEmpty(edit_login_code.getText().toString().trim())) {
                    Toast.makeText(ForgetPwdActivity.this, "请填写验证码",
                            Toast.LENGTH_LONG).show();
                    return;
                }

                // Kept in a field so the worker's UI callbacks and onDestroy can dismiss it.
                dialog = utils.LoadingfigDialog(ForgetPwdActivity.this, "密码修改中...");
                AlterMessage alterMessage=new AlterMessage();
                // The request runs off the main thread; AlterMessage reads the boxes again instead
                // of taking the values checked here.
                new Thread(alterMessage).start();
                //修改密码

                break;
            case R.id.get_code_bt://获取验证码
                 // Only the phone number is validated before a code is requested, and no loading
                 // dialog is shown for this request.
                 String phone = edUserName.getText().toString().trim(); //用户名
                if (isEmpty(phone)) {
                    Toast.makeText(context, "请填写手机号码", Toast.LENGTH_SHORT)
                            .show();//打印显示后会自动消失
                    return;
                } else if (!isChinaPhoneLegal(phone)) {
                    Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT)
                            .show();//打印显示后会自动消失
                    return;
                }
                GetCode getCode=new GetCode();
                new  Thread(getCode).start();
                break;
        }
    }
    /**
     * Returns true for null, for an empty string and for the text "null" in any letter case.
     * Callers trim first, so "   " also counts as empty.
     */
    private boolean isEmpty(String string) {
        if (string == null || string.length() == 0
                || string.equalsIgnoreCase("null") || string.isEmpty()
                || string.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    //判断是否相等,用来比较二次输入的密码是否一致
    private boolean validatesEqual(String password, String matching) {
        if (password != null && matching != null && password.equals(matching)) {
            return true;
        } else {
            return false;
        }
    }

    //手机号码有效
    public static boolean isChinaPhoneLegal(String str)
            throws PatternSyntaxException {
        String regExp = "^((13[0-9])|(15[^4])|(166)|(17[0-8])|(18[0-9])|(19[0-9])|(14[0-9])|(15[0-9]))\\d{8}$";

        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }
    /**
     * 修改密码(网络请求)
     */
    class AlterMessage implements Runnable {
        @Override
        public void run() {
            UserName = edUserName.getText().toString().trim();
            PassWord = edPassWord.getText().toString().trim();
            String smsCode=edit_login_code.getText().toString().trim();
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();// 传给后台的参数
            pairs.add(new BasicNameValuePair("password", PassWord));
            pairs.add(new BasicNameValuePair("mobile", UserName));
            pairs.add(new BasicNameValuePair("code", smsCode));
            try {
                String result = HttpUtils.HttpPost("http://203.0.113.1:8080/user/up_password", pairs);
                JSONObject jsonData = new JSONObject(result);
                // Assigned once, so the anonymous Runnable below can capture it as an effectively
                // final local.
                int code;
                if (jsonData.has("code")) {
                    code = jsonData.getInt("code");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(dialog!=null && dialog.isShowing()){
                                dialog.dismiss();
                            }
                            // On 200 the form panel is hidden, the login panel is shown and the
                            // phone number is displayed as the account. Any other code gives the
                            // failure toast.
                            if (code  == 200) {
                                login_ll.setVisibility(View.VISIBLE);
                                register_ll.setVisibility(View.GONE);
                                utils.showToast(ForgetPwdActivity.this, "密码修改成功", Toast.LENGTH_SHORT);
                                //登录账号
                                name_tv.setText("账号 "+UserName);//用户名

                            }else {
                                utils.showToast(ForgetPwdActivity.this,"密码修改失败,账号不存在",Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }
            } catch (final Exception e) {
                e.printStackTrace();
                Log.e("GetCode", "error:" + e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(dialog!=null&&dialog.isShowing()){
                            dialog.dismiss();
                        }
                        // An exception whose text contains "address" gets the network-error toast;
                        // any other gets the generic retry message.
                        if (e.toString().contains("address")) {
                            utils.showToast(ForgetPwdActivity.this,"网络错误",Toast.LENGTH_SHORT);
                        } else {
                            utils.showToast(ForgetPwdActivity.this,"请求数据异常，请重新操作或联系客服",Toast.LENGTH_SHORT);

                        }
                    }
                });
            }
        }
    }
    /**
     * 网络请求进行获取验证码
     */
    class GetCode implements Runnable{
        @Override
        public void run() {
            String username=edUserName.getText().toString().trim();//用户名
            List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
            nameValuePairList.add(new BasicNameValuePair("mobile", username));
            try{
                String result = HttpUtils.HttpPost("http://203.0.113.1:8080/user/send_smg", nameValuePairList);
                JSONObject jsonData = new JSONObject(result);
                final  int code;
                if (jsonData.has("code")) {
                    code = jsonData.getInt("code");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 200 and 900 both count as sent: they show the sent toast and start
                            // the countdown. 901 shows the previous-code-not-expired toast, and
                            // other codes show nothing.
                            if (code  == 200 || code == 900) {
                                Toast.makeText(ForgetPwdActivity.this,"验证码已发送到手机",Toast.LENGTH_LONG).show();
                                int color = getResources().getColor(R.color.allcolor);
                                // A total of 30000 ms with a 1000 ms tick gives 30 one-second
                                // steps on get_code_bt, drawn in the allcolor resource.
                                CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(get_code_bt, 30000, 1000,color);
                                countDownTimerUtils.start();
                            }else if (code  == 900) {
                                utils.showToast(ForgetPwdActivity.this,"该号码已注册",Toast.LENGTH_SHORT);
                            }else if (code  == 901) {
                                utils.showToast(ForgetPwdActivity.this,"上一次验证码未过期",Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }
            } catch (final  Exception e){
                e.printStackTrace();
                Log.e("GetCode","error:"+e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // GetCode creates no dialog, so this only closes one that a change request
                        // left open.
                        if(dialog!=null&&dialog.isShowing()){
                            dialog.dismiss();
                        }
                        if (e.toString().contains("address")){
                            utils.showToast(ForgetPwdActivity.this,"网络错误",Toast.LENGTH_SHORT);
                        }else {
                            utils.showToast(ForgetPwdActivity.this,"请求数据异常，请重新操作或联系客服",Toast.LENGTH_SHORT);

                        }
                    }
                });

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the loading dialog from outliving the activity when a request is
        // still running at destroy time.
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
