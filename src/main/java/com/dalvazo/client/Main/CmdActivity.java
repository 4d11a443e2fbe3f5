/*
 * Shows the activity_cmd layout under the title "CMD", using BaseActivity's title helper; the
 * click handler has no cases, so clicks do nothing.
 */
package com.dalvazo.client.Main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalvazo.R;
import com.dalvazo.client.widget.anim.BaseActivity;

public class CmdActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmd);
        setActionBarTitle("CMD",true);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
