/*
 * Runs the login screen. The user enters an account and password and ticks the agreement box, then
 * Login posts them on a worker thread and parses the JSON reply. On success it stores the token
 * and login state in SharedPreferences, and GetLevel uses that stored token to fetch card data,
 * open MainActivity and finish this activity. The worker threads report back through runOnUiThread
 * or the hActivityhandle Handler. They share the dialog and jsonObject fields with the UI thread.
 * A separate chain of permission requests advances one step per granted result in
 * onRequestPermissionsResult.
 */
package com.dalvazo.client.Main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvazo.R;
import com.dalvazo.client.Bean.Language;
import com.dalvazo.client.ClientTool.HttpUtils;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.view.utils;
import com.dalvazo.client.widget.anim.ActivityAnimationHelper;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch serves all eight clickable views; clickListener registers this activity as
 * their listener.
 */
public class LoginAndRegisterActivity extends Activity implements View.OnClickListener {


    /**
     * Values for Message.what, read by hActivityhandle; Login and CodeLogin send
     * ACTIVITE_NOCONNECT when the HTTP post returns null.
     */
    public static final byte ACTIVITE_PSWERROR = 1;    //密码错误
    public static final byte ACTIVITE_NOCONNECT = 2;    //未连接
    public static final byte ACTIVITE_TESTOVER = 3;      //试用结束
    /**
     * With ACTIVITE_TEXT, the handler casts msg.obj to String and shows it as the toast text.
     */
    public static final byte ACTIVITE_TEXT = 4;   //提示toast


    String strLogFileName = "LoginMsg.dat";

    /**
     * The handler's error cases (wrong password, no connection, trial over) each reset this flag
     * to false.
     */
    boolean bIsConnectBtnUse = false;


    private EditText editUserName;
    private EditText editPassWord;
    private Button textLogin;
    /**
     * Animation resource ids read by initData from the launching intent, defaulting to the
     * platform fade animations, and applied in onPause and onDestroy.
     */
    private int inAnim;
    private int outAnim;

    private Context context;
    private TextView relayoutForgetPass;

    private ImageView imageshowPass;
    /**
     * isshowpwd is true while the password is shown in clear text; ispwdFocusChange mirrors the
     * password field's focus so the eye toggle only works while that field is focused.
     */
    private boolean isshowpwd = false;
    private boolean ispwdFocusChange = false;
    /**
     * Reassigned by the login worker threads, first to the whole reply and then to the parsed
     * "data" object.
     */
    private JSONObject jsonObject;
    private ImageView sl_iv;
    private TextView ag_tv;
    private TextView pa_tv;
    private TextView ty_tv;
    private TextView register_tv;


    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult; codes
     * 1 to 8 are steps of the single-permission chain, and ALL tags the batch sent by
     * init_permission.
     */
    final int CONTACTS_PER = 1;
    final int FILE_PER = 2;
    final int SMS_PER = 3;
    final int PHOTOSTACT_PER = 4;
    final int AUDIO_PER = 5;
    final int CAMERA_PER = 6;
    final int LOCATION_PER = 7;
    final int BOOTCOMPLAT_PER = 8;
    private final int ALL = 9;


    /**
     * Set to false in onRequestPermissionsResult when a permission is denied and the system will
     * no longer show a rationale for it.
     */
    private boolean mShowRequestPermission = true;
    private Dialog dialog;
    /**
     * State of the agreement checkbox; login is refused while it is false, and tapping either
     * sl_iv or ty_tv flips it.
     */
    private boolean isSelect=false;

    /**
     * Shown for ACTIVITE_TESTOVER; its only button finishes this activity, so dismissing the
     * message also closes the login screen.
     */
    private void showNormalDia() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.logo);
        builder.setTitle(Language.strLogTimeError);
        builder.setMessage(Language.strLogTimeError2);
        builder.setPositiveButton(Language.strLogOK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        utils.setStatusBarColor(this, R.color.allcolor, true);
        setContentView(R.layout.activity_login_new);
        // Publishes this activity as the global context held in SystemInfo.g_hContext.
        SystemInfo.g_hContext = this;
        context = this;

        // init must run first because clickListener uses the view fields it fills; reversing the
        // order would dereference null views.
        init();
        clickListener();

    }


    /**
     * On the SDK level checked by utils.getSdkVersionSix, collects those of the five listed
     * permissions not yet granted and requests them together under ALL. If every one is already
     * granted, it only sets mShowRequestPermission.
     */
    private void init_permission() {
        if (utils.getSdkVersionSix()) {
            String[] permisionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.RECEIVE_BOOT_COMPLETED
            };
            List<String> requesList = new ArrayList<>();
            // For example, if only CAMERA is missing, requesList ends with one entry and the
            // system dialog asks for that permission alone.
            for (int i = 0; i < permisionList.length; i++) {
                int chPermission = ContextCompat.checkSelfPermission(this, permisionList[i]);
                if (chPermission != PackageManager.PERMISSION_GRANTED) {
                    requesList.add(permisionList[i]);
                }
            }
            if (requesList.isEmpty()) {
                mShowRequestPermission = true;
                Log.e("Permission", "全部允许");
            } else {
                // The answer arrives asynchronously in onRequestPermissionsResult under case ALL,
                // which may call this method again.
                String[] permisiontem = requesList.toArray(new String[requesList.size()]);
                ActivityCompat.requestPermissions(this, permisiontem, ALL);
                Log.e("Permission", "存在未允许的权限");
            }
        }
    }

    private void init() {
        editUserName = (EditText) findViewById(R.id.edit_login_username);
        editPassWord = (EditText) findViewById(R.id.edit_login_password);
        textLogin = (Button) findViewById(R.id.login_tologin);
        imageshowPass = (ImageView) findViewById(R.id.image_show_password);
        register_tv = (TextView) findViewById(R.id.register_tv);
        relayoutForgetPass = (TextView) findViewById(R.id.relayout_login_forget_password);
        sl_iv = (ImageView) findViewById(R.id.sl_iv);
        ag_tv = (TextView) findViewById(R.id.ag_tv);
        pa_tv = (TextView) findViewById(R.id.pa_tv);
        ty_tv = (TextView) findViewById(R.id.ty_tv);

        // Tracks focus so that onClick can ignore taps on the show-password icon while the field
        // is not focused.
        editPassWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                ispwdFocusChange = hasFocus;
            }
        });

        editUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                editable.toString().length();
            }
        });

    }

    private void clickListener() {
        register_tv.setOnClickListener(this);
        textLogin.setOnClickListener(this);
        imageshowPass.setOnClickListener(this);
        relayoutForgetPass.setOnClickListener(this);
        sl_iv.setOnClickListener(this);
        ag_tv.setOnClickListener(this);
        pa_tv.setOnClickListener(this);
        ty_tv.setOnClickListener(this);
    }

    /**
     * Looks up the views again and re-attaches the focus listener and text watcher before the
     * superclass restart; the click listeners set in onCreate stay on the same views.
     */
    @Override
    protected void onRestart() {

        init();
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    @Override
    public void onClick(View view) {
        // Filled only by the navigation branches; the other branches leave it null.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.login_tologin:           //登陆
                final String strName = editUserName.getText().toString().trim();
                final String strPass = editPassWord.getText().toString().trim();
                // The agreement check runs before the empty-field checks, so with the box unticked
                // and both fields empty only the agreement toast appears.
                if (!isSelect){
                    Toast.makeText(LoginAndRegisterActivity.this,"请确认用户协议和隐私政策",Toast.LENGTH_LONG).show();
                    return;
                }
                // Both values are trimmed first, so a name of only spaces counts as empty.
                if (strName.equals("")) {
                    utils.showToast(this, "用户名不能为空", Toast.LENGTH_SHORT);
                } else if (strPass.equals("")) {
                    utils.showToast(this, "密码不能为空", Toast.LENGTH_SHORT);
                } else {
                    Login(strName, strPass);
                }
                break;

            case R.id.relayout_login_forget_password:
                intent = new Intent(LoginAndRegisterActivity.this, ForgetPwdActivity.class);
                intent.putExtra("type", 0);
                ActivityAnimationHelper.startActivity(this, intent, relayoutForgetPass);

                break;

            case R.id.image_show_password:
                if (!ispwdFocusChange) return;

                // The icon and input type are chosen from the value before the flip below: while
                // hidden (false), it sets s_showpwd and a visible-password input type; the next
                // tap restores the masked text-password type and the hide icon.
                imageshowPass.setImageResource(isshowpwd ? R.drawable.s_hide_pwd : R.drawable.s_showpwd);
                if (!isshowpwd) {
                    editPassWord.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    editPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                isshowpwd = !isshowpwd;
                break;
            case R.id.register_tv:
                intent = new Intent(LoginAndRegisterActivity.this, RegisterActivity.class);
                ActivityAnimationHelper.startActivity(this, intent, register_tv);
                break;
            // The label and the checkbox image share one branch so that tapping either toggles the
            // same flag and redraws the image.
            case R.id.ty_tv:
            case R.id.sl_iv:
                isSelect = !isSelect;
                sl_iv.setImageResource(isSelect?R.drawable.register_select_bg:R.drawable.register_no_select);
                break;
            // Both agreement links open Agreement_Activity; the "type" extra selects which text it
            // shows, 0 here and 1 for pa_tv.
            case R.id.ag_tv:
                intent = new Intent(LoginAndRegisterActivity.this,Agreement_Activity.class);
                intent.putExtra("type",0);
                startActivity(intent);
                break;
            case R.id.pa_tv:
                intent = new Intent(LoginAndRegisterActivity.this,Agreement_Activity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
        }
    }


    /**
     * Created with the constructor that binds it to the current thread's Looper, so when the
     * activity is built on the main thread, handleMessage runs there and may show toasts and
     * dialogs for messages sent by worker threads.
     */
    Handler hActivityhandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String strMsg;
            switch (msg.what) {
                case ACTIVITE_PSWERROR://密码错误

                    bIsConnectBtnUse = false;
                    Toast.makeText(LoginAndRegisterActivity.this, Language.strLogPasError, Toast.LENGTH_SHORT).show();
                    break;
                case ACTIVITE_NOCONNECT://网络不好

                    bIsConnectBtnUse = false;
                    // The worker returns right after sending this code, so the loading dialog it
                    // opened is closed here instead.
                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                    Toast.makeText(LoginAndRegisterActivity.this, Language.strLogNetError, Toast.LENGTH_SHORT).show();
                    break;
                case ACTIVITE_TESTOVER://试用结束

                    bIsConnectBtnUse = false;
                    showNormalDia();
                    break;
                case ACTIVITE_TEXT://文本消息
                    strMsg = (String) msg.obj;
                    Toast.makeText(LoginAndRegisterActivity.this, strMsg, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // initData is re-run on every resume, so the animation ids always reflect the current
        // intent.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(inAnim, outAnim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a still-visible loading dialog so it does not outlive the activity's window.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        overridePendingTransition(inAnim, outAnim);
    }

    private void initData() {
        Intent intent = getIntent();
        inAnim = intent.getIntExtra("InAnim", android.R.anim.fade_in);
        outAnim = intent.getIntExtra("OutAnim", android.R.anim.fade_out);
    }


    /**
     * Shows the loading dialog in the dialog field, then posts the form pairs account and password
     * on a new thread. Every outcome that reaches the UI thread dismisses that dialog first.
     */
    public void Login(final String strName, final String strPass) {
        dialog = utils.LoadingfigDialog(this, "登录中...");
        String.format("http://203.0.113.10:8080/user/login", strName, strPass);
        new Thread() {
            public void run() {
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("account", strName));
                param.add(new BasicNameValuePair("password", strPass));
                try {
                    String strMsg = HttpUtils.HttpPost("http://203.0.113.10:8080/user/login", param);
                    // the response carries the session token, so only its presence is logged
                    Log.e("HttpUtils", "strMsg：" + (strMsg == null ? "null" : "received"));
                    // A null reply is treated as no connection and reported through the Handler,
                    // not through runOnUiThread.
                    if (strMsg == null) {
                        Message msg = new Message();
                        msg.what = ACTIVITE_NOCONNECT;
                        hActivityhandle.sendMessage(msg);
                        return;
                    }
                    // The reply has the shape {"code":..,"data":..}. "data" is read with getString
                    // and parsed again, which works whether the server sends a nested object or a
                    // JSON-encoded string, because both give parseable text.
                    jsonObject = new JSONObject(strMsg);
                    String strData;
                    if (jsonObject.has("code")) {
                        int code = jsonObject.getInt("code");
                        // Any code other than 200 is reported as a wrong account or password,
                        // whatever the server meant by it.
                        if (code == 200) {
                            strData = jsonObject.getString("data");
                            jsonObject = new JSONObject(strData);
                            final String token = jsonObject.getString("token");
                            // The token is persisted on the worker thread before GetLevel is
                            // called below, which matters because GetLevel reads the token back
                            // from preferences rather than taking it as an argument.
                            SharedPreferencesUtil.settoken(LoginAndRegisterActivity.this, token);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                                    SharedPreferencesUtil.SetLoginState(LoginAndRegisterActivity.this, true);
                                    SharedPreferencesUtil.setuser(LoginAndRegisterActivity.this, strName);
                                    SharedPreferencesUtil.SetPwd(LoginAndRegisterActivity.this, strPass);
                                    // GetLevel starts its own thread, so this UI callback returns
                                    // at once; navigation to MainActivity happens later from that
                                    // thread.
                                    GetLevel(LoginAndRegisterActivity.this);
                                }
                            });
                        } else {
                            //账号或者密码错误
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                                    utils.showToast(LoginAndRegisterActivity.this, "账号或者密码错误", Toast.LENGTH_SHORT);
                                }
                            });
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing()) dialog.dismiss();
                            // The error is classified only by its text: any exception whose
                            // toString contains "address" gives the network-error toast; JSON and
                            // other failures give the generic request-error toast.
                            if (e.toString().contains("address")) {
                                utils.showToast(LoginAndRegisterActivity.this, "网络错误", Toast.LENGTH_SHORT);
                            } else {
                                utils.showToast(LoginAndRegisterActivity.this, "请求数据异常，请重新操作或联系客服", Toast.LENGTH_SHORT);
                            }
                        }
                    });
                    Log.e("GetCode", "error:" + e.toString());
                }
            }

            ;
        }.

                start();
    }

    /**
     * Same flow as Login, except that the second form pair is "code", holding the numeric
     * verification code converted to a string, instead of "password".
     */
    public void CodeLogin(final String strName, final int code) {
        dialog = utils.LoadingfigDialog(this, "登录中...");
        new Thread() {
            public void run() {
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("account", strName));
                param.add(new BasicNameValuePair("code", code + ""));
                try {
                    String strMsg = HttpUtils.HttpPost("http://203.0.113.10:8080/user/login", param);
                    // the response carries the session token, so only its presence is logged
                    Log.e("HttpUtils", "Login：" + (strMsg == null ? "null" : "received"));
                    if (strMsg == null) {
                        Message msg = new Message();
                        msg.what = ACTIVITE_NOCONNECT;
                        hActivityhandle.sendMessage(msg);
                        return;
                    }
                    jsonObject = new JSONObject(strMsg);
                    String strData;
                    if (jsonObject.has("code")) {
                        // This local shadows the method's code parameter, so from here on code
                        // means the server's status value, not the verification code sent at the
                        // top.
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            strData = jsonObject.getString("data");
                            jsonObject = new JSONObject(strData);
                            final String token = jsonObject.getString("token");
                            SharedPreferencesUtil.settoken(LoginAndRegisterActivity.this, token);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                                    SharedPreferencesUtil.SetLoginState(LoginAndRegisterActivity.this, true);
                                    SharedPreferencesUtil.setuser(LoginAndRegisterActivity.this, strName);
                                    SharedPreferencesUtil.SetPwd(LoginAndRegisterActivity.this, "123abc");
                                    GetLevel(LoginAndRegisterActivity.this);
                                }
                            });
                        } else {
                            //账号或者密码错误
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                                    utils.showToast(LoginAndRegisterActivity.this, "账号或者密码错误", Toast.LENGTH_SHORT);
                                }
                            });
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing()) dialog.dismiss();
                            if (e.toString().contains("address")) {
                                utils.showToast(LoginAndRegisterActivity.this, "网络错误", Toast.LENGTH_SHORT);
                            } else {
                                utils.showToast(LoginAndRegisterActivity.this, "请求数据异常，请重新操作或联系客服", Toast.LENGTH_SHORT);
                            }
                        }
                    });
                    Log.e("GetCode", "error:" + e.toString());
                }
            }

            ;
        }.

                start();
    }

    /**
     * Steps 1 to 8 form a chain in which a granted first result requests the next group: contacts,
     * then files, then audio, then camera, then location, then boot-completed. PHOTOSTACT_PER also
     * continues with audio. Only grantResults[0] is checked, and a denial shows a toast and ends
     * the chain.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CONTACTS_PER:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initFilePermission();
                } else {
                    Toast.makeText(getApplicationContext(), "拒绝此项将不能启动程序", Toast.LENGTH_SHORT).show();
                }
                break;
            case FILE_PER:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initAudioPermissionFile();
                } else {
                    Toast.makeText(getApplicationContext(), "拒绝此项将不能启动程序", Toast.LENGTH_SHORT).show();
                }
                break;
            case PHOTOSTACT_PER:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initAudioPermissionFile();
                } else {
                    Toast.makeText(getApplicationContext(), "拒绝此项将不能启动程序", Toast.LENGTH_SHORT).show();
                }
                break;
            case AUDIO_PER:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initCameraPermissionFile();
                } else {
                    Toast.makeText(getApplicationContext(), "拒绝此项将不能启动程序", Toast.LENGTH_SHORT).show();
                }
                break;
            case CAMERA_PER:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initLocationPermissionFile();
                } else {
                    Toast.makeText(getApplicationContext(), "拒绝此项将不能启动程序", Toast.LENGTH_SHORT).show();
                }
                break;
            case LOCATION_PER:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initLocationComplateBoot();
                } else {
                    Toast.makeText(getApplicationContext(), "拒绝此项将不能启动程序", Toast.LENGTH_SHORT).show();
                }
                break;
            case BOOTCOMPLAT_PER:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(getApplicationContext(), "拒绝此项将不能启动程序", Toast.LENGTH_SHORT).show();
                }
                break;
            case ALL:
                // Walks every result of the batch request. At the first denial where the system
                // still offers a rationale, it calls init_permission to ask again for everything
                // missing and returns. A denial without a rationale marks mShowRequestPermission
                // false and the loop continues.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                        Log.e("Permission", "showRequestPermission" + showRequestPermission);
                        // For example, CAMERA denied once gives true here and the batch is asked
                        // again; after the user selects "don't ask again", this gives false and no
                        // new request is made.
                        if (showRequestPermission) {
                            init_permission();
                            return;
                        } else {
                            //此处为权限被拒绝并且已经不能再次弹出此对话框
                            mShowRequestPermission = false;
                        }
                    } else {
                        Log.e("Permission", "ALL222");
                    }
                }
                break;
        }
    }

    /************
     * 初始化联系人权限
     *********/
    private void initContactsPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, CONTACTS_PER);
    }

    /*****************************
     * 设置app文件访问权限
     ****************************/
    private void initFilePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, FILE_PER);
    }

    /***********************************************************
     * 设置app对手机状态和状态访问权限
     *********************************************************/
    private void initStactPermissionFile() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, PHOTOSTACT_PER);
    }

    /*******************************************************************
     * 设置app录音权限
     *****************************************************************/
    private void initAudioPermissionFile() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, AUDIO_PER);
    }

    /************************************************************
     * 设置app相机权限
     ************************************************************/
    private void initCameraPermissionFile() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PER);
    }

    /********************************************************
     * 设置app定位权限
     ********************************************************/
    private void initLocationPermissionFile() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PER);
    }

    private void initLocationComplateBoot() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_BOOT_COMPLETED}, BOOTCOMPLAT_PER);
    }

    /** Fetches the account's membership card into the preferences, then opens the home from activity. */
    public static void GetLevel(final Activity activity) {
        // Runs wholly on a new thread, so any Activity may call it. It posts the token that Login
        // or CodeLogin saved to preferences, so a caller must persist the token first.
        new Thread() {
            @Override
            public void run() {
                super.run();

                String token = SharedPreferencesUtil.gettoken(activity);
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("token", token));
                try {
                    String strMsg = HttpUtils.HttpPost("http://203.0.113.10:8080/user/getUserCardInfo", param);
                    Log.e("GetLevel", "strMsg:" + strMsg);
                    // A null or empty reply skips both the preference updates and the navigation,
                    // leaving the calling activity open with nothing shown.
                    if (strMsg != null && !strMsg.equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(strMsg);
                            // getInt throws JSONException when "code" is missing or not numeric;
                            // that is caught below, so such a reply also leaves the activity in
                            // place.
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                String strCode = jsonObject.getString("data");
                                jsonObject = new JSONObject(strCode);
                                String start_time = jsonObject.getString("start_time");
                                String expired_date = jsonObject.getString("expired_date");
                                int num = jsonObject.getInt("num");
                                String level = jsonObject.getString("level");
                                // With code 200 the dates and level are stored as strings and num
                                // as an int, where other screens can read them back through
                                // SharedPreferencesUtil.
                                SharedPreferencesUtil.SetStartTime(activity, start_time);
                                SharedPreferencesUtil.SetEndTime(activity, expired_date);
                                SharedPreferencesUtil.SetLevel(activity, level);
                                SharedPreferencesUtil.setCount(activity, num);
                                Log.e("getcount","CountAll:"+num);
                            }
                            // This block is outside the code check, so any reply that parses with
                            // a numeric code, even one other than 200, still opens MainActivity,
                            // just without fresh card data.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.setClass(activity, MainActivity.class);
                                    activity.startActivity(intent);
                                    // Finishing the calling activity removes it from the back
                                    // stack, so Back from MainActivity does not return to the
                                    // login screen.
                                    activity.finish();
                                }
                            });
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
}
