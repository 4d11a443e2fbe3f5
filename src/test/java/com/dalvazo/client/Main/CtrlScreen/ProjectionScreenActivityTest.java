package com.dalvazo.client.Main.CtrlScreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belraren.langsocketlib.LangSocketBase;
import com.belraren.langsocketlib.LangSocketLib;
import com.dalvazo.R;
import com.dalvazo.TestSupport;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.Main.SystemInfo;
import com.dalvazo.client.Manager.LServerMangerHandle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.webrtc.PeerConnection;

import stubs.servers.ChildDevice;
import stubs.servers.ChildRtc;
import stubs.servers.RelayServer;

@RunWith(RobolectricTestRunner.class)
public class ProjectionScreenActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private RelayServer relay;
    private ChildDevice child;

    @Before
    public void setUp() throws Exception {
        relay = new RelayServer(0).begin();
        String host = "127.0.0.1:" + relay.getPort();
        child = new ChildDevice("ws://" + host + "/server", "13800000000", "Child-Phone-1", "1.0").begin();
        SharedPreferencesUtil.SetRelay(ctx, host);
        LangSocketLib.setWebSocketURL(ctx, host);
        LServerMangerHandle h = new LServerMangerHandle(LangSocketBase.SocketEM.MAIN);
        h.StartLogin("13800000000", "", true);
        TestSupport.waitFor(() -> h.getUserID() != null);
        SystemInfo.lServerMangerHandle = h;
    }

    @After
    public void tearDown() throws Exception {
        SystemInfo.lServerMangerHandle.Close();
        child.closeBlocking();
        relay.end();
    }

    @Test
    public void startSharesTheScreenIntoTheRoomAndStopEndsIt() throws Exception {
        Intent in = new Intent(ctx, ProjectionScreenActivity.class).putExtra("userid", child.id).putExtra("name", "Child-Phone-1");
        ActivityController<ProjectionScreenActivity> c = Robolectric.buildActivity(ProjectionScreenActivity.class, in).setup();
        ProjectionScreenActivity a = c.get();
        a.findViewById(R.id.start_iv).performClick();
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent());
        TestSupport.waitFor(() -> child.received.contains(30));
        ChildRtc rtc = child.joinRoom("8723");
        TestSupport.waitFor(() -> rtc.state == PeerConnection.IceConnectionState.CONNECTED);

        a.findViewById(R.id.start_iv).performClick();
        TestSupport.waitFor(() -> child.received.contains(31));
        TestSupport.waitFor(() -> rtc.state == PeerConnection.IceConnectionState.CLOSED);
        rtc.close();
    }
}
