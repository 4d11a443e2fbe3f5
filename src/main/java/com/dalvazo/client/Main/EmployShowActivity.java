/*
 * Shows one tutorial image, with a matching action bar title, chosen by the integer "type" extra.
 * onCreate reads the extras and then initview swaps in the picture for that type.
 */
package com.dalvazo.client.Main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.dalvazo.R;
import com.dalvazo.client.widget.anim.BaseActivity;

public class EmployShowActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "level" extra and only logged. getStringExtra leaves it null when the extra is
     * absent.
     */
    private String level = "0";
    private int type = 0;
    private ImageView show_iv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employ_show);
        setActionBarTitle("使用教程", true);
        Intent intent = getIntent();
        level = intent.getStringExtra("level");
        // A missing "type" extra defaults to 0, which is the add-device tutorial.
        type = intent.getIntExtra("type", 0);
        Log.e("Use_Activity", "level:" + level + "type:" + type);
        initview();
    }

    public void initview() {
        show_iv = (ImageView) findViewById(R.id.show_iv);
        // Types 0 to 4 each pick a title and a drawable. Any other value matches no case, so the
        // generic title set in onCreate and whatever image the layout declares stay in place.
        switch (type) {
            case 0:
                setActionBarTitle("手机端添加设备教程", true);
                show_iv.setImageDrawable(getDrawable(R.drawable.employ_adddevice));
                break;
            case 1:
                setActionBarTitle("手机远程协助手机教程", true);
                show_iv.setImageDrawable(getDrawable(R.drawable.employ_phone));

                break;
            case 2:
                setActionBarTitle("主机与客户端教程", true);
                show_iv.setImageDrawable(getDrawable(R.drawable.employ_client));
                break;
            case 3:
                setActionBarTitle("同一账号登录多台设备", true);
                show_iv.setImageDrawable(getDrawable(R.drawable.together_account));
                break;
            case 4:
                setActionBarTitle("企业接入", true);
                show_iv.setImageDrawable(getDrawable(R.drawable.firm_input_bg));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
