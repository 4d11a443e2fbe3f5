package com.dalvazo.client.Manager;

import android.content.Context;

import com.belraren.langrtclib.LangRtcBase;
import com.dalvazo.LApplication;
import com.dalvazo.client.ClientTool.Interface.ScreebStr;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.Main.SystemInfo;

/** Shares this phone's screen into a relay room over WebRTC, with the capture grant kept in LApplication. */
public class ScreenShare implements ScreebStr {
    private final Context context;
    private AudioRtcMangar rtc;

    public ScreenShare(Context context) {
        this.context = context;
    }

    @Override
    public void StartScreen(boolean isaudio, int room) {
        String relay = SharedPreferencesUtil.GetRelay(context);
        LangRtcBase.SetLangSocketUrl(false, context, relay, "stun:" + relay, "", "");
        rtc = new AudioRtcMangar();
        rtc.InitForShowScreen(isaudio, null);
        rtc.onForScreen(LApplication.datalp, LApplication.resultCodelp);
        rtc.Start();
        rtc.InitSocket(SystemInfo.g_strUserId, String.valueOf(room), true);
    }

    @Override
    public void StopScreen() {
        if (rtc != null) {
            rtc.doStop();
            rtc.doStopServer();
            rtc = null;
        }
    }

    @Override
    public void ChangeDpi(boolean isportrait) {
        if (rtc != null) rtc.ChangeCaptureFormaDpi(isportrait ? 720 : 1280, isportrait ? 1280 : 720, 30);
    }
}
