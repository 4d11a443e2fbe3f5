package com.dalvazo.client.ClientTool.LanSocket;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.belraren.socketlib.AsyncSocket;
import com.belraren.socketlib.Util;
import com.dalvazo.client.Main.SystemInfo;

public class TCPClient {
    /** This phone's Wi-Fi address. */
    public static String displayIpAddress() {
        int ip = SystemInfo.g_hContext == null ? 0
                : ((WifiManager) SystemInfo.g_hContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress();
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    public static void send(AsyncSocket socket, byte[] body) {
        if (socket != null) Util.writeAll(socket, body, null);
    }
}
