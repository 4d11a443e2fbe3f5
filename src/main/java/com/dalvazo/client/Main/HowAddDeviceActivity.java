/*
 * Offers two ways to add a device, shown as two tappable rows. The mutual row opens
 * UniversalExplainActivity with type 0, and the exclusive row opens ControlActivity with no
 * extras.
 */
package com.dalvazo.client.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalvazo.R;
import com.dalvazo.client.widget.anim.BaseActivity;

/**
 * 添加设备
 */
public class HowAddDeviceActivity extends BaseActivity implements View.OnClickListener {

  private RelativeLayout exclusive_rl,mutual_rl;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_howadddevice);
    initview();
  }

  public void initview() {
    mutual_rl = (RelativeLayout) findViewById(R.id.mutual_rl);
    exclusive_rl = (RelativeLayout) findViewById(R.id.exclusive_rl);

    mutual_rl.setOnClickListener(this);
    exclusive_rl.setOnClickListener(this);
  }

    @Override
    public void onClick(View v) {
        // One Intent is built, and each branch sets its target class. A click on any other view id
        // starts nothing.
        Intent intent =new Intent();
        switch (v.getId()){
            case R.id.mutual_rl:
                intent.setClass(HowAddDeviceActivity.this,UniversalExplainActivity.class);
                intent.putExtra("type",0);
                startActivity(intent);
                break;
            case R.id.exclusive_rl:
                intent.setClass(HowAddDeviceActivity.this, ControlActivity.class);
                startActivity(intent);
                break;
        }
    }

}
