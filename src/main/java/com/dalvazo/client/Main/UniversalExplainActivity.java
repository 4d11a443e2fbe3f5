package com.dalvazo.client.Main;

import android.os.Bundle;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.client.widget.anim.BaseActivity;

/** How two phones help each other (type 0, the only one asked for). */
public class UniversalExplainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain);
        setActionBarTitle("互相协助", true);
        ((TextView) findViewById(R.id.explain_tv)).setText("两台手机都安装本应用并登录同一账号，即可互相查看和协助。");
    }
}
