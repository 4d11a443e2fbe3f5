package com.dalvazo.client.ClientTool.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalvazo.client.Manager.LServerMangerHandle;

/** Hands each connectivity change on to the relay handler: 1 wifi, 0 mobile, -1 none. */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    public interface NetEvevt {
        void onNetChange(int netMobile);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        int net = info == null || !info.isConnected() ? -1 : info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
        if (LServerMangerHandle.evevt != null) LServerMangerHandle.evevt.onNetChange(net);
    }
}
