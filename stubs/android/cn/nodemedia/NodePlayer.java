// Stand-in for NodeMediaClient's NodePlayer (the maker's build, reporting to the app's PlayerState): no decoding or
// drawing. start() reaches the stream's server over TCP and reports it with the SDK's event codes: 1000 connecting,
// 1001 connected and 1104 (video size, here the view's), or 1002 connect failed.
package cn.nodemedia;

import android.content.Context;

import com.dalvazo.client.Main.CtrlScreen.PlayerState;
import com.dalvazo.client.Main.CtrlScreen.PlayerView;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

public class NodePlayer {
    private PlayerState delegate;
    private PlayerView view;
    private String url;
    private volatile Socket socket;
    private volatile boolean live;

    public NodePlayer(Context context) {}

    public boolean isLive() { return live; }
    public void setPlayerDelegate(PlayerState delegate) { this.delegate = delegate; }
    public void setPlayerView(PlayerView view) { this.view = view; }
    public void setInputUrl(String url) { this.url = url; }
    public void setReceiveVideo(boolean receive) {}
    public void setReceiveAudio(boolean receive) {}
    public void setMaxBufferTime(int ms) {}
    public void setBufferTime(int ms) {}
    public void setHWEnable(boolean enable) {}
    public void pause() {}

    public void start() {
        live = true;
        new Thread(() -> {
            event(1000, "connecting");
            try {
                URI u = new URI(url);
                Socket s = new Socket();
                s.connect(new InetSocketAddress(u.getHost(), u.getPort() > 0 ? u.getPort() : 1935), 5000);
                socket = s;
                event(1001, "connected");
                event(1104, view == null ? "0x0" : view.getWidth() + "x" + view.getHeight());
            } catch (Exception e) {
                live = false;
                event(1002, String.valueOf(e));
            }
        }).start();
    }

    private void event(int code, String msg) {
        if (delegate != null) delegate.onEventCallback(this, code, msg);
    }

    public void stop() {
        live = false;
        try { if (socket != null) socket.close(); } catch (Exception ignored) {}
        socket = null;
    }

    public void release() {
        stop();
    }
}
