package com.dalvazo.client.ClientTool.web_customer;

import android.webkit.WebViewClient;

/** Keeps the page's links inside the WebView. */
public class ReWebViewClient extends WebViewClient {
}
