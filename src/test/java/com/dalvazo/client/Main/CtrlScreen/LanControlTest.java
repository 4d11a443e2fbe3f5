package com.dalvazo.client.Main.CtrlScreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.media.projection.IMediaProjection;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.TestSupport;
import com.dalvazo.client.ClientTool.Interface.IConnectCallback;
import com.dalvazo.client.ClientTool.LanSocket.UdpAudioReceiver;
import com.dalvazo.client.ClientTool.LanSocket.UdpAudioSend;
import com.dalvazo.client.ClientTool.utils.ByteUtils;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.Main.VideoBaseActivity;
import com.dalvazo.client.Main.LanScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import stubs.servers.LanDevice;

@RunWith(RobolectricTestRunner.class)
public class LanControlTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private LanDevice device;
    private ActivityController<LanControl_Activity> controller;

    @Before
    public void setUp() throws Exception {
        device = new LanDevice("127.0.0.1");
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        device.stop();
    }

    private LanControl_Activity open(boolean iscontrol) {
        LanScanActivity.ScreenWidth = device.width;
        LanScanActivity.Screenheight = device.height;
        Intent i = new Intent(ctx, LanControl_Activity.class).putExtra("ip", "127.0.0.1").putExtra("iscontrol", iscontrol);
        controller = Robolectric.buildActivity(LanControl_Activity.class, i).setup();
        return controller.get();
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void scanListsTheDeviceAndATapOpensItsScreen() {
        SharedPreferencesUtil.SetLanScan(ctx, "127.0.0");
        LanScanActivity scan = Robolectric.buildActivity(LanScanActivity.class).setup().get();
        ListView lv = scan.findViewById(R.id.lanscan_lv);
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("LAN-Phone", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        lv.performItemClick(row, 0, 0);
        Intent next = TestSupport.nextStarted(scan);
        assertEquals(LanControl_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("127.0.0.1", next.getStringExtra("ip"));
        assertTrue(next.getBooleanExtra("iscontrol", false));
        assertEquals(1920, LanScanActivity.Screenheight);
    }

    @Test
    public void screenConnectsThenTapKeyRotationAndMicReachTheDevice() throws Exception {
        LanControl_Activity a = open(true);
        TestSupport.waitFor(() -> a.findViewById(R.id.fig_ll).getVisibility() == View.GONE);
        assertTrue(device.commands.get(0).startsWith("&"));
        View txv = a.findViewById(R.id.txv);
        touch(txv, MotionEvent.ACTION_DOWN, txv.getWidth() / 2f, txv.getHeight() / 4f);
        touch(txv, MotionEvent.ACTION_UP, txv.getWidth() / 2f, txv.getHeight() / 4f);
        a.findViewById(R.id.back_tv).performClick();
        TestSupport.waitFor(() -> device.commands.contains("\n540*480") && device.commands.contains("\r17"));

        TestSupport.waitFor(() -> a.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        device.rotate(true);
        TestSupport.waitFor(() -> a.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        Thread.sleep(300);
        assertTrue(device.audio.isEmpty());
        a.findViewById(R.id.audio_tv).performClick();
        assertEquals("麦克风已开", ((TextView) a.findViewById(R.id.audio_tv)).getText().toString());
        TestSupport.waitFor(() -> device.audio.size() > 3);
        a.findViewById(R.id.exit_tv).performClick();
        TestSupport.waitFor(() -> device.commands.contains("\u0012"));
    }

    @Test
    public void withoutADeviceTheScreenShowsTheConnectTimeout() {
        device.stop();
        LanControl_Activity a = open(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(34));
        assertTrue(ShadowDialog.getLatestDialog() == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(a.findViewById(R.id.fig_ll).getVisibility() == View.VISIBLE);
    }

    @Test
    public void touchMapsToRemotePixelsPortraitAndLandscape() {
        List<String> sent = new ArrayList<>();
        MySurfaceTexture v = new MySurfaceTexture(ctx);
        v.layout(0, 0, 540, 960);
        v.SetDpi(1080, 1920);
        v.SetTouchCall(new MySurfaceTexture.TouchCall() {
            public void TouchClick(int x, int y) { sent.add("click " + x + "," + y); }
            public void TouchLongClick(int x, int y) { sent.add("long " + x + "," + y); }
            public void TouchMove(int x, int y, int x1, int y1) { sent.add("move " + x + "," + y + "," + x1 + "," + y1); }
        });
        touch(v, MotionEvent.ACTION_DOWN, 100, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(v, MotionEvent.ACTION_UP, 100, 200);
        touch(v, MotionEvent.ACTION_DOWN, 100, 200);
        touch(v, MotionEvent.ACTION_MOVE, 300, 600);
        touch(v, MotionEvent.ACTION_UP, 310, 610);
        v.SetIsportrait(false);
        touch(v, MotionEvent.ACTION_DOWN, 270, 480);
        touch(v, MotionEvent.ACTION_UP, 270, 480);
        assertEquals(List.of("long 200,400", "move 200,400,600,1200", "click 960,540"), sent);
    }

    @Test
    public void audioChunksAreReassembled_aLostChunkOrShortDatagramDropsOnlyItsPackage() throws Exception {
        assertEquals(0xABCDEF, ByteUtils.bufferToInt(ByteUtils.intToBuffer(0xABCDEF)));
        List<byte[]> got = Collections.synchronizedList(new ArrayList<>());
        UdpAudioReceiver r = UdpAudioReceiver.getInstance(new IConnectCallback() {
            public void onConnect() {}
            public void CalllData(byte[] data) { got.add(data); }
            public void onDisconnect() {}
        });
        UdpAudioSend send = UdpAudioSend.getInstance();
        String[] started = new String[1];
        send.SetIUdpSendCallBack(new UdpAudioSend.IUdpSendCallBack() {
            public void onStart(String ip) { started[0] = ip; }
            public void connectError(String error) {}
            public void netBad() {}
            public void sendError() {}
        });
        try (DatagramSocket raw = new DatagramSocket()) {
            int port = raw.getLocalPort() + 1;
            r.Setip("127.0.0.1", port);
            r.receiverUdpPckg();
            send.setIpAddr("127.0.0.1", "" + port);
            send.StartSocket();
            assertEquals("127.0.0.1", started[0]);
            byte[] a = new byte[2500], c = new byte[1200];
            new Random(1).nextBytes(a);
            new Random(2).nextBytes(c);
            send.sendData(a);
            raw.send(new DatagramPacket(new byte[5], 5, InetAddress.getLoopbackAddress(), port));
            for (int i : new int[]{0, 2}) {
                byte[] d = new byte[511];
                d[0] = (byte) i;
                d[1] = 3;
                System.arraycopy(ByteUtils.intToBuffer(49999), 0, d, 2, 3);
                System.arraycopy(ByteUtils.intToBuffer(2500), 0, d, 5, 3);
                System.arraycopy(ByteUtils.intToBuffer(500), 0, d, 8, 3);
                raw.send(new DatagramPacket(d, d.length, InetAddress.getLoopbackAddress(), port));
            }
            send.sendData(c);
            send.sendData(new byte[10]);
            TestSupport.waitFor(() -> got.size() == 2);
            assertArrayEquals(a, got.get(0));
            assertArrayEquals(c, got.get(1));
        } finally {
            r.close();
            send.CloseSocket(true);
            send.SetIUdpSendCallBack(null);
        }
    }

    private void grant(Activity a, View button, int requestCode) {
        button.performClick();
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requestCode, req.requestCode);
        Binder projection = new Binder();
        projection.attachInterface(new IMediaProjection.Default(), "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", projection);
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putExtras(extras));
    }

    @Test
    public void recordAndScreenshotSayWhereTheirFilesGo() {
        LanControl_Activity a = open(true);
        String media = SharedPreferencesUtil.GetMediatPath(ctx);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        TextView video = a.findViewById(R.id.video_tv);
        grant(a, video, 1000);
        assertEquals("停止录像", video.getText().toString());
        video.performClick();
        assertEquals("录像", video.getText().toString());
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("录制成功,视频保存在" + media) && toast.endsWith(".mp4"));

        grant(a, a.findViewById(R.id.screenshot_tv), VideoBaseActivity.CREATESCREENCAPTURE);
        toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("截图成功,图片保存在" + media) && toast.endsWith(".png"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the capture runs (Robolectric's ImageReader gets no frame)
    }
}
