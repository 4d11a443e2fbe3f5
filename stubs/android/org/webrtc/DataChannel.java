// Stand-in for Google WebRTC (org.webrtc): no media engine, only the members the app calls.
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

// Carries bytes to its partner channel in the linked PeerConnection of this process.
public class DataChannel {
    public static class Init {
        public boolean ordered = true;
        public int id = -1;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    final String label;
    volatile DataChannel partner;
    volatile State state = State.CONNECTING;
    private volatile Observer observer;
    private final List<Buffer> pending = new ArrayList<>();

    DataChannel(String label) { this.label = label; }

    public void registerObserver(Observer observer) {
        this.observer = observer;
        PeerConnection.SIGNALING.execute(() -> deliver(null));
    }

    public State state() { return state; }

    public boolean send(Buffer buffer) {
        DataChannel to = partner;
        if (state != State.OPEN || to == null) return false;
        byte[] bytes = new byte[buffer.data.remaining()];
        buffer.data.get(bytes);
        Buffer copy = new Buffer(ByteBuffer.wrap(bytes), buffer.binary);
        PeerConnection.SIGNALING.execute(() -> to.deliver(copy));
        return true;
    }

    // on the signaling thread: messages wait until an observer is registered
    private void deliver(Buffer buffer) {
        if (buffer != null) pending.add(buffer);
        if (observer == null) return;
        for (Buffer b : pending) observer.onMessage(b);
        pending.clear();
    }

    void setState(State newState) {
        if (state == newState) return;
        state = newState;
        if (observer != null) observer.onStateChange();
    }
}
