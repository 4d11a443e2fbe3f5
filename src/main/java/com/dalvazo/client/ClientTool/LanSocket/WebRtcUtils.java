/*
 * Init must run first: it builds the peer-connection factory and a microphone track that stays
 * disabled until OpenMic(true). InitSignaling then, on a background thread, either waits for one
 * incoming connection or dials out. It creates the peer connection through call, sends the offer,
 * and reads incoming lines into onSignal until the link ends. The observer forwards local ICE
 * candidates through send, reports ICE connect and disconnect to the ConnectCall, and attaches the
 * remote video track to the view given to Init. ReleaseWebRtc closes the connection and sockets
 * and disposes the factory.
 */
package com.dalvazo.client.ClientTool.LanSocket;

import android.content.Context;
import android.util.Log;

import com.belraren.langrtclib.LangRtcBase.SimpleSdpObserver;
import com.dalvazo.client.ClientTool.Interface.CameraErrorControl;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;

/**
 * WebRTC with a LAN device over its own signalling: a TCP link at myIp:port carrying one JSON message a line
 * ("offer"/"answer" with "sdp", "candidate" with "label", "id", "candidate", and "error" when the device's camera is
 * in use). This side offers, receiving the device's video, and sends its microphone.
 */
public class WebRtcUtils {
    private static final String TAG = "WebRtcUtils";
    private final Context context;
    private PeerConnectionFactory factory;
    private AudioTrack audioTrack;
    /**
     * Target for the remote video; set in Init and used by onAddTrack.
     */
    private SurfaceViewRenderer remoteView;
    private PeerConnection peerConnection;
    private ServerSocket serverSocket;
    private Socket socket;
    /**
     * Set once the signalling socket opens; send writes through it under this object's lock.
     */
    private PrintWriter writer;
    /**
     * Optional; ICE connect and disconnect go unreported while it is null.
     */
    private ConnectCall connectCall;

    public interface ConnectCall {
        void OnConnect();

        void OnDisconnect();
    }

    private WebRtcUtils(Context context) {
        this.context = context;
    }

    /** A new link for each caller. */
    public static WebRtcUtils getInstance(Context context) {
        return new WebRtcUtils(context);
    }

    public void Init(SurfaceViewRenderer remote, SurfaceViewRenderer local, EglBase eglBase) {
        remoteView = remote;
        // Initializes WebRTC's native library for the app context before the factory is built.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context).createInitializationOptions());
        // Hardware codecs share the caller's EGL context; the two flags turn off the Intel VP8
        // encoder and allow the H.264 high profile.
        factory = PeerConnectionFactory.builder()
                .setVideoEncoderFactory(new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(), false, true))
                .setVideoDecoderFactory(new DefaultVideoDecoderFactory(eglBase.getEglBaseContext()))
                .createPeerConnectionFactory();
        audioTrack = factory.createAudioTrack("2", factory.createAudioSource(new MediaConstraints()));
        // The microphone track exists from Init on but is muted by being disabled until OpenMic.
        audioTrack.setEnabled(false);
    }

    /**
     * isServer decides who dials: true listens on port and accepts a single connection, while
     * false connects to ip:port; ip is not used when listening.
     */
    public void InitSignaling(final boolean isServer, final String ip, final int port) {
        new Thread() {
            @Override
            public void run() {
                try {
                    if (isServer) {
                        serverSocket = new ServerSocket(port);
                        socket = serverSocket.accept();
                    } else {
                        socket = new Socket(ip, port);
                    }
                    // Autoflush sends each println line immediately, and the device reads each
                    // line as one JSON message.
                    writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
                    // The offer is made only after the writer exists, since send needs it.
                    call();
                    // Reads one JSON message per line until the peer closes the link or a read or
                    // parse fails, which ends the thread; closing the socket in ReleaseWebRtc
                    // makes the read throw.
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    String line;
                    while ((line = in.readLine()) != null) onSignal(new JSONObject(line));
                } catch (Exception e) {
                    Log.e(TAG, "signaling: " + e);
                }
            }
        }.start();
    }

    public void SetConnectCall(ConnectCall connectCall) {
        this.connectCall = connectCall;
    }

    /**
     * Enabling the track sends microphone audio; disabling it mutes the track without
     * renegotiation.
     */
    public void OpenMic(boolean isopen) {
        audioTrack.setEnabled(isopen);
    }

    /**
     * Has the same effect as OpenMic(false).
     */
    public void StopCapture() {
        audioTrack.setEnabled(false);
    }

    /**
     * The peer connection is closed before the factory that created it is disposed; closing the
     * socket also ends the signalling read loop.
     */
    public void ReleaseWebRtc() {
        try {
            if (peerConnection != null) peerConnection.close();
            if (socket != null) socket.close();
            if (serverSocket != null) serverSocket.close();
        } catch (Exception e) {
            Log.e(TAG, "release: " + e);
        }
        // Runs even when closing threw; it needs the factory from Init.
        factory.dispose();
    }

    private void call() {
        // No ICE servers are given, so only local host candidates are gathered, which limits the
        // link to directly reachable LAN addresses.
        peerConnection = factory.createPeerConnection(new PeerConnection.RTCConfiguration(new ArrayList<PeerConnection.IceServer>()), observer);
        peerConnection.addTrack(audioTrack, Collections.singletonList("ARDAMS"));
        MediaConstraints constraints = new MediaConstraints();
        // Both receive flags make the offer ask for the device's video and audio, even though this
        // side only sends audio.
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        peerConnection.createOffer(new SimpleSdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sdp) {
                // The offer becomes the local description and is sent as a "offer" message
                // carrying the "sdp" text.
                peerConnection.setLocalDescription(new SimpleSdpObserver(), sdp);
                send("offer", "sdp", sdp.description);
            }
        }, constraints);
    }

    private void onSignal(JSONObject msg) throws JSONException {
        // Types other than answer, candidate and error are ignored; a message without "type"
        // throws JSONException, which ends the read loop.
        switch (msg.getString("type")) {
            case "answer":
                peerConnection.setRemoteDescription(new SimpleSdpObserver(), new SessionDescription(SessionDescription.Type.ANSWER, msg.getString("sdp")));
                break;
            case "candidate":
                // The device's "id" is the media id (sdpMid) and "label" the m-line index,
                // mirroring what onIceCandidate sends.
                peerConnection.addIceCandidate(new IceCandidate(msg.getString("id"), msg.getInt("label"), msg.getString("candidate")));
                break;
            case "error":
                // The device reports that its camera is busy; a listener is told only if one is
                // registered.
                if (CameraErrorControl.getControl().getClientController() != null) {
                    CameraErrorControl.getControl().getClientController().CameraError();
                }
                break;
        }
    }

    /**
     * kv alternates String keys and values: for example, send("candidate", "label", 0, "id", "0",
     * "candidate", c) gives {"type":"candidate","label":0,"id":"0","candidate":c}.
     */
    private void send(String type, Object... kv) {
        try {
            JSONObject msg = new JSONObject().put("type", type);
            for (int i = 0; i < kv.length; i += 2) msg.put((String) kv[i], kv[i + 1]);
            // The lock serializes lines written from the signalling thread and from WebRTC
            // callback threads so messages don't interleave.
            synchronized (this) {
                writer.println(msg);
            }
        } catch (JSONException e) {
            Log.e(TAG, "send: " + e);
        }
    }

    private final PeerConnection.Observer observer = new PeerConnection.Observer() {
        @Override public void onSignalingChange(PeerConnection.SignalingState state) { }
        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
            // Only CONNECTED and DISCONNECTED are reported; other states, such as FAILED or
            // CLOSED, reach no callback.
            if (connectCall == null) return;
            if (state == PeerConnection.IceConnectionState.CONNECTED) connectCall.OnConnect();
            if (state == PeerConnection.IceConnectionState.DISCONNECTED) connectCall.OnDisconnect();
        }
        @Override public void onIceConnectionReceivingChange(boolean receiving) { }
        @Override public void onIceGatheringChange(PeerConnection.IceGatheringState state) { }
        @Override
        public void onIceCandidate(IceCandidate candidate) {
            // Each locally gathered candidate is sent as soon as it is found.
            send("candidate", "label", candidate.sdpMLineIndex, "id", candidate.sdpMid, "candidate", candidate.sdp);
        }
        @Override public void onIceCandidatesRemoved(IceCandidate[] candidates) { }
        @Override public void onAddStream(MediaStream stream) { }
        @Override public void onRemoveStream(MediaStream stream) { }
        @Override public void onDataChannel(DataChannel channel) { }
        @Override public void onRenegotiationNeeded() { }
        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] streams) {
            // Only video tracks get a sink here, and only once remoteView is set.
            if (receiver.track() instanceof VideoTrack && remoteView != null) ((VideoTrack) receiver.track()).addSink(remoteView);
        }
    };
}
