/*
 * Shows a screen with one start button and closes itself when that button is pressed or when
 * BaseBack is called. On create it registers itself with the shared BaseBackControl through
 * setFaceOpenglPlay; its BaseBack callback, like the button, only finishes the activity.
 */
package com.dalvazo.client.Main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.dalvazo.R;
import com.dalvazo.client.ClientTool.Interface.BaseBackControl;
import com.dalvazo.client.ClientTool.Interface.BaseBackStr;
import com.dalvazo.client.widget.anim.BaseActivity;

public class WithActivity extends BaseActivity implements View.OnClickListener, BaseBackStr {
    private Button start;
    private BaseBackControl baseBackControl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with);
        setActionBarTitle(getString(R.string.app_name), true);
        baseBackControl = BaseBackControl.getControl();
        baseBackControl.setFaceOpenglPlay(this);
        initview();
    }

    public void initview() {
        start = findViewById(R.id.start);
        start.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start:
                // The start button launches nothing; it only closes this screen.
                finish();
                break;
        }
    }

    @Override
    public void BaseBack() {
        finish();
    }
}
