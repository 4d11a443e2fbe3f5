package com.dalvazo.client.Main;

import android.app.Activity;
import android.os.Bundle;

import com.dalvazo.R;

/** The home that every login lands on. */
public class MainActivity extends Activity {
    public static String level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
