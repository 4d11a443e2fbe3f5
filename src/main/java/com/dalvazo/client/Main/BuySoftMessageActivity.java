/*
 * Shows a membership explanation in the shared explain layout, and its button opens the
 * plan-purchase screen.
 */
package com.dalvazo.client.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.client.widget.anim.BaseActivity;

/** What membership gives, with the way to the plans. */
public class BuySoftMessageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain);
        setActionBarTitle("开通会员", true);
        ((TextView) findViewById(R.id.explain_tv)).setText("开通会员后可使用全部功能");
        View bt = findViewById(R.id.explain_bt);
        // Visibility is set here in code, since ControlActivity uses the same layout without
        // touching this button.
        bt.setVisibility(View.VISIBLE);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new BuySoftCountActivity, and this screen stays on the back
                // stack beneath it.
                startActivity(new Intent(BuySoftMessageActivity.this, BuySoftCountActivity.class));
            }
        });
    }
}
