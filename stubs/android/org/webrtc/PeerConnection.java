// Stand-in for Google WebRTC (org.webrtc): no media engine, only the members the app calls.
package org.webrtc;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Each connection puts its own id in the "o=" line of the SDP it creates. Setting a remote description looks that id
// up among the open connections of this process; once two connections name each other and both have local and remote
// descriptions they are linked: CONNECTED, the data channels are paired, the tracks are announced with onAddTrack.
public class PeerConnection {
    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER }

    public enum IceConnectionState { CONNECTED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { GATHERING, COMPLETE }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {}
    }

    public static class IceServer {
        public final String url;
        public final String username;
        public final String password;

        IceServer(String url, String username, String password) {
            this.url = url;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) { return new Builder(url); }

        public static class Builder {
            private final String url;
            private String username = "";
            private String password = "";

            Builder(String url) { this.url = url; }

            public Builder setUsername(String username) { this.username = username; return this; }

            public Builder setPassword(String password) { this.password = password; return this; }

            public IceServer createIceServer() { return new IceServer(url, username, password); }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public Boolean enableDtlsSrtp;

        public RTCConfiguration(List<IceServer> iceServers) { this.iceServers = iceServers; }
    }

    // all callbacks run on this one thread, as on the real signaling thread
    static final Executor SIGNALING = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "signaling_thread");
        t.setDaemon(true);
        return t;
    });
    private static final Map<Long, PeerConnection> OPEN = new ConcurrentHashMap<>();
    private static final Pattern SESSION_ID = Pattern.compile("o=- (\\d+) ");

    private final long id = ThreadLocalRandom.current().nextLong(1, Long.MAX_VALUE);
    private final Observer observer;
    private final List<RtpSender> senders = new CopyOnWriteArrayList<>();
    private final List<DataChannel> channels = new ArrayList<>();
    private final Set<RtpSender> announced = new HashSet<>();
    private SessionDescription local;
    private SessionDescription remote;
    private PeerConnection peer;
    private boolean gathered;
    private boolean connected;
    private boolean closed;
    private int version;

    PeerConnection(Observer observer) {
        this.observer = observer;
        OPEN.put(id, this);
    }

    /**
     * Never fires onRenegotiationNeeded, unlike WebRTC; the other side sees a new track only when
     * it is next linked.
     */
    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        RtpSender sender = new RtpSender(track);
        senders.add(sender);
        return sender;
    }

    public boolean removeTrack(RtpSender sender) { return senders.remove(sender); }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel channel = new DataChannel(label);
        SIGNALING.execute(() -> {
            channels.add(channel);
            link();
        });
        return channel;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        SIGNALING.execute(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp())));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        SIGNALING.execute(() -> {
            if (remote == null || remote.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer called without a remote offer");
            } else {
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp()));
            }
        });
    }

    /**
     * Writes only the o= line with this connection's id and one m= line per sender plus one for
     * data; unlike WebRTC's SDP it has no ICE credentials or DTLS fingerprint, and the constraints
     * are ignored.
     */
    private String sdp() {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + id + " " + (++version) + " IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        for (RtpSender s : senders) {
            sdp.append(s.track instanceof VideoTrack ? "m=video" : "m=audio").append(" 9 UDP/TLS/RTP/SAVPF 96\r\n");
        }
        return sdp.append("m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\n").toString();
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        SIGNALING.execute(() -> {
            local = sdp;
            setDone(sdpObserver, sdp, SignalingState.HAVE_LOCAL_OFFER);
            // Gathers one loopback host candidate, once per connection, on port 40000 plus id mod
            // 20000 (40000 to 59999), unlike WebRTC, which gathers from network interfaces and ICE
            // servers.
            if (!gathered) {
                gathered = true;
                observer.onIceGatheringChange(IceGatheringState.GATHERING);
                observer.onIceCandidate(new IceCandidate("0", 0,
                        "candidate:1 1 udp 2122260223 127.0.0.1 " + (40000 + id % 20000) + " typ host"));
                observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            }
            link();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        SIGNALING.execute(() -> {
            Matcher m = SESSION_ID.matcher(sdp.description);
            if (!m.find()) {
                sdpObserver.onSetFailure("SessionDescription is missing its o= line");
                return;
            }
            remote = sdp;
            // Finds the peer only among the connections of this process, by the o= id, unlike
            // WebRTC, which reaches it over the network; an id that is not open here sets peer to
            // null.
            PeerConnection other = OPEN.get(Long.parseLong(m.group(1)));
            if (other != this) peer = other;
            setDone(sdpObserver, sdp, SignalingState.HAVE_REMOTE_OFFER);
            link();
        });
    }

    private void setDone(SdpObserver sdpObserver, SessionDescription sdp, SignalingState offerState) {
        sdpObserver.onSetSuccess();
        observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER ? offerState : SignalingState.STABLE);
    }

    private void link() {
        PeerConnection p = peer;
        if (closed || p == null || p.closed || p.peer != this || local == null || remote == null || p.local == null || p.remote == null) return;
        join(p);
        p.join(this);
    }

    private void join(PeerConnection p) {
        if (!connected) {
            connected = true;
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        }
        for (RtpSender s : p.senders) {
            if (!announced.add(s)) continue;
            MediaStream stream = new MediaStream();
            MediaStreamTrack track = s.track instanceof VideoTrack ? new VideoTrack(s.track.id) : new AudioTrack(s.track.id);
            if (track instanceof VideoTrack) stream.videoTracks.add((VideoTrack) track);
            observer.onAddTrack(new RtpReceiver(track), new MediaStream[]{stream});
        }
        for (DataChannel c : new ArrayList<>(channels)) {
            if (c.partner != null) continue;
            DataChannel d = new DataChannel(c.label);
            d.state = DataChannel.State.OPEN;
            d.partner = c;
            c.partner = d;
            p.channels.add(d);
            p.observer.onDataChannel(d);
            c.setState(DataChannel.State.OPEN);
        }
    }

    /**
     * Ignores the candidate and returns true, unlike WebRTC, which adds it to the connectivity
     * checks.
     */
    public boolean addIceCandidate(IceCandidate candidate) { return true; }

    public boolean removeIceCandidates(IceCandidate[] candidates) { return true; }

    public void setAudioPlayout(boolean playout) {}

    public void setAudioRecording(boolean recording) {}

    /**
     * Returns before closing, unlike WebRTC, where close blocks; the linked peer hears
     * DISCONNECTED at once rather than after ICE times out.
     */
    public void close() {
        SIGNALING.execute(() -> {
            if (closed) return;
            closed = true;
            OPEN.remove(id);
            for (DataChannel c : channels) {
                c.setState(DataChannel.State.CLOSED);
                if (c.partner != null) c.partner.setState(DataChannel.State.CLOSED);
            }
            observer.onIceConnectionChange(IceConnectionState.CLOSED);
            if (connected && peer != null && peer.peer == this && !peer.closed) {
                peer.observer.onIceConnectionChange(IceConnectionState.DISCONNECTED);
            }
        });
    }
}
