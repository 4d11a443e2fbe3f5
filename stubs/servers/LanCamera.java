// Stand-in for a LAN device's camera sender: connects to the phone's WebRTC signalling at ip:port (one JSON message a
// line: offer -> answer with a camera video track, candidates both ways) using the org.webrtc stand-in of this process.
// busy() reports the camera as used by another app ("error").
package stubs.servers;

import org.json.JSONObject;
import org.webrtc.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

public class LanCamera {
    public volatile PeerConnection.IceConnectionState state;
    private final Socket socket;
    private final PrintWriter out;
    private final PeerConnectionFactory factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
    private volatile PeerConnection pc;

    public LanCamera(String ip, int port) throws Exception {
        Socket s = null;
        for (int i = 0; s == null; i++) { // the phone may still be opening its side
            try { s = new Socket(ip, port); } catch (Exception e) { if (i > 50) throw e; Thread.sleep(100); }
        }
        socket = s;
        out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
        Thread t = new Thread(this::read);
        t.setDaemon(true);
        t.start();
    }

    /**
     * Only the "error" message is sent; no camera is opened or checked, so busy is reported when
     * asked rather than detected.
     */
    public void busy() throws Exception { send(new JSONObject().put("type", "error")); }

    public void close() throws Exception { socket.close(); if (pc != null) pc.close(); }

    private void read() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                JSONObject m = new JSONObject(line);
                if (m.getString("type").equals("offer")) answer(m.getString("sdp"));
                else if (m.getString("type").equals("candidate")) pc.addIceCandidate(new IceCandidate(m.getString("id"), m.getInt("label"), m.getString("candidate")));
            }
        } catch (Exception ignored) {
        }
    }

    private void answer(String offer) {
        pc = factory.createPeerConnection(new PeerConnection.RTCConfiguration(Collections.emptyList()), new PeerConnection.Observer() {
            @Override public void onSignalingChange(PeerConnection.SignalingState s) { }
            @Override public void onIceConnectionChange(PeerConnection.IceConnectionState s) { state = s; }
            @Override public void onIceConnectionReceivingChange(boolean b) { }
            @Override public void onIceGatheringChange(PeerConnection.IceGatheringState s) { }
            @Override public void onIceCandidate(IceCandidate c) {
                try { send(new JSONObject().put("type", "candidate").put("label", c.sdpMLineIndex).put("id", c.sdpMid).put("candidate", c.sdp)); } catch (Exception ignored) { }
            }
            @Override public void onIceCandidatesRemoved(IceCandidate[] c) { }
            @Override public void onAddStream(MediaStream s) { }
            @Override public void onRemoveStream(MediaStream s) { }
            @Override public void onDataChannel(DataChannel d) { }
            @Override public void onRenegotiationNeeded() { }
        });
        pc.addTrack(factory.createVideoTrack("camera", factory.createVideoSource(false)), Collections.singletonList("ARDAMS"));
        pc.setRemoteDescription(new ChildRtc.Sdp(), new SessionDescription(SessionDescription.Type.OFFER, offer));
        pc.createAnswer(new ChildRtc.Sdp() {
            @Override public void onCreateSuccess(SessionDescription d) {
                pc.setLocalDescription(new ChildRtc.Sdp(), d);
                try { send(new JSONObject().put("type", "answer").put("sdp", d.description)); } catch (Exception ignored) { }
            }
        }, new MediaConstraints());
    }

    private synchronized void send(JSONObject m) { out.println(m); }
}
