package com.dalvazo.client.Main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvazo.R;

/** The user agreement (extra "type" 0) or the privacy policy (1). */
public class Agreement_Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        boolean privacy = getIntent().getIntExtra("type", 0) == 1;
        ((TextView) findViewById(R.id.title_tv)).setText(privacy ? R.string.privacy_title : R.string.agreement_title);
        ((TextView) findViewById(R.id.content_tv)).setText(privacy ? R.string.privacy_text : R.string.agreement_text);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
