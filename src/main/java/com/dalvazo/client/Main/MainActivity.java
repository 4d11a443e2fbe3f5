package com.dalvazo.client.Main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalvazo.R;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;

/** The home that every login lands on. */
public class MainActivity extends Activity {
    public static String level;
    /** Set while the app password lock is shown; the MainActivity that LockActivity opens on success then stays. */
    private static boolean locking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SharedPreferencesUtil.GetLock(this) && !locking) {
            locking = true;
            startActivity(new Intent(this, LockActivity.class));
            finish();
            return;
        }
        locking = false;
        setContentView(R.layout.activity_main);
    }
}
