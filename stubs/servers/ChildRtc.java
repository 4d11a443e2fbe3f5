// Stand-in for the WebRTC side of a watched child device: logs in to the relay as a temporary node, joins a room, calls
// whoever joins after it and answers a call there (call -> called, offer -> answer, candidates both ways, stop -> hang
// up) with its own PeerConnection from the org.webrtc stand-in (which links connections of this process). What arrives
// on the data channel is kept in received; send(bytes) writes to the channel.
package stubs.servers;

import com.alibaba.fastjson.JSONObject;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.webrtc.*;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ChildRtc extends WebSocketClient {
    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    public volatile PeerConnection.IceConnectionState state;
    public volatile String id;
    private final String account, room;
    private final PeerConnectionFactory factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
    private volatile PeerConnection pc;
    private volatile DataChannel channel;
    private volatile String peer;

    public ChildRtc(URI relay, String account, String room) {
        super(relay);
        this.account = account; this.room = room;
    }

    public void send(byte[] data) {
        channel.send(new DataChannel.Buffer(ByteBuffer.wrap(data), true));
    }

    /** Ends the call as the child: "stop", then closes its connection. */
    public void hangUp() {
        signal(new JSONObject().fluentPut("type", "stop"));
        pc.close();
    }

    @Override public void onOpen(ServerHandshake h) {
        send(new JSONObject().fluentPut("stat", (int) 'D').fluentPut("fname", account).fluentPut("link", (int) 'a').toJSONString());
    }

    @Override public void onMessage(String text) {
        JSONObject j = JSONObject.parseObject(text);
        int stat = j.getIntValue("stat");
        if (stat == 'a') { id = j.getString("id"); send(new JSONObject().fluentPut("stat", (int) 'M').fluentPut("room", room).fluentPut("id", id).toJSONString()); return; }
        if (stat == 'h' && !id.equals(j.getString("id"))) { peer = j.getString("id"); signal(new JSONObject().fluentPut("type", "call")); return; }
        if (stat == 'j') { send(new JSONObject().fluentPut("stat", (int) 'P').toJSONString()); return; }
        if (stat != 'B') return;
        peer = j.getString("id");
        JSONObject m = JSONObject.parseObject(new String(Base64.getDecoder().decode(j.getString("msg")), StandardCharsets.UTF_8));
        switch (m.getString("type")) {
            case "call": signal(new JSONObject().fluentPut("type", "called")); break;
            case "offer":
                pc = factory.createPeerConnection(new PeerConnection.RTCConfiguration(Collections.emptyList()), observer);
                pc.setRemoteDescription(new Sdp(), new SessionDescription(SessionDescription.Type.OFFER, JSONObject.parseObject(m.getString("offer")).getString("sdp")));
                pc.createAnswer(new Sdp() {
                    @Override public void onCreateSuccess(SessionDescription d) {
                        pc.setLocalDescription(new Sdp(), d);
                        signal(new JSONObject().fluentPut("type", "answer").fluentPut("answer", new JSONObject().fluentPut("type", "answer").fluentPut("sdp", d.description).toJSONString()));
                    }
                }, new MediaConstraints());
                break;
            case "candidate":
                JSONObject c = JSONObject.parseObject(m.getString("data"));
                pc.addIceCandidate(new IceCandidate(c.getString("id"), c.getIntValue("label"), c.getString("candidate")));
                break;
            case "stop": if (pc != null) pc.close(); break;
        }
    }

    private void signal(JSONObject msg) {
        send(new JSONObject().fluentPut("stat", (int) 'B').fluentPut("name", id).fluentPut("id", id).fluentPut("link", (int) 'a').fluentPut("toid", peer)
                .fluentPut("msg", Base64.getEncoder().encodeToString(msg.toJSONString().getBytes(StandardCharsets.UTF_8))).toJSONString());
    }

    private final PeerConnection.Observer observer = new PeerConnection.Observer() {
        @Override public void onSignalingChange(PeerConnection.SignalingState s) { }
        @Override public void onIceConnectionChange(PeerConnection.IceConnectionState s) { state = s; }
        @Override public void onIceConnectionReceivingChange(boolean b) { }
        @Override public void onIceGatheringChange(PeerConnection.IceGatheringState s) { }
        @Override public void onIceCandidate(IceCandidate c) {
            signal(new JSONObject().fluentPut("type", "candidate").fluentPut("data",
                    new JSONObject().fluentPut("label", c.sdpMLineIndex).fluentPut("id", c.sdpMid).fluentPut("candidate", c.sdp).toJSONString()));
        }
        @Override public void onIceCandidatesRemoved(IceCandidate[] c) { }
        @Override public void onAddStream(MediaStream s) { }
        @Override public void onRemoveStream(MediaStream s) { }
        @Override public void onRenegotiationNeeded() { }
        @Override public void onDataChannel(DataChannel d) {
            channel = d;
            d.registerObserver(new DataChannel.Observer() {
                @Override public void onBufferedAmountChange(long l) { }
                @Override public void onStateChange() { }
                @Override public void onMessage(DataChannel.Buffer b) {
                    byte[] bytes = new byte[b.data.remaining()];
                    b.data.get(bytes);
                    received.add(new String(bytes, StandardCharsets.UTF_8));
                }
            });
        }
    };

    static class Sdp implements SdpObserver {
        @Override public void onCreateSuccess(SessionDescription d) { }
        @Override public void onSetSuccess() { }
        @Override public void onCreateFailure(String e) { }
        @Override public void onSetFailure(String e) { }
    }

    @Override public void onClose(int code, String reason, boolean remote) { }

    @Override public void onError(Exception ex) { ex.printStackTrace(); }
}
