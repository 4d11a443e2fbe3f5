package com.dalvazo.client.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.TestSupport;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.ClientTool.utils.StartTestControl;
import com.dalvazo.client.ClientTool.utils.StopTestControl;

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

import java.util.concurrent.TimeUnit;

import stubs.servers.LanDevice;

@RunWith(RobolectricTestRunner.class)
public class LanCameraActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private LanDevice device;

    @Before
    public void setUp() throws Exception {
        device = new LanDevice("127.0.0.1");
    }

    @After
    public void tearDown() {
        device.stop();
    }

    private ActivityController<LanCameraActivity> open() {
        ActivityController<LanCameraActivity> c = Robolectric.buildActivity(LanCameraActivity.class,
                new Intent(ctx, LanCameraActivity.class).putExtra("ip", "127.0.0.1")).setup();
        View loading = c.get().findViewById(R.id.fig_ll);
        TestSupport.waitFor(() -> loading.getVisibility() == View.GONE);
        return c;
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.dialog_tv)).getText().toString();
    }

    @Test
    public void cameraViewConnectsAndItsButtonsSendTheirCommands() {
        SharedPreferencesUtil.SetLevel(ctx, "1");
        ActivityController<LanCameraActivity> c = open();
        assertTrue(device.commands.get(0).startsWith("\u001f{"));
        c.get().findViewById(R.id.iv_front).performClick();
        c.get().findViewById(R.id.server_audio_tv).performClick();
        TestSupport.waitFor(() -> device.commands.contains(" ") && device.commands.contains("\"1"));
        c.pause().stop().destroy();
        TestSupport.waitFor(() -> device.commands.contains("!"));
    }

    @Test
    public void trialEndsAnUnpaidViewAndAPaymentStopsTheTimer() {
        LanCameraActivity a = open().get();
        ShadowLooper.idleMainLooper(StopTestControl.TEST_TIME, TimeUnit.MILLISECONDS);
        assertEquals("测试时间到,请购买正式版", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk).performClick();
        assertTrue(a.isFinishing());

        LanCameraActivity b = open().get();
        StartTestControl.getControl().getClientController().StopTime(true);
        ShadowLooper.idleMainLooper(StopTestControl.TEST_TIME, TimeUnit.MILLISECONDS);
        assertFalse(b.isFinishing());
        assertEquals(null, dialogText());
    }

    @Test
    public void cameraInUseOnTheDeviceEndsTheView() throws Exception {
        SharedPreferencesUtil.SetLevel(ctx, "1");
        LanCameraActivity a = open().get();
        device.camera.busy();
        TestSupport.waitFor(() -> "被控端摄像头被其它应用使用中".equals(dialogText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk).performClick();
        assertTrue(a.isFinishing());
    }
}
