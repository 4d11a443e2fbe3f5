package com.dalvazo.client.Manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.belraren.langrtclib.LangRtcBase;
import com.dalvazo.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.PeerConnection;
import org.webrtc.SurfaceViewRenderer;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.servers.ChildDevice;
import stubs.servers.ChildRtc;
import stubs.servers.RelayServer;

@RunWith(RobolectricTestRunner.class)
public class AudioRtcMangarTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private RelayServer relay;
    private ChildDevice child;
    private final BlockingQueue<String> got = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> closed = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        relay = new RelayServer(0).begin();
        child = new ChildDevice("ws://127.0.0.1:" + relay.getPort() + "/server", "13800000000", "Child-Phone-1", "1.0").begin();
    }

    @After
    public void tearDown() throws Exception {
        child.closeBlocking();
        relay.end();
    }

    private AudioRtcMangar call(SurfaceViewRenderer remoteView) throws Exception {
        LangRtcBase.SetLangSocketUrl(false, ctx, "127.0.0.1:" + relay.getPort(), "stun:127.0.0.1:3478", "", "");
        AudioRtcMangar m = new AudioRtcMangar();
        m.SetDataCall(new AudioRtcMangar.DataCall() {
            public void receivedata(String data) { got.add(data); }
            public void Close() { closed.add("close"); }
            public void onAddRoomed() { }
        });
        if (remoteView == null) m.initAudio(true); else m.InitForShowScreen(false, remoteView);
        m.InitSocket("13800000000", "8723", true);
        TestSupport.waitFor(() -> m.GetUserID() != null);
        return m;
    }

    @Test
    public void callThroughTheRelayConnectsAndCarriesData() throws Exception {
        AudioRtcMangar m = call(null);
        ChildRtc rtc = child.joinRoom("8723");
        TestSupport.waitFor(() -> rtc.state == PeerConnection.IceConnectionState.CONNECTED);
        m.SendP2pData("你好".getBytes());
        assertEquals("你好", rtc.received.poll(5, TimeUnit.SECONDS));
        rtc.send("hi".getBytes());
        assertEquals("hi", got.poll(5, TimeUnit.SECONDS));
        rtc.close();
    }

    @Test
    public void aCallFromTheDeviceIsTakenUp() throws Exception {
        ChildRtc rtc = child.joinRoom("8723");
        TestSupport.waitFor(() -> rtc.id != null);
        call(null);
        TestSupport.waitFor(() -> rtc.state == PeerConnection.IceConnectionState.CONNECTED);
        rtc.close();
    }

    @Test
    public void remoteStopClosesTheDataCallAndReleasesTheView() throws Exception {
        AtomicBoolean released = new AtomicBoolean();
        call(new SurfaceViewRenderer(ctx) { @Override public void release() { released.set(true); } });
        ChildRtc rtc = child.joinRoom("8723");
        TestSupport.waitFor(() -> rtc.state == PeerConnection.IceConnectionState.CONNECTED);
        rtc.hangUp();
        assertEquals("close", closed.poll(5, TimeUnit.SECONDS));
        TestSupport.waitFor(released::get);
        rtc.close();
    }

    @Test
    public void aRecordingWhoseFileCannotBeMadeIsNotReported() {
        AudioRtcMangar m = new AudioRtcMangar();
        m.initMp4(new File(ctx.getFilesDir(), "no/such/dir/a.mp4").getPath(), 480, 640, false);
        m.StartMp4(true);
        assertFalse(m.isRecordmp4());
    }
}
