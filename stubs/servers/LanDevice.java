// Stand-in for a device on the LAN that the app scans, views and steers: TCP 5555 takes one command char + text
// (logged in `commands`), answers the scan, streams a short H.264-like screen over UDP in the app's chunk format,
// reports its screen size and orientation, and exchanges audio chunks (phone 13412 <- device, device 15678 <- phone).
// Camera (0x1F view, 0x18 wall) and the wall's screen ('&' without "control"): connects a LanCamera to the phone's WebRTC signalling at ip:port. Port 1935 takes
// the player's connection to its stream (rtmp://host/live/1).
// With a folder set it deletes files there on client.Main.FileActivity's delete command (its FTP side is LanFtp).
package stubs.servers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class LanDevice {
    public final String host;
    public final int width = 1080, height = 1920;
    /** Every command received: its char followed by its text. */
    public final List<String> commands = Collections.synchronizedList(new ArrayList<>());
    /** Audio packages the phone sent, reassembled. */
    public final List<byte[]> audio = Collections.synchronizedList(new ArrayList<>());
    public volatile int framesSent, audioSent;
    /** The folder the file commands work in. */
    public volatile java.io.File files;
    private final ServerSocket server, rtmp;
    public volatile LanCamera camera;
    public volatile boolean streamPlayed;
    private final DatagramSocket audioIn, udpOut = new DatagramSocket();
    private volatile Socket screen;
    private volatile boolean running = true;
    private int packageNo;

    public LanDevice(String host) throws Exception {
        this.host = host;
        InetAddress addr = InetAddress.getByName(host);
        server = new ServerSocket(5555, 50, addr);
        audioIn = new DatagramSocket(new java.net.InetSocketAddress(addr, 15678));
        thread(this::accept);
        rtmp = new ServerSocket(1935, 50, addr);
        thread(() -> {
            try {
                while (running) {
                    rtmp.accept();
                    streamPlayed = true;
                }
            } catch (Exception ignored) {
            }
        });
        thread(this::receiveAudio);
    }

    private void accept() {
        try {
            while (running) {
                Socket s = server.accept();
                thread(() -> serve(s));
            }
        } catch (Exception ignored) {
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s; InputStream in = socket.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                String msg = new String(buf, 0, n);
                for (int i = 0, j; i < msg.length(); i = j) {
                    for (j = i + 1; j < msg.length() && msg.charAt(j) >= 0x20; j++) ;
                    command(socket, msg.charAt(i), msg.substring(i + 1, j));
                }
            }
        } catch (Exception ignored) {
        }
        if (s == screen) screen = null;
    }

    private void connectCamera(JSONObject to) {
        thread(() -> {
            try {
                camera = new LanCamera(to.getString("ip"), to.getInt("port"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /** One command from the phone; other helpers' commands go in this switch too. */
    private void command(Socket socket, char cmd, String text) throws Exception {
        commands.add(cmd + text);
        System.out.println("LanDevice " + host + " got " + (int) cmd + " " + text);
        switch (cmd) {
            case '\u0002': // scan
                JSONObject info = new JSONObject().put("name", "LAN-Phone").put("remark", "客厅").put("version", "13")
                        .put("ip", host).put("width", width).put("height", height);
                write(socket, '\u001e' + info.toString());
                break;
            case '&': // screen stream: UDP to ip:port for the control screen; the wall's (no "control") like the camera
                JSONObject to = new JSONObject(text);
                if (!to.has("control")) {
                    connectCamera(to);
                    break;
                }
                InetAddress phone = InetAddress.getByName(to.getString("ip"));
                int port = to.getInt("port");
                screen = socket;
                rotate(false);
                thread(() -> stream(socket, phone, port));
                break;
            case '\u001f': // camera view
            case '\u0018': // camera wall
                connectCamera(new JSONObject(text));
                break;
            case '\u0012': // stop screen
                if (screen == socket) screen = null;
                break;
            case com.dalvazo.client.Main.FileActivity.DELETE:
                if (files != null) new java.io.File(files, text).delete();
                break;
        }
    }

    /** Reports the screen as the phone reads it: ' ' landscape or '!' portrait, then "w*h". */
    public void rotate(boolean landscape) throws Exception {
        Socket s = screen;
        if (s != null) write(s, landscape ? " " + height + "*" + width : "!" + width + "*" + height);
    }

    private static void write(Socket s, String msg) throws Exception {
        OutputStream out = s.getOutputStream();
        out.write(msg.getBytes());
        out.flush();
    }

    /** SPS, PPS and an IDR frame, then P frames every 100 ms; 20 ms audio frames to the phone's 13412. */
    private void stream(Socket socket, InetAddress phone, int port) {
        Random r = new Random(1);
        byte[] key = frame(new byte[]{0, 0, 0, 1, 0x67, 0x42, 0, 0x1f, 0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80, 0, 0, 0, 1, 0x65}, 2500, r);
        try {
            for (int t = 0; running && screen == socket; t++) {
                if (t % 5 == 0) {
                    chunks(t == 0 ? key : frame(new byte[]{0, 0, 0, 1, 0x41}, 800, r), phone, port);
                    framesSent++;
                }
                chunks(new byte[640], phone, 13412);
                audioSent++;
                Thread.sleep(20);
            }
        } catch (Exception ignored) {
        }
    }

    private static byte[] frame(byte[] head, int size, Random r) {
        byte[] f = new byte[head.length + size];
        r.nextBytes(f);
        System.arraycopy(head, 0, f, 0, head.length);
        return f;
    }

    /** The app's chunk format: [index][count][package no:3][total:3][chunk length:3] + at most 1000 bytes. */
    private synchronized void chunks(byte[] data, InetAddress to, int port) throws Exception {
        int count = (data.length + 999) / 1000;
        packageNo = packageNo % 50000 + 1;
        for (int i = 0; i < count; i++) {
            int len = Math.min(1000, data.length - i * 1000);
            byte[] d = new byte[11 + len];
            d[0] = (byte) i;
            d[1] = (byte) count;
            put3(d, 2, packageNo);
            put3(d, 5, data.length);
            put3(d, 8, len);
            System.arraycopy(data, i * 1000, d, 11, len);
            udpOut.send(new DatagramPacket(d, d.length, to, port));
        }
    }

    private static void put3(byte[] d, int at, int v) {
        d[at] = (byte) (v >> 16);
        d[at + 1] = (byte) (v >> 8);
        d[at + 2] = (byte) v;
    }

    private static int get3(byte[] d, int at) {
        return (d[at] & 0xff) << 16 | (d[at + 1] & 0xff) << 8 | d[at + 2] & 0xff;
    }

    private void receiveAudio() {
        int no = -1, got = 0;
        byte[] data = null;
        try {
            while (running) {
                DatagramPacket p = new DatagramPacket(new byte[1100], 1100);
                audioIn.receive(p);
                byte[] d = p.getData();
                if (p.getLength() < 11) continue;
                int n = get3(d, 2), total = get3(d, 5), len = get3(d, 8);
                if (n != no) {
                    no = n;
                    data = new byte[total];
                    got = 0;
                }
                System.arraycopy(d, 11, data, (d[0] & 0xff) * 1000, len);
                if (++got == (d[1] & 0xff)) audio.add(data);
            }
        } catch (Exception ignored) {
        }
    }

    private static void thread(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        running = false;
        audioIn.close();
        udpOut.close();
        try {
            server.close();
            rtmp.close();
            if (camera != null) camera.close();
            if (screen != null) screen.close();
        } catch (Exception ignored) {
        }
    }

    public static void main(String[] args) throws Exception {
        new LanDevice(args.length > 0 ? args[0] : "127.0.0.1");
        System.out.println("LAN device on " + (args.length > 0 ? args[0] : "127.0.0.1") + ":5555");
        Thread.currentThread().join();
    }
}
