package com.dalvazo.client.Main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridLayout;

import com.dalvazo.R;
import com.dalvazo.client.Bean.DeviceBean;
import com.dalvazo.client.ClientTool.LanSocket.TCPClient;
import com.dalvazo.client.ClientTool.LanSocket.VideoWallTCPClient;
import com.dalvazo.client.ClientTool.LanSocket.WebRtcUtils;
import com.dalvazo.client.ClientTool.utils.SizeUtils;

import org.webrtc.EglBase;
import org.webrtc.SurfaceViewRenderer;

import java.util.ArrayList;

/** The video wall: one tile per picked device, each device told over its LAN link to stream to a link of its own here. */
public class VideoWallActivity extends Activity {
    private final ArrayList<WebRtcUtils> links = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videowall);
        ArrayList<DeviceBean> list = (ArrayList<DeviceBean>) getIntent().getSerializableExtra("VideoList");
        boolean iscamera = getIntent().getBooleanExtra("type", false);
        GridLayout wall = findViewById(R.id.wall_gl);
        EglBase eglBase = EglBase.create();
        int size = getResources().getDisplayMetrics().widthPixels / 3;
        for (DeviceBean device : list) {
            SurfaceViewRenderer view = new SurfaceViewRenderer(this);
            view.init(eglBase.getEglBaseContext(), null);
            wall.addView(view, size, size);
            int port = SizeUtils.getNumber();
            WebRtcUtils link = WebRtcUtils.getInstance(this);
            link.Init(view, null, eglBase);
            link.InitSignaling(true, TCPClient.displayIpAddress(), port);
            links.add(link);
            VideoWallTCPClient client = new VideoWallTCPClient(device.getIp(), 5555);
            client.setIscamera(iscamera);
            client.setCameraIpPort(TCPClient.displayIpAddress(), port);
            client.setup();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (WebRtcUtils link : links) link.ReleaseWebRtc();
    }
}
