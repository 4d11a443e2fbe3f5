package com.dalvazo.client.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.dalvazo.R;
import com.dalvazo.TestSupport;
import com.dalvazo.client.Bean.DeviceBean;
import com.dalvazo.client.Bean.OnLineUsers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.PeerConnection;

import java.util.ArrayList;

import stubs.servers.LanDevice;

@RunWith(RobolectricTestRunner.class)
public class VideoWallTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static ArrayList<OnLineUsers> devices(int n) {
        ArrayList<OnLineUsers> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            OnLineUsers u = new OnLineUsers();
            u.setidcard("10000000" + i);
            u.setuserid("" + (1000 + i));
            u.setRemark("设备" + i);
            u.setIp("127.0.0." + (i + 2));
            list.add(u);
        }
        return list;
    }

    @Test
    public void atMostNineDevicesGoToTheWall() {
        DeviceListActivity a = Robolectric.buildActivity(DeviceListActivity.class,
                new Intent(ctx, DeviceListActivity.class).putExtra("datalist", devices(10)).putExtra("type", true)).setup().get();
        ListView list = a.findViewById(R.id.devicellist);
        for (int i = 0; i < 10; i++) list.performItemClick(null, i, i);
        assertEquals("最多选择9个哦", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.select_bt).performClick();
        Intent wall = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoWallActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals(9, ((ArrayList<?>) wall.getSerializableExtra("VideoList")).size());
        assertTrue(wall.getBooleanExtra("type", false));
    }

    @Test
    public void aCameraWallShowsEachDevicesCamera() throws Exception {
        LanDevice one = new LanDevice("127.0.0.2"), two = new LanDevice("127.0.0.3");
        try {
            ArrayList<DeviceBean> picked = new ArrayList<>();
            for (String ip : new String[]{"127.0.0.2", "127.0.0.3"}) {
                DeviceBean b = new DeviceBean();
                b.setIp(ip);
                picked.add(b);
            }
            Robolectric.buildActivity(VideoWallActivity.class, new Intent(ctx, VideoWallActivity.class)
                    .putExtra("VideoList", picked).putExtra("type", true).putExtra("islan", true)).setup();
            for (LanDevice d : new LanDevice[]{one, two}) {
                TestSupport.waitFor(() -> d.camera != null && d.camera.state == PeerConnection.IceConnectionState.CONNECTED);
                assertTrue(d.commands.get(0).startsWith("\u0018{"));
            }
        } finally {
            one.stop();
            two.stop();
        }
    }
}
