package com.dalvazo.client.Main;

import static com.dalvazo.TestSupport.nextStarted;
import static com.dalvazo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.client.Bean.OnLineUsers;
import com.dalvazo.client.ClientTool.LanSocket.TCPClient;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.ClientTool.utils.StartTestControl;
import com.dalvazo.client.ClientTool.utils.StopTestControl;
import com.dalvazo.client.Main.CtrlScreen.ProjectionPlayActivity;
import com.dalvazo.client.Main.CtrlScreen.ProjectionScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.webrtc.PeerConnection;

import java.util.concurrent.TimeUnit;

import stubs.servers.ChildDevice;
import stubs.servers.ChildRtc;
import stubs.servers.LanDevice;
import stubs.servers.StartAll;

/** The camera view, projection, playback and video wall as the home opens them. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private StartAll s;
    private ChildDevice child;
    private LanDevice lan;
    private MainActivity home;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        s = StartAll.start("13800000000");
        child = s.children.get(0);
        lan = new LanDevice("127.0.0.1");
        SharedPreferencesUtil.SetServer(ctx, "127.0.0.1:" + s.account.getPort());
        SharedPreferencesUtil.SetRelay(ctx, "127.0.0.1:" + s.relay.getPort());
        SharedPreferencesUtil.setuser(ctx, "13800000000");
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = home.findViewById(R.id.device_lv);
        waitFor(() -> index() >= 0 && ((OnLineUsers) list.getAdapter().getItem(index())).isIsonline());
    }

    @After
    public void tearDown() throws Exception {
        lan.stop();
        SystemInfo.lServerMangerHandle.Close();
        waitFor(() -> !SystemInfo.lServerMangerHandle.getIsConnect());
        s.stop();
    }

    private int index() {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++)
            if (a.getItem(i) instanceof OnLineUsers && child.idcard.equals(((OnLineUsers) a.getItem(i)).getidcard())) return i;
        return -1;
    }

    /** The intent of the screen chosen in the menu the home shows (a device's row menu, or the open menu). */
    private Intent pick(String label) {
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < menu.getCount(); i++) if (label.equals(menu.getItemAtPosition(i))) menu.performItemClick(null, i, i);
        return nextStarted(home);
    }

    private <T extends Activity> ActivityController<T> fromDevice(Class<T> c, String label) {
        list.performItemClick(null, index(), 0);
        return Robolectric.buildActivity(c, pick(label)).setup();
    }

    private <T extends Activity> ActivityController<T> fromMenu(Class<T> c, String label) {
        home.findViewById(R.id.more_tv).performClick();
        return Robolectric.buildActivity(c, pick(label)).setup();
    }

    private LanCameraActivity camera() {
        LanCameraActivity a = fromDevice(LanCameraActivity.class, "摄像头").get();
        View loading = a.findViewById(R.id.fig_ll);
        waitFor(() -> loading.getVisibility() == View.GONE);
        return a;
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.dialog_tv)).getText().toString();
    }

    @Test
    public void cameraViewConnectsAndItsButtonsSendTheirCommands() {
        LanCameraActivity a = camera();
        assertTrue(lan.commands.get(0).startsWith("\u001f{"));
        a.findViewById(R.id.iv_front).performClick();
        waitFor(() -> lan.commands.contains(" "));
        a.findViewById(R.id.server_audio_tv).performClick();
        waitFor(() -> lan.commands.contains("\"1"));
        a.findViewById(R.id.exit_iv).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void trialEndsAnUnpaidCameraViewAndAPaymentStopsTheTimer() {
        SystemInfo.lServerMangerHandle.Close(); // the clock jumps below would outrun the relay link's heartbeat
        waitFor(() -> !SystemInfo.lServerMangerHandle.getIsConnect());
        LanCameraActivity a = camera();
        ShadowLooper.idleMainLooper(StopTestControl.TEST_TIME, TimeUnit.MILLISECONDS);
        assertEquals("测试时间到,请购买正式版", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk).performClick();
        assertTrue(a.isFinishing());

        LanCameraActivity b = camera();
        StartTestControl.getControl().getClientController().StopTime(true);
        ShadowLooper.idleMainLooper(StopTestControl.TEST_TIME, TimeUnit.MILLISECONDS);
        assertNull(dialogText());
        assertFalse(b.isFinishing());
    }

    @Test
    public void cameraInUseOnTheDeviceEndsTheView() throws Exception {
        LanCameraActivity a = camera();
        lan.camera.busy();
        waitFor(() -> "被控端摄像头被其它应用使用中".equals(dialogText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void projectionSharesTheScreenIntoTheRoomAndStopEndsIt() throws Exception {
        ProjectionScreenActivity a = fromDevice(ProjectionScreenActivity.class, "投屏").get();
        a.findViewById(R.id.start_iv).performClick();
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent());
        waitFor(() -> child.received.contains(30));
        ChildRtc rtc = child.joinRoom("8723");
        waitFor(() -> rtc.state == PeerConnection.IceConnectionState.CONNECTED);

        a.findViewById(R.id.start_iv).performClick();
        waitFor(() -> child.received.contains(31) && rtc.state == PeerConnection.IceConnectionState.CLOSED);
        rtc.close();
    }

    @Test
    public void playbackFindsTheDevicePlaysItsStreamAndTheSizeEventEndsTheLoadingSign() throws Exception {
        String ip = TCPClient.displayIpAddress();
        LanDevice device = ip.equals("127.0.0.1") ? lan : new LanDevice(ip);
        try {
            fromMenu(ProjectionPlayActivity.class, "播放投屏");
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading instanceof ProgressDialog);
            waitFor(() -> !loading.isShowing());
            assertTrue(device.commands.contains("\u0002") && device.streamPlayed);
        } finally {
            if (device != lan) device.stop();
        }
    }

    @Test
    public void videoWallOpensEachChosenDevice() {
        DeviceListActivity a = fromMenu(DeviceListActivity.class, "视频墙").get();
        ListView devices = a.findViewById(R.id.devicellist);
        for (int i = 0; i < devices.getCount(); i++)
            for (ChildDevice c : s.children)
                if (c.idcard.equals(((OnLineUsers) devices.getItemAtPosition(i)).getidcard())) devices.performItemClick(null, i, i);
        a.findViewById(R.id.select_bt).performClick();
        Robolectric.buildActivity(VideoWallActivity.class, nextStarted(a)).setup();
        waitFor(() -> lan.commands.stream().filter(c -> c.startsWith("&{")).count() == 2);
        waitFor(() -> lan.camera != null && lan.camera.state == PeerConnection.IceConnectionState.CONNECTED);
    }
}
