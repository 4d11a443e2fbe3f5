/*
 * Acts as the launch screen: it plays an animated GIF, records the display size and status bar
 * height in shared preferences, makes sure the download and media folders exist, and after a fixed
 * delay decides which screen comes next. A first start goes to the intro pager, and a stored login
 * goes to the main screen. Otherwise the user must consent, and then the one-tap verification SDK
 * tries to get a phone number. That number is passed through PhoneLogin and GetLevel before the
 * main screen opens, and any failure on the way falls back to code login through StartCodeLogin.
 * Network calls run on new threads and post UI work back with runOnUiThread, while the dialog
 * field tracks whichever dialog is currently shown.
 */
package com.dalvazo.client.Main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalvazo.R;
import com.dalvazo.client.ClientTool.HttpUtils;
import com.dalvazo.client.ClientTool.config.LogcatHelper;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.view.JVerifyUIView;
import com.dalvazo.client.view.utils;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {
    /**
     * Shared by the PhoneLogin and GetLevel worker threads, which each assign it first to the
     * whole reply and then to the parsed inner data object.
     */
    private JSONObject jsonObject;
    private ImageView img;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Delay in milliseconds before the routing runnable in onCreate runs.
     */
    private final int SPLASH_DISPLAY_LENGHT = 1500;
    /**
     * Holds the consent dialog first and is then replaced by the loading dialog, so StopDialog
     * always dismisses whichever of the two is current.
     */
    private Dialog dialog;
    private String flag = "no";
    /**
     * Public and static, so other classes can read the real display size once this activity has
     * been created; the value is also stored through SharedPreferencesUtil.
     */
    public static int fMyScreenX;
    public static int fMyScreenY;
    private int statusBarHeight = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Set inside the SDK init callback; loginAuth checks the environment again with its own local
     * variable of the same name.
     */
    boolean verifyEnable = false;
    /**
     * Loaded from the "firststart" preference with a default of true, so a fresh install always
     * takes the intro-pager route.
     */
    private boolean isand = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before setContentView adds content, or Android
        // throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消标题栏
        utils.setStatusBarColor(WelcomeActivity.this, R.color.allcolor, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        img = findViewById(R.id.img);
        // DiskCacheStrategy.SOURCE caches the original GIF bytes, so later launches decode from
        // the disk cache instead of the resource.
        Glide.with(this).load(R.drawable.hyytow).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img);
        preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        Display display = ((WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point point = new Point();
        // From API 19 getRealSize includes system decorations such as the navigation bar, so
        // fMyScreenY can be larger than dm.heightPixels, which excludes them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        fMyScreenX = point.x;
        fMyScreenY = point.y;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        Log.e("strlog", "fMyScreenX" + fMyScreenX + "fMyScreenY" + fMyScreenY + "screenWidth:" + screenWidth + "screenHeight:" + screenHeight);
        SharedPreferencesUtil.setwidth(this, fMyScreenX);
        SharedPreferencesUtil.setheight(WelcomeActivity.this, fMyScreenY);

        // mkdirs also creates any missing parent folders; its boolean result is ignored, so a
        // folder that cannot be created is not reported here.
        String Download = SharedPreferencesUtil.GetDownloadPath(this);
        File downloadPath = new File(Download);
        if (!downloadPath.exists()) downloadPath.mkdirs();
        String Mediat = SharedPreferencesUtil.GetMediatPath(this);
        File MediatPath = new File(Mediat);
        if (!MediatPath.exists()) MediatPath.mkdirs();
        isand = preferences.getBoolean("firststart", true);
        // Read once here and captured by the runnable, so a login state that changes during the
        // 1500 ms delay is not seen.
        boolean LoginState = SharedPreferencesUtil.GetLoginState(WelcomeActivity.this);
        // Created on the main thread, so the runnable also runs on the main thread and can start
        // activities and show dialogs directly.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Log.e("getBoolean", "isand:" + isand + "LoginState:" + LoginState + "verifyEnable:" + verifyEnable);
                Intent intent = new Intent();
                // Routing order: a first start wins over everything else, then the consent and
                // verification path when not logged in, otherwise the main screen.
                if (isand) {
                    intent.setClass(WelcomeActivity.this, AndyViewPagerActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    if (!LoginState) {
                        boolean consentstate = SharedPreferencesUtil.GetConsentState(WelcomeActivity.this);
                        // The consent dialog appears only while no accepted consent is stored;
                        // choosing cancel stores false, so the dialog returns on the next launch.
                        if (!consentstate) {
                            dialog = utils.showPermissonDialog(WelcomeActivity.this, "同意", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    // One listener serves four views in the dialog, so the clicked
                                    // view's id selects the action.
                                    switch (v.getId()) {
                                        case R.id.dialogCancel:
                                            SharedPreferencesUtil.SetConsentState(WelcomeActivity.this, false);
                                            dialog.dismiss();
                                            // Closing the activity on refusal ends the launch
                                            // without opening any other screen.
                                            finish();
                                            break;
                                        case R.id.dialogOk:
                                            // Acceptance is stored before the consent dialog is
                                            // closed, and the loading dialog then takes its place
                                            // in the dialog field so later StopDialog calls close
                                            // it.
                                            SharedPreferencesUtil.SetConsentState(WelcomeActivity.this, true);
                                            dialog.dismiss();
                                            LogcatHelper.getInstance(WelcomeActivity.this).start();
                                            dialog = utils.LoadingfigDialog(WelcomeActivity.this, "加载中...");
                                            JVerificationInterface.setDebugMode(true);
                                            // Only result code 8000 combined with a passing
                                            // environment check leads to loginAuth; any other
                                            // code, or a failed check, opens code login.
                                            JVerificationInterface.init(WelcomeActivity.this, new RequestCallback<String>() {
                                                @Override
                                                public void onResult(final int code, final String content) {
                                                    Log.d("MyApp", "[init] code = " + code + " result = " + content);
                                                    if (code == 8000) {
                                                        verifyEnable = JVerificationInterface.checkVerifyEnable(WelcomeActivity.this);
                                                        Log.e("init", "verifyEnable:" + verifyEnable);
                                                        if (verifyEnable) {
                                                            loginAuth();
                                                        } else {
                                                            StartCodeLogin();
                                                        }
                                                    } else {
                                                        StartCodeLogin();
                                                    }
                                                }
                                            });
                                            break;
                                        case R.id.xy_tv:
                                            intent.setClass(WelcomeActivity.this, Agreement_Activity.class);
                                            // Agreement_Activity shows a different document for
                                            // type 0 and type 1; the consent dialog stays open
                                            // behind it.
                                            intent.putExtra("type", 0);
                                            startActivity(intent);
                                            break;
                                        case R.id.ys_tv:
                                            // 两个页面只是加载显示的文件不同，我就传个参数，不同显示隐私还是用户协议
                                            intent.setClass(WelcomeActivity.this, Agreement_Activity.class);
                                            intent.putExtra("type", 1);
                                            startActivity(intent);
                                            break;
                                    }
                                }
                            });
                        } else {
                            // Consent was given on an earlier launch, so verification starts at
                            // once with the same callback rules as the accept branch.
                            dialog = utils.LoadingfigDialog(WelcomeActivity.this, "加载中...");
                            JVerificationInterface.setDebugMode(true);
                            JVerificationInterface.init(WelcomeActivity.this, new RequestCallback<String>() {
                                @Override
                                public void onResult(final int code, final String content) {
                                    Log.d("MyApp", "[init] code = " + code + " result = " + content);
                                    if (code == 8000) {
                                        verifyEnable = JVerificationInterface.checkVerifyEnable(WelcomeActivity.this);
                                        Log.e("init", "verifyEnable:" + verifyEnable);
                                        if (verifyEnable) {
                                            loginAuth();
                                        } else {
                                            StartCodeLogin();
                                        }
                                    } else {
                                        StartCodeLogin();
                                    }
                                }
                            });
                        }
                    } else {
                        // A stored login skips verification entirely and opens the main screen.
                        intent.setClass(WelcomeActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }, SPLASH_DISPLAY_LENGHT);
        // Runs right away in onCreate, so the status bar height is stored well before the delayed
        // routing fires.
        int StatusHeight = utils.GetstatusHeight(this);
        SharedPreferencesUtil.setBarHeight(this, StatusHeight);
        Log.e("navigationBarHeight", "StatusHeight:" + StatusHeight);
    }

    /**
     * 获取底部导航栏高度
     *
     * @param context context
     * @return 高度px值
     */
    public static int getNavigationBarHeight(Context context) {
        // Stays 0 when hasNavBar is false or the framework has no navigation_bar_height dimension;
        // otherwise it holds that dimension in pixels.
        int result = 0;
        if (hasNavBar(context)) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the framework does not define config_showNavigationBar, and
        // that case goes to the menu-key fallback below.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool",
                "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getNavBarOverride();
            // The override property beats the framework value: "1" forces no bar and "0" forces a
            // bar, while null or any other value keeps the resource's answer.
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            // Without the resource, a device is assumed to have an on-screen bar exactly when it
            // lacks a permanent menu key.
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * 判断虚拟按键栏是否重写
     */
    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        // Reads the system property through reflection because SystemProperties is a hidden class;
        // below KitKat, or when anything throws, null is returned and hasNavBar treats that as no
        // override.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }

    private void loginAuth() {
        //先检查验证环境
        boolean verifyEnable = JVerificationInterface.checkVerifyEnable(this);
        if (!verifyEnable) {
            StartCodeLogin();
            return;
        }
        // The custom portrait UI config has to be set before loginAuth so the authorization page
        // uses it.
        JVerificationInterface.setCustomUIWithConfig(JVerifyUIView.getPortraitConfig(WelcomeActivity.this));
        JVerificationInterface.loginAuth(this, false, new VerifyListener() {
            @Override
            public void onResult(final int code, final String content, final String operator) {
                Log.e("onResult", "[" + code + "], operator=" + operator);
                // Only result code 6000 carries a token in content; that token is sent to the
                // server on a worker thread to exchange it for a phone number.
                if (code == 6000) {
                    new Thread() {
                        public void run() {
                            super.run();
                            List<NameValuePair> postList = new ArrayList();
                            postList.add(new BasicNameValuePair("token", content));
                            try {
                                String strPhone = HttpUtils.HttpPost("http://203.0.113.10:8080/user/getJVeriPhoneNum", postList);

                                JSONObject phoneJson = new JSONObject(strPhone);
                                if (phoneJson.has("code")) {
                                    if (phoneJson.getInt("code") == 200) {
                                        strPhone = phoneJson.getString("data");
                                        Log.e("onResult", "登录成功" + "phone:" + strPhone);
                                        // A number containing '*' or an empty string cannot be
                                        // used as an account, so the user is sent to code login;
                                        // any other number goes to PhoneLogin with code 0.
                                        if (strPhone.contains("*") || strPhone.equals("") || strPhone == null) {
                                            StopDialog();
                                            StartCodeLogin();
                                        } else PhoneLogin(strPhone, 0);
                                    } else {
                                        StopDialog();
                                        StartCodeLogin();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                StopDialog();
                                StartCodeLogin();
                            }
                        }
                    }.start();
                } else {
                    StopDialog();
                    StartCodeLogin();
                }
            }
        }, new AuthPageEventListener() {
            // Authorization page events are only logged and do not change the flow.
            @Override
            public void onEvent(int cmd, String msg) {
                Log.e("onResult", "[onEvent]. [" + cmd + "]message=" + msg);
            }
        });
    }

    private void preLogin() {
        // Requests a pre-login with a 5000 ms timeout and an empty result handler, so the outcome
        // is not used.
        JVerificationInterface.preLogin(this, 5000, new PreLoginListener() {
            @Override
            public void onResult(final int code, final String content) {
            }
        });
    }

    /**
     * 从授权页面跳转到登录界面
     */
    public void StartCodeLogin() {
        // Finishing after the start means Back from code login does not return to the launch
        // screen.
        Intent intent = new Intent();
        intent.setClass(WelcomeActivity.this, CodeLoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Posts the account with the code converted to text, so a call from loginAuth sends "0". A
     * reply with code 200 leads to GetLevel; any other code or an exception sends the user to code
     * login.
     */
    public void PhoneLogin(final String strName, final int code) {
        new Thread() {
            public void run() {
                String user = strName;
                String strCode = code + "";
                List<NameValuePair> postList = new ArrayList();
                postList.add(new BasicNameValuePair("account", user));
                postList.add(new BasicNameValuePair("code", strCode));
                try {
                    String strMsg = HttpUtils.HttpPost("http://203.0.113.10:8080/user/register_and_login", postList);
                    Log.e("HttpUtils", "Login response received");
                    jsonObject = new JSONObject(strMsg);
                    if (jsonObject.has("code")) {
                        if (jsonObject.getInt("code") == 200) {
                            final String rst = jsonObject.getString("data");
                            // The data field holds a JSON string, so it is parsed a second time to
                            // reach token and first.
                            jsonObject = new JSONObject(rst);
                            String strToken = jsonObject.getString("token");
                            String first = jsonObject.getString("first");
                            // The token is saved on the worker thread before GetLevel is posted,
                            // so GetLevel can read it back from preferences.
                            SharedPreferencesUtil.settoken(WelcomeActivity.this, strToken);
                            WelcomeActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SharedPreferencesUtil.SetLoginState(WelcomeActivity.this, true);
                                    SharedPreferencesUtil.setuser(WelcomeActivity.this, user);
                                    SharedPreferencesUtil.SetPwd(WelcomeActivity.this, "123abc");
                                    GetLevel(first);
                                }
                            });
                        } else {
                            WelcomeActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    StopDialog();
                                    StartCodeLogin();
                                }
                            });
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    WelcomeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StopDialog();
                            StartCodeLogin();
                            // An exception whose text contains "address" shows the network-error
                            // toast, and any other exception shows the general request-failure
                            // toast.
                            if (e.toString().contains("address"))
                                utils.showToast(WelcomeActivity.this, "网络错误", Toast.LENGTH_SHORT);
                            else
                                utils.showToast(WelcomeActivity.this, "请求数据异常，请重新操作或联系客服", Toast.LENGTH_SHORT);
                        }
                    });
                    Log.e("GetCode", "error:" + e.toString());
                }
            }
        }.start();
    }

    /**
     * Sends the stored token to fetch card details. On code 200 it saves start time, expiry,
     * level, count and the first flag from PhoneLogin, and a reply with another code still opens
     * the main screen.
     */
    public void GetLevel(final String first) {
        new Thread() {
            public void run() {
                super.run();
                String strToken = SharedPreferencesUtil.gettoken(WelcomeActivity.this);
                List<NameValuePair> postList = new ArrayList();
                postList.add(new BasicNameValuePair("token", strToken));
                try {
                    String strMsg = HttpUtils.HttpPost("http://203.0.113.10:8080/user/getUserCardInfo", postList);
                    Log.e("GetLevel", "strMsg:" + strMsg);
                    // An empty reply returns before the JSON is parsed.
                    if (strMsg.equals("")) return;

                    try {
                        jsonObject = new JSONObject(strMsg);
                        if (jsonObject.getInt("code") == 200) {
                            String rst = jsonObject.getString("data");
                            jsonObject = new JSONObject(rst);
                            String start_time = jsonObject.getString("start_time");
                            String expired_date = jsonObject.getString("expired_date");
                            int num = jsonObject.getInt("num");
                            String lv = jsonObject.getString("level");
                            SharedPreferencesUtil.SetStartTime(WelcomeActivity.this, start_time);
                            SharedPreferencesUtil.SetEndTime(WelcomeActivity.this, expired_date);
                            SharedPreferencesUtil.SetLevel(WelcomeActivity.this, lv);
                            SharedPreferencesUtil.setCount(WelcomeActivity.this, num);
                            SharedPreferencesUtil.Setfirst(WelcomeActivity.this, first);
                            Log.e("getcount", "CountAll:" + num);
                        }
                        // Posted outside the code check, so both a 200 and a non-200 reply close
                        // the loading dialog and open the main screen.
                        WelcomeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                StopDialog();
                                Intent intent = new Intent();
                                intent.setClass(WelcomeActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } catch (JSONException e) {
                        // A malformed reply or a missing key ends here and sends the user to code
                        // login instead of the main screen.
                        e.printStackTrace();
                        StopDialog();
                        StartCodeLogin();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    StopDialog();
                    StartCodeLogin();
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any authorization page that is still open and releases the SDK when this screen
        // goes away.
        JVerificationInterface.dismissLoginAuthActivity();
        JVerificationInterface.destroy();
        // Dismissing here keeps an open dialog from outliving the destroyed activity's window.
        StopDialog();
    }

    public void StopDialog() {
        // The null and isShowing checks plus clearing the field make repeated calls harmless,
        // since later calls find nothing to dismiss.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
