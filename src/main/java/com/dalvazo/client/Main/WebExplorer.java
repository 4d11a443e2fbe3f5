/*
 * Shows one web page in a WebView, loading the address passed in the launching intent's "URL"
 * string extra; the intent must carry extras.
 */
package com.dalvazo.client.Main;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.dalvazo.R;

public class WebExplorer extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_web);
        Bundle bundle =this.getIntent().getExtras();
        String url = bundle.getString("URL");
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(url);
    }
}
