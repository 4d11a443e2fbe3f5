// Stand-in for a watched child device: logs in to the relay as a SERVER node under the parent's account, answers the
// parent's cmd 112 with cmd 100 (its device fields), cmd 40 '(' with cmd 41 (AI analysis, seconds per type1..type7) and
// cmd 42 '*' with cmd 43 (its installed apps), keeps every cmd it gets (such as '>' and '?', fetch schedules / app limits
// again) in received, and sends cmd 36 risk data (zlib + Base64) on demand.
package stubs.servers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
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

    /** The day (0) or week (1) usage the device reports, as a JSON array of AppModel fields. */
    public String appUse(int logType) {
        JSONArray a = new JSONArray();
        String[][] apps = {{"Browser", "com.example.browser", "2700", "12"}, {"Video", "com.example.video", "4500", "5"}, {"Game", "com.example.game", "1800", "3"}};
        for (String[] p : apps)
            a.add(new JSONObject(true).fluentPut("name", p[0]).fluentPut("packName", p[1]).fluentPut("bitmap", "")
                    .fluentPut("runtime", Long.parseLong(p[2]) * (logType == 0 ? 1 : 7)).fluentPut("time", Integer.parseInt(p[3]) * (logType == 0 ? 1 : 7))
                    .fluentPut("lasttime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
        return a.toJSONString();
    }

    /** Sends one AI risk finding (cmd 36) to every parent that asked for this device. */
    public void sendRisk(String name, String des, String type) throws IOException {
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
        }
    }

    private void sendTo(String toId, JSONObject msg) {
        send(new JSONObject().fluentPut("stat", (int) 'B').fluentPut("name", account).fluentPut("id", id).fluentPut("link", (int) 'a').fluentPut("toid", toId)
                .fluentPut("msg", Base64.getEncoder().encodeToString(msg.toJSONString().getBytes(StandardCharsets.UTF_8))).toJSONString());
    }

    @Override public void onClose(int code, String reason, boolean remote) { }

    @Override public void onError(Exception ex) { ex.printStackTrace(); }
}
