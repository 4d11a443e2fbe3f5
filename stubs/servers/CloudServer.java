// Stand-in for the cloud storage the app uploads to: Qiniu's form upload (POST / multipart with token, key and file;
// the token's scope must name the key), the files fetched back with GET /qiniu/file/<key>, and BOS append-object
// (POST /v1/<bucket>/<key>?append[&offset=n], kept as <bucket>/<key>) for log files. Keeps what it receives in memory.
package stubs.servers;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class CloudServer {
    private final HttpServer http;
    /** Qiniu files by key, and BOS objects by bucket/key. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>(), objects = new ConcurrentHashMap<>();

    public CloudServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() { return http.getAddress().getPort(); }

    /** The address files are fetched from, followed by their key. */
    public String fileBase() { return "http://127.0.0.1:" + getPort() + "/qiniu/file/"; }

    public void stop() { http.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes(), out = new byte[0];
        int code = 200;
        if (path.startsWith("/qiniu/file/")) {
            out = files.get(path.substring(12));
            if (out == null) { code = 404; out = new byte[0]; }
        } else if (path.equals("/")) {
            Map<String, byte[]> form = form(ex.getRequestHeaders().getFirst("Content-Type"), body);
            String key = new String(form.get("key"), StandardCharsets.UTF_8), token = new String(form.get("token"), StandardCharsets.UTF_8);
            // Only the put policy's scope is read from the token; its signature and deadline are
            // not checked, whereas Qiniu rejects a bad signature or a past deadline.
            String scope = JSONObject.parseObject(new String(Base64.getUrlDecoder().decode(token.split(":")[2]), StandardCharsets.UTF_8)).getString("scope");
            ex.getResponseHeaders().set("X-Reqid", "req-" + System.nanoTime());
            ex.getResponseHeaders().set("Content-Type", "application/json");
            // The scope must equal "bucket:<key>" exactly; Qiniu also accepts a bare bucket scope
            // for any key, which gets 403 here.
            if (!scope.equals("bucket:" + key)) {
                code = 403;
                out = "{\"error\":\"key doesn't match with scope\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                files.put(key, form.get("file"));
                out = new JSONObject().fluentPut("key", key).fluentPut("hash", "h" + form.get("file").length).toJSONString().getBytes(StandardCharsets.UTF_8);
            }
        } else {
            // Any offset in the query is ignored and the body is always appended, whereas BOS
            // rejects an append whose offset differs from the object's current length.
            String key = path.replaceFirst("^/(v1/)?", "");
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            all.write(objects.getOrDefault(key, new byte[0]));
            all.write(body);
            objects.put(key, all.toByteArray());
            ex.getResponseHeaders().set("ETag", "\"e" + all.size() + "\"");
            ex.getResponseHeaders().set("x-bce-next-append-offset", "" + all.size());
            ex.getResponseHeaders().set("x-bce-request-id", "req-" + System.nanoTime());
        }
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    /** The fields of a multipart/form-data body by name. */
    private static Map<String, byte[]> form(String type, byte[] body) {
        Map<String, byte[]> m = new HashMap<>();
        String s = new String(body, StandardCharsets.ISO_8859_1), b = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : s.split(Pattern.quote(b))) {
            int h = part.indexOf("\r\n\r\n"), n = part.indexOf("name=\"");
            if (h < 0 || n < 0 || n > h) continue;
            m.put(part.substring(n + 6, part.indexOf('"', n + 6)), part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        }
        return m;
    }
}
