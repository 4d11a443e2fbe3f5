/*
 * Settings screen where the user turns the app's password lock on or off and sets or changes its
 * four-digit password. The lock flag and the password are both stored through
 * SharedPreferencesUtil. The switch writes the flag only when a non-empty password exists;
 * otherwise, turning it on opens a dialog whose button turns the switch back off. Tapping
 * lockpwd_rl opens a password dialog that saves the entered value and changes the row label from
 * set to change. The showdialog field is shared by both dialogs and is dismissed in onDestroy if
 * it is still showing.
 */
package com.dalvazo.client.Main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvazo.R;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.view.RippleLinearLayout;
import com.dalvazo.client.view.SwitchButton;
import com.dalvazo.client.view.utils;
import com.dalvazo.client.widget.anim.BaseActivity;

public class LockPwdSetActivity extends BaseActivity implements View.OnClickListener {

    private RippleLinearLayout lockpwd_rl;
    private SwitchButton lockpwd_swbt;
    private TextView pwd_tv,lock_tv;
    private Dialog showdialog;
    public static boolean isopen =  false;
    private String level = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockowdset);
        setActionBarTitle("密码锁设置", true);
        level = SharedPreferencesUtil.GetLevel(LockPwdSetActivity.this);
        initview();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initview(){
        lockpwd_rl = findViewById(R.id.lockpwd_rl);
        pwd_tv = findViewById(R.id.pwd_tv);
        lock_tv = findViewById(R.id.lock_tv);
        lockpwd_swbt = findViewById(R.id.lockpwd_swbt);

        boolean islock = SharedPreferencesUtil.GetLock(LockPwdSetActivity.this);
        lockpwd_swbt.setChecked(islock);
        // The label names the action the switch would take next: close when the lock is on, open
        // when it is off.
        lock_tv.setText(islock? "关闭密码锁" : "开启密码锁");

        String pwd = SharedPreferencesUtil.GetLockPwd(LockPwdSetActivity.this);
        // An empty stored password counts as no password, so the row offers to set one rather than
        // change it.
        if(!pwd.equals("") && pwd != null ){
            pwd_tv.setText("修改密码");
        }else{
            pwd_tv.setText("设置密码");
        }

        lockpwd_swbt.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                    // The password is read at toggle time, not from the value read in initview, so
                    // a password saved after onCreate is taken into account.
                    String pwd = SharedPreferencesUtil.GetLockPwd(LockPwdSetActivity.this);
                    if (!pwd.equals("") && pwd != null) {
                        SharedPreferencesUtil.SetLock(LockPwdSetActivity.this, isChecked);
                    } else {
                        // The lock cannot be enabled before a password exists
                        if (isChecked) {
                            // Turning the switch off with no password writes nothing. Turning it
                            // on shows this dialog, whose button unchecks the switch; that calls
                            // this listener again with isChecked false, which does nothing.
                            showdialog = utils.showTimeStartDialog(LockPwdSetActivity.this, "请先设置密码", "知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    lockpwd_swbt.setChecked(false);
                                }
                            });
                        }
                    }
            }
        });

        lockpwd_rl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        Intent mIntent = new Intent();
        if(v.getId() == R.id.lockpwd_rl){

            showdialog = utils.showLockPwdDialog(LockPwdSetActivity.this, "请输入4位密码", new utils.LockPwdEditText() {
                @Override
                public void Pwssword(String pwd) {

                    // The old value is read before SetLockPwd below, so the toast can tell a first
                    // setting from a change; only the first setting needs the row relabelled.
                    String pwduse = SharedPreferencesUtil.GetLockPwd(LockPwdSetActivity.this);
                    if(pwduse.equals("") || pwduse == null){

                        utils.showToast(LockPwdSetActivity.this, "密码设置成功", Toast.LENGTH_SHORT);
                        pwd_tv.setText("修改密码");
                    }else{
                        utils.showToast(LockPwdSetActivity.this, "密码修改成功", Toast.LENGTH_SHORT);
                    }
                    SharedPreferencesUtil.SetLockPwd(LockPwdSetActivity.this,pwd);
                    showdialog.dismiss();
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A dialog still showing when the activity is destroyed is dismissed here so its window is
        // not left attached to a dead activity.
        if(showdialog != null && showdialog.isShowing()){
            showdialog.dismiss();
        }
    }

}
