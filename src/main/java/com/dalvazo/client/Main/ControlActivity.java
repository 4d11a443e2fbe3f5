package com.dalvazo.client.Main;

import android.os.Bundle;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.client.widget.anim.BaseActivity;

/** How to add a device that is only watched and steered. */
public class ControlActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain);
        setActionBarTitle("专属设备", true);
        ((TextView) findViewById(R.id.explain_tv)).setText("在孩子的设备上安装客户端并登录同一账号，设备上线后会出现在首页的设备列表中。");
    }
}
