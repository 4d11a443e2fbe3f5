// Stand-in for the relay websocket server (ws://host:port/server) that com.belraren.langsocketlib talks to: login with
// id and idcard, forwarding of data frames by id, idcard, name, account (all MAIN / all SERVER) and room, room join and
// exit notices, heartbeats (67 -> 101; 106 sent, 80 expected) and an offline notice (cmd 111) when a device leaves.
package stubs.servers;

import com.alibaba.fastjson.JSONObject;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;

public class RelayServer extends WebSocketServer {
    static class Session { String id, idcard, name, mode, room; }

    private final Map<WebSocket, Session> sessions = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private final ScheduledExecutorService beat = Executors.newSingleThreadScheduledExecutor(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; });
    private int nextId = 1000;

    public RelayServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    /** Starts the server and waits until it listens. */
    public RelayServer begin() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
        return this;
    }

    public void end() throws InterruptedException { beat.shutdownNow(); stop(1000); }

    @Override public void onStart() {
        beat.scheduleAtFixedRate(() -> send(s -> s.id != null, new JSONObject().fluentPut("stat", 106).toJSONString(), null), 30, 30, TimeUnit.SECONDS);
        started.countDown();
    }

    @Override public void onOpen(WebSocket conn, ClientHandshake hs) {
        if (!"/server".equals(hs.getResourceDescriptor())) { conn.close(1008, "path"); return; }
        sessions.put(conn, new Session());
    }

    @Override public void onMessage(WebSocket conn, String text) {
        Session s = sessions.get(conn);
        JSONObject j;
        try { j = JSONObject.parseObject(text); } catch (Exception e) { return; }
        if (s == null || j == null) return;
        int stat = j.getIntValue("stat");
        switch (stat) {
            case 'A':
                if (j.getString("name") == null || j.getString("name").isEmpty()) { conn.send(stat('b')); return; }
                synchronized (this) { s.id = "" + nextId++; }
                s.name = j.getString("name");
                s.mode = "SERVER".equals(j.getString("mode")) ? "SERVER" : "MAIN";
                s.idcard = j.getString("idcard") != null ? j.getString("idcard") : String.valueOf(100000000 + new Random().nextInt(900000000));
                conn.send(new JSONObject().fluentPut("stat", (int) 'a').fluentPut("id", s.id).fluentPut("idcard", s.idcard).toJSONString());
                return;
            case 'D':
                synchronized (this) { s.id = "" + nextId++; }
                s.name = s.id;
                s.mode = "TEMP";
                conn.send(new JSONObject().fluentPut("stat", (int) 'a').fluentPut("id", s.id).toJSONString());
                return;
            case 'C': conn.send(stat('e')); return;
            case 'I': conn.close(1000); return;
            case 'M':
                s.room = j.getString("room");
                send(o -> s.room.equals(o.room), roomNotice('h', s), null);
                return;
            case 'N':
                if (s.room != null) send(o -> s.room.equals(o.room), roomNotice('i', s), null);
                s.room = null;
                return;
        }
        if (s.id == null) return;
        Predicate<Session> to;
        switch (stat) {
            case 'B': to = o -> o.id != null && o.id.equals(j.getString("toid")); break;
            case 'K': to = o -> o.id != null && o.name.equals(j.getString("toname")); break;
            case 'L': to = o -> o.idcard != null && o.idcard.equals(j.getString("toidcard")); break;
            case 'J': to = o -> "SERVER".equals(o.mode) && o.name.equals(j.getString("toname")); break;
            case 'H': to = o -> "MAIN".equals(o.mode) && o.name.equals(j.getString("toname")); break;
            case 'O': to = o -> s.room != null && s.room.equals(o.room); break;
            default: return;
        }
        if (send(to, text, conn) == 0) conn.send(stat('d'));
    }

    @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Session s = sessions.remove(conn);
        if (s == null || s.id == null) return;
        if (s.room != null) send(o -> s.room.equals(o.room), roomNotice('i', s), null);
        if ("SERVER".equals(s.mode)) {
            String msg = new JSONObject().fluentPut("cmd", 111).fluentPut("id", s.id).fluentPut("idcard", s.idcard).toJSONString();
            send(o -> "MAIN".equals(o.mode) && o.name.equals(s.name), new JSONObject().fluentPut("stat", (int) 'B').fluentPut("name", s.name)
                    .fluentPut("id", s.id).fluentPut("link", (int) 'a').fluentPut("msg", Base64.getEncoder().encodeToString(msg.getBytes(StandardCharsets.UTF_8))).toJSONString(), null);
        }
    }

    @Override public void onError(WebSocket conn, Exception ex) { ex.printStackTrace(); }

    private int send(Predicate<Session> to, String text, WebSocket except) {
        int n = 0;
        for (Map.Entry<WebSocket, Session> e : sessions.entrySet())
            if (e.getKey() != except && e.getValue().id != null && to.test(e.getValue()) && e.getKey().isOpen()) { e.getKey().send(text); n++; }
        return n;
    }

    private static String stat(char c) { return new JSONObject().fluentPut("stat", (int) c).toJSONString(); }

    private static String roomNotice(char c, Session s) {
        return new JSONObject().fluentPut("stat", (int) c).fluentPut("room", s.room).fluentPut("id", s.id).toJSONString();
    }
}
