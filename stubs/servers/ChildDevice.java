// Stand-in for a watched child device: logs in to the relay as a SERVER node under the parent's account, answers the
// parent's cmd 112 with cmd 100 (its device fields), cmd 40 '(' with cmd 41 (AI analysis, seconds per type1..type7) and
// cmd 42 '*' with cmd 43 (its installed apps), keeps every cmd it gets (such as '>' and '?', fetch schedules / app limits
// again) in received, and sends cmd 36 risk data (zlib + Base64) on demand. With a folder set it answers the file
// commands of client.Main.FileActivity from that folder: listing, delete, a download address it serves itself, and
// fetching an upload.
package stubs.servers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import com.dalvazo.client.Main.FileActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.DeflaterOutputStream;

public class ChildDevice extends WebSocketClient {
    public final String account, phoneName, version, deviceid = "dev-" + UUID.randomUUID().toString().substring(0, 8);
    /** Seconds of use per AI category type1..type7. */
    public final long[] ai = {5400, 3600, 1800, 1200, 900, 600, 300};
    public volatile String id, idcard;
    /** Every cmd the parent sent, in order. */
    public final List<Integer> received = new CopyOnWriteArrayList<>();
    private final Set<String> parents = ConcurrentHashMap.newKeySet();
    private final CountDownLatch login = new CountDownLatch(1);
    /** The folder the device's file commands work in; null answers none. */
    public volatile File files;
    private HttpServer fileServer;

    public ChildDevice(String relayUrl, String account, String phoneName, String version) {
        super(URI.create(relayUrl));
        this.account = account; this.phoneName = phoneName; this.version = version;
    }

    /** Connects and waits for the relay's login answer. */
    public ChildDevice begin() throws InterruptedException {
        connectBlocking(10, TimeUnit.SECONDS);
        login.await(10, TimeUnit.SECONDS);
        return this;
    }

    /** Joins a WebRTC room through the relay and answers a call there (see ChildRtc). */
    public ChildRtc joinRoom(String room) throws InterruptedException {
        ChildRtc r = new ChildRtc(getURI(), account, room);
        r.connectBlocking(10, TimeUnit.SECONDS);
        return r;
    }

    /** The day (0) or week (1) usage the device reports, as a JSON array of AppModel fields. */
    public String appUse(int logType) {
        JSONArray a = new JSONArray();
        // The usage is always these three apps with fixed seconds and open counts rather than
        // measured use; a week (logType 1) is just seven days' worth, e.g. Video's 4500 s and 5
        // opens become 31500 s and 35 opens.
        String[][] apps = {{"Browser", "com.example.browser", "2700", "12"}, {"Video", "com.example.video", "4500", "5"}, {"Game", "com.example.game", "1800", "3"}};
        for (String[] p : apps)
            a.add(new JSONObject(true).fluentPut("name", p[0]).fluentPut("packName", p[1]).fluentPut("bitmap", "")
                    .fluentPut("runtime", Long.parseLong(p[2]) * (logType == 0 ? 1 : 7)).fluentPut("time", Integer.parseInt(p[3]) * (logType == 0 ? 1 : 7))
                    .fluentPut("lasttime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
        return a.toJSONString();
    }

    /** Sends one AI risk finding (cmd 36) to every parent that asked for this device. */
    public void sendRisk(String name, String des, String type) throws IOException {
        // The finding carries an empty bitmap and the current time; no screen is captured.
        String risk = new JSONObject(true).fluentPut("idcard", idcard).fluentPut("name", name).fluentPut("des", des).fluentPut("type", type)
                .fluentPut("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).fluentPut("bitmap", "").toJSONString();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(bo)) { z.write(risk.getBytes(StandardCharsets.UTF_8)); }
        for (String p : parents) sendTo(p, new JSONObject().fluentPut("cmd", 36).fluentPut("data", Base64.getEncoder().encodeToString(bo.toByteArray())));
    }

    @Override public void onOpen(ServerHandshake h) {
        send(new JSONObject().fluentPut("stat", (int) 'A').fluentPut("name", account).fluentPut("pass", "").fluentPut("link", (int) 'a')
                .fluentPut("mode", "SERVER").toJSONString());
    }

    @Override public void onMessage(String text) {
        JSONObject j = JSONObject.parseObject(text);
        int stat = j.getIntValue("stat");
        if (stat == 'a' || stat == 'c') { id = j.getString("id"); idcard = j.getString("idcard"); login.countDown(); return; }
        if (stat == 'j') { send(new JSONObject().fluentPut("stat", (int) 'P').toJSONString()); return; }
        if ("BHJKLO".indexOf(stat) < 0) return;
        String from = j.getString("id");
        JSONObject m = JSONObject.parseObject(new String(Base64.getDecoder().decode(j.getString("msg")), StandardCharsets.UTF_8));
        Object c = m.get("cmd");
        int cmd = c instanceof String ? ((String) c).charAt(0) : ((Number) c).intValue();
        received.add(cmd);
        if (cmd == 112) {
            parents.add(from);
            sendTo(from, new JSONObject(true).fluentPut("cmd", 100).fluentPut("idcard", idcard).fluentPut("userid", id).fluentPut("deviceid", deviceid)
                    .fluentPut("phonename", phoneName).fluentPut("androidversion", "13").fluentPut("version", version).fluentPut("netstate", "WIFI")
                    .fluentPut("state", "正常").fluentPut("remark", "").fluentPut("battery", 80).fluentPut("appsize", 3).fluentPut("risksize", 0)
                    .fluentPut("location", "").fluentPut("pushid", "").fluentPut("width", 1080).fluentPut("height", 2340).fluentPut("ip", "127.0.0.1"));
        } else if (cmd == '(') {
            JSONObject d = new JSONObject(true);
            for (int i = 0; i < 7; i++) d.put("type" + (i + 1), ai[i]);
            sendTo(from, new JSONObject().fluentPut("cmd", 41).fluentPut("data", d.toJSONString()));
        } else if (cmd == '*') {
            JSONArray apps = JSONArray.parseArray(appUse(0));
            for (Object a : apps) ((JSONObject) a).keySet().retainAll(List.of("name", "packName", "bitmap"));
            sendTo(from, new JSONObject().fluentPut("cmd", 43).fluentPut("data", apps.toJSONString()));
        } else if (files != null && cmd >= 'F' && cmd <= 'N') {
            try { fileCmd(from, (char) cmd, m.getString("data")); } catch (IOException e) { e.printStackTrace(); }
        }
    }

    private void fileCmd(String from, char c, String data) throws IOException {
        if (c == FileActivity.MAINGET || c == FileActivity.GETLIST) {
            JSONArray a = new JSONArray();
            File[] list = new File(files, data).listFiles();
            for (File f : list == null ? new File[0] : list)
                a.add(new JSONObject(true).fluentPut("name", f.getName()).fluentPut("length", f.isDirectory() ? f.list().length : f.length())
                        .fluentPut("type", f.isDirectory() ? "1&" : "0"));
            sendTo(from, new JSONObject().fluentPut("cmd", (int) FileActivity.GETLIST).fluentPut("data", a.toJSONString()));
        } else if (c == FileActivity.DELETE) {
            new File(files, data).delete();
        } else if (c == FileActivity.DOWNLOAD) {
            JSONObject d = JSONObject.parseObject(data);
            // The download address points at a server this process runs on a loopback port, so
            // only programs on the same machine can fetch it.
            String url = "http://127.0.0.1:" + fileServer().getAddress().getPort() + "/" + URLEncoder.encode(d.getString("path"), StandardCharsets.UTF_8);
            sendTo(from, new JSONObject().fluentPut("cmd", (int) FileActivity.DOWNLOAD).fluentPut("data", new JSONObject().fluentPut("pos", d.get("pos")).fluentPut("url", url).toJSONString()));
        } else if (c == FileActivity.FETCH) {
            JSONObject d = JSONObject.parseObject(data);
            JSONObject at = new JSONObject(true).fluentPut("pos", d.get("pos")).fluentPut("filename", d.get("filename"));
            sendTo(from, new JSONObject().fluentPut("cmd", (int) FileActivity.PROGRESS).fluentPut("data", new JSONObject(at).fluentPut("progress", 0).toJSONString()));
            try (InputStream in = new URL(d.getString("url")).openStream()) { Files.copy(in, new File(files, d.getString("savepath")).toPath(), StandardCopyOption.REPLACE_EXISTING); }
            sendTo(from, new JSONObject().fluentPut("cmd", (int) FileActivity.SUCCEED).fluentPut("data", at.toJSONString()));
        }
    }

    /** Serves the device's folder for downloads: GET /<path, URL-encoded>. */
    private synchronized HttpServer fileServer() throws IOException {
        if (fileServer == null) {
            fileServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            fileServer.createContext("/", ex -> {
                byte[] b = Files.readAllBytes(new File(files, URLDecoder.decode(ex.getRequestURI().getRawPath().substring(1), StandardCharsets.UTF_8)).toPath());
                ex.sendResponseHeaders(200, b.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(b); }
            });
            fileServer.start();
        }
        return fileServer;
    }

    private void sendTo(String toId, JSONObject msg) {
        send(new JSONObject().fluentPut("stat", (int) 'B').fluentPut("name", account).fluentPut("id", id).fluentPut("link", (int) 'a').fluentPut("toid", toId)
                .fluentPut("msg", Base64.getEncoder().encodeToString(msg.toJSONString().getBytes(StandardCharsets.UTF_8))).toJSONString());
    }

    @Override public void onClose(int code, String reason, boolean remote) { if (fileServer != null) fileServer.stop(0); }

    @Override public void onError(Exception ex) { ex.printStackTrace(); }
}
