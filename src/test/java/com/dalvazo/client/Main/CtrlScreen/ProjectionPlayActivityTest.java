package com.dalvazo.client.Main.CtrlScreen;

import static org.junit.Assert.assertTrue;

import com.dalvazo.TestSupport;
import com.dalvazo.client.ClientTool.LanSocket.TCPClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.servers.LanDevice;

@RunWith(RobolectricTestRunner.class)
public class ProjectionPlayActivityTest {
    @Test
    public void theFoundDevicesStreamPlaysAndTheSizeEventEndsTheLoadingSign() throws Exception {
        LanDevice device = new LanDevice(TCPClient.displayIpAddress());
        try {
            Robolectric.buildActivity(ProjectionPlayActivity.class).setup();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertTrue(device.commands.contains("\u0002"));
            assertTrue(device.streamPlayed);
        } finally {
            device.stop();
        }
    }
}
