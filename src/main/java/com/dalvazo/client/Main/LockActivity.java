/*
 * Shows a numeric lock screen over a randomly chosen background image and lets the user through to
 * MainActivity only when the typed code matches the password stored through SharedPreferencesUtil.
 * initview loads the background and sets the panel's listener, which does all the checking. On a
 * match the panel is reset, MainActivity is started and this activity finishes. On a mismatch the
 * panel shows its error state and a message. Key presses push the task to the background, and
 * onStop hides the task from the recents list on Lollipop and later.
 */
package com.dalvazo.client.Main;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.view.keyboard.NumLockPanel;
import com.dalvazo.client.view.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

public class LockActivity extends Activity {

    private static final String TAG = "LockActivity";

    private TextView pwd_tv;
    private NumLockPanel mNumLockPanel;
    /**
     * Holds the background image, found by R.id.iv_all.
     */
    private ImageView rl_all;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        utils.setStatusBarColor(this, R.color.dialog_tm_bg, true);
        initview();
    }

    public void initview(){
        pwd_tv = findViewById(R.id.pwd_tv);
        rl_all = findViewById(R.id.iv_all);

        // Pick one of six background images from the assets at random
        Random random = new Random();
        // nextInt(6) yields 0 to 5 inclusive, so each value has exactly one case below, for
        // example i = 3 loads bj4.jpg.
        int i = random.nextInt(6);

        Log.e("Random","i:"+i);
        switch (i){
            case 0:
                rl_all.setImageBitmap(GetBitmap("bj1.jpg"));
                break;
            case 1:
                rl_all.setImageBitmap(GetBitmap("bj2.jpg"));
                break;
            case 2:
                rl_all.setImageBitmap(GetBitmap("bj3.jpg"));
                break;
            case 3:
                rl_all.setImageBitmap(GetBitmap("bj4.jpg"));
                break;
            case 4:
                rl_all.setImageBitmap(GetBitmap("bj5.jpg"));
                break;
            case 5:
                rl_all.setImageBitmap(GetBitmap("bj6.jpg"));
                break;
        }

        mNumLockPanel =  findViewById(R.id.num_lock);
        mNumLockPanel.setInputListener(new NumLockPanel.InputListener() {

            @Override
            public void inputFinish(String result) {
                // The password is read again on every completed entry, so a password saved in
                // LockPwdSetActivity applies to the next attempt without recreating this screen.
                String pwd =  SharedPreferencesUtil.GetLockPwd(LockActivity.this);
                Log.e("mNumLockPanel","input finished");
                Intent mintent = new Intent();
                // equals compares the whole entered string with the stored one, so the code must
                // match exactly.
                if(result.equals(pwd)){
                    pwd_tv.setText("密码正确");
                    pwd_tv.setVisibility(View.VISIBLE);
                    // The panel's entry and error state are cleared before leaving, unlike the
                    // failure branch, which only sets the error state.
                    mNumLockPanel.resetResult();
                    mNumLockPanel.showErrorStatus(false);
                    pwd_tv.setText("");
                    // MainActivity is started and then this activity is finished, so Back from
                    // MainActivity does not come back to the lock screen.
                    mintent.setClass(LockActivity.this,MainActivity.class);
                    startActivity(mintent);
                    LockActivity.this.finish();

                }else{
                    pwd_tv.setText("密码错误");
                    pwd_tv.setVisibility(View.VISIBLE);
                    mNumLockPanel.showErrorStatus(true);
                }
            }

            @Override
            public void DeleteCall(int pos) {
                Log.e("mNumLockPanel","pos:"+pos);
                pwd_tv.setText("");
                pwd_tv.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Decodes an asset file into a Bitmap. If the asset cannot be opened, the IOException is only
     * printed and null is returned, and setImageBitmap receives that null as it is.
     */
    public Bitmap GetBitmap(String path) {
        AssetManager assetManager = getAssets();
        Bitmap image = null;
        try {
            InputStream in = assetManager.open(path);
            image = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Any key, not only Back, moves the whole task behind other apps instead of leaving the
        // lock screen. Back is consumed so it cannot finish the lock screen.
        moveTaskToBack(true);

        // Key codes other than Back still reach the superclass handler after the task has been
        // moved back.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG,"onPause: .");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG,"onStop: .");
        // getAppTasks needs API 21, hence the version check. The first task in the list is taken
        // as this app's task and is marked as excluded from the recents list once the screen is no
        // longer visible.
        ActivityManager activityManager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
        if(activityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
            if(tasks != null && tasks.size()>0) {
                tasks.get(0).setExcludeFromRecents(true);
            }
        }
    }
}
