package com.dalvazo.client.Main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belraren.langsocketlib.LangSocketBase;
import com.belraren.langsocketlib.LangSocketLib;
import com.dalvazo.R;
import com.dalvazo.TestSupport;
import com.dalvazo.client.Bean.FileModel;
import com.dalvazo.client.ClientTool.HttpUtils;
import com.dalvazo.client.ClientTool.Interface.FileCallControl;
import com.dalvazo.client.ClientTool.Interface.FileCallStr;
import com.dalvazo.client.ClientTool.LanSocket.FileTCPClient;
import com.dalvazo.client.ClientTool.LanSocket.FilesharedTCPClient;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.Manager.LServerMangerHandle;
import com.dalvazo.client.Manager.TransmitMagager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cz.msebera.android.httpclient.message.BasicNameValuePair;
import stubs.servers.AccountServer;
import stubs.servers.ChildDevice;
import stubs.servers.CloudServer;
import stubs.servers.LanDevice;
import stubs.servers.LanFtp;
import stubs.servers.RelayServer;

@RunWith(RobolectricTestRunner.class)
public class FileTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private RelayServer relay;
    private ChildDevice child;
    private File device, saveDir;

    @Before
    public void setUp() throws Exception {
        device = tmp.newFolder("device");
        new File(device, "DCIM").mkdir();
        write(new File(device, "DCIM/cam.jpg"), "jpg-bytes");
        write(new File(device, "a.txt"), "alpha");
        write(new File(device, "b.txt"), "bravo");
        saveDir = tmp.newFolder("save");
        SharedPreferencesUtil.SetDownloadPath(ctx, saveDir.getPath());
        TransmitMagager.setDownLoadList(new ArrayList<>());
        TransmitMagager.setUploadingList(new ArrayList<>());
        TransmitMagager.getInstance(ctx).exit();
    }

    @After
    public void tearDown() throws Exception {
        if (SystemInfo.lServerMangerHandle != null) SystemInfo.lServerMangerHandle.Close();
        SystemInfo.lServerMangerHandle = null;
        if (child != null) child.closeBlocking();
        if (relay != null) relay.end();
    }

    private static void write(File f, String s) throws Exception {
        Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** The home's relay login and a stand-in device serving its folder; the screen opened for that device. */
    private FileActivity relayDevice() throws Exception {
        relay = new RelayServer(0).begin();
        child = new ChildDevice("ws://127.0.0.1:" + relay.getPort() + "/server", "13800000000", "Child", "1.0");
        child.files = device;
        child.begin();
        LangSocketLib.setWebSocketURL(ctx, "127.0.0.1:" + relay.getPort());
        SystemInfo.lServerMangerHandle = new LServerMangerHandle(LangSocketBase.SocketEM.MAIN);
        SystemInfo.lServerMangerHandle.StartLogin("13800000000", "", true);
        TestSupport.waitFor(() -> SystemInfo.lServerMangerHandle.getIsConnect());
        return Robolectric.buildActivity(FileActivity.class, new Intent(ctx, FileActivity.class).putExtra("Stat", child.id)).setup().get();
    }

    private static Fragment fragment(FileActivity a, int i) {
        return a.getSupportFragmentManager().getFragments().get(i);
    }

    private static ListView list(FileActivity a, int i) {
        return (ListView) fragment(a, i).getView().findViewById(R.id.list_show_file);
    }

    private static List<String> names(ListView l) {
        List<String> n = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) n.add(((FileModel) l.getAdapter().getItem(i)).getFileName());
        return n;
    }

    private static void tap(ListView l, String name) {
        int i = names(l).indexOf(name);
        l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
    }

    private static String state(ListView l, int i) {
        return ((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.state_tv)).getText().toString();
    }

    @Test
    public void relayDeviceListingOpensAFolderAndSearchFilters() throws Exception {
        FileActivity a = relayDevice();
        ListView files = list(a, 0);
        TestSupport.waitFor(() -> files.getAdapter().getCount() == 3);
        assertTrue(names(files).containsAll(Arrays.asList("DCIM", "a.txt", "b.txt")));
        tap(files, "DCIM");
        TestSupport.waitFor(() -> names(files).equals(List.of("cam.jpg")));
        assertEquals("SD://DCIM", ((TextView) fragment(a, 0).getView().findViewById(R.id.ed_get_file_path)).getText().toString());
        a.onBackPressed();
        TestSupport.waitFor(() -> files.getAdapter().getCount() == 3);
        ((EditText) a.findViewById(R.id.find_et)).setText("b.");
        assertEquals(List.of("b.txt"), names(files));
    }

    @Test
    public void underASearchDeletesStayGoneAndAFolderOpensWithItsOwnFiles() throws Exception {
        FileActivity a = relayDevice();
        ListView files = list(a, 0);
        TestSupport.waitFor(() -> files.getAdapter().getCount() == 3);
        EditText find = a.findViewById(R.id.find_et);
        find.setText("a.");
        tap(files, "a.txt");
        a.findViewById(R.id.delete_bt).performClick();
        TestSupport.waitFor(() -> !new File(device, "a.txt").exists());
        find.setText("");
        assertEquals(List.of("DCIM", "b.txt"), names(files).stream().sorted().toList());
        find.setText("DC");
        tap(files, "DCIM");
        TestSupport.waitFor(() -> names(files).equals(List.of("cam.jpg")));
        tap(files, "cam.jpg");
        assertTrue(((FileModel) files.getAdapter().getItem(0)).GetSelect());
        find.setText("ca");
        a.onBackPressed();
        TestSupport.waitFor(() -> names(files).size() == 2);
        tap(files, "b.txt");
        assertTrue(((FileModel) files.getAdapter().getItem(names(files).indexOf("b.txt"))).GetSelect());
    }

    @Test
    public void deleteRemovesTheFileOnTheDevice() throws Exception {
        FileActivity a = relayDevice();
        ListView files = list(a, 0);
        TestSupport.waitFor(() -> files.getAdapter().getCount() == 3);
        tap(files, "a.txt");
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_ll).getVisibility());
        a.findViewById(R.id.delete_bt).performClick();
        TestSupport.waitFor(() -> !new File(device, "a.txt").exists());
        assertEquals(2, files.getAdapter().getCount());
    }

    @Test
    public void twoDownloadsLandInTheSaveFolderOneSlotAtATime() throws Exception {
        FileActivity a = relayDevice();
        ListView files = list(a, 0);
        TestSupport.waitFor(() -> files.getAdapter().getCount() == 3);
        tap(files, "a.txt");
        tap(files, "b.txt");
        a.findViewById(R.id.download_bt).performClick();
        ArrayList<FileModel> down = TransmitMagager.getInstance(ctx).getDownLoadList();
        assertEquals(2, down.size());
        assertEquals(1, down.stream().filter(m -> m.getDownloadState() == 1).count());
        a.findViewById(R.id.download_tv).performClick();
        ListView rows = list(a, 2);
        TestSupport.waitFor(() -> new File(saveDir, "b.txt").exists() && down.get(1).getDownloadState() == 4);
        assertEquals("alpha", read(new File(saveDir, "a.txt")));
        assertEquals("bravo", read(new File(saveDir, "b.txt")));
        assertEquals("下载完成", state(rows, 0));
        assertEquals("下载完成", state(rows, 1));
    }

    @Test
    public void downloadSkipsNamesOutsideTheSaveFolderAndDuplicates() throws Exception {
        FileActivity a = relayDevice();
        ListView files = list(a, 0);
        TestSupport.waitFor(() -> files.getAdapter().getCount() == 3);
        String listing = "[{\"name\":\"../evil.txt\",\"length\":1,\"type\":\"0\"},{\"name\":\"a.txt\",\"length\":5,\"type\":\"0\"},{\"name\":\"DCIM\",\"length\":1,\"type\":\"1&\"}]";
        a.FileData(FileActivity.GETLIST, listing);
        TestSupport.waitFor(() -> files.getAdapter().getCount() == 3 && names(files).contains("../evil.txt"));
        assertEquals("0", ((FileModel) files.getAdapter().getItem(2)).getFileFlag());
        assertEquals("1", ((FileModel) files.getAdapter().getItem(1)).getFileFlag());
        tap(files, "../evil.txt");
        tap(files, "a.txt");
        a.findViewById(R.id.download_bt).performClick();
        tap(files, "a.txt");
        a.findViewById(R.id.download_bt).performClick();
        ArrayList<FileModel> down = TransmitMagager.getInstance(ctx).getDownLoadList();
        assertEquals(1, down.size());
        assertEquals(new File(saveDir, "a.txt").getPath(), down.get(0).getStrRootPaht());
    }

    @Test
    public void lanDeviceIsBrowsedOverFtpUploadedToDownloadedFromAndDeletedOn() throws Exception {
        LanFtp ftp = new LanFtp(device, 2121);
        LanDevice lan = new LanDevice("127.0.0.1");
        lan.files = device;
        try {
            FileActivity a = Robolectric.buildActivity(FileActivity.class,
                    new Intent(ctx, FileActivity.class).putExtra("islan", true).putExtra("ip", "127.0.0.1")).setup().get();
            ListView files = list(a, 0);
            TestSupport.waitFor(() -> files.getAdapter().getCount() == 3);
            tap(files, "DCIM");
            TestSupport.waitFor(() -> names(files).equals(List.of("cam.jpg")));
            tap(files, "cam.jpg");
            a.findViewById(R.id.download_bt).performClick();
            TestSupport.waitFor(() -> TransmitMagager.getInstance(ctx).getDownLoadList().get(0).getDownloadState() == 4);
            assertEquals("jpg-bytes", read(new File(saveDir, "cam.jpg")));

            File local = tmp.newFile("song.mp3");
            write(local, "la-la-la");
            FileModel m = new FileModel();
            m.setFileName("song.mp3");
            m.setLocalFileName(local.getPath());
            m.setUploadingPath(fragmentPath(a) + "song.mp3");
            m.setDownloadState(1);
            a.GetFileList(List.of(m));
            TestSupport.waitFor(() -> m.getDownloadState() == 4);
            assertEquals("la-la-la", read(new File(device, "DCIM/song.mp3")));
            assertEquals("上传完成", state(list(a, 1), 0));
            list(a, 1).performItemClick(null, 0, 0);
            assertEquals("content", org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getData().getScheme());
            TestSupport.waitFor(() -> names(files).contains("song.mp3"));
            tap(files, "song.mp3");
            a.findViewById(R.id.delete_bt).performClick();
            TestSupport.waitFor(() -> !new File(device, "DCIM/song.mp3").exists());
        } finally {
            lan.stop();
            ftp.stop();
        }
    }

    private FileModel local(String name, String text) throws Exception {
        FileModel m = new FileModel();
        m.setFileName(name);
        m.setLocalFileName(tmp.newFile(name).getPath());
        write(new File(m.getLocalFileName()), text);
        m.setUploadingPath(name);
        m.setDownloadState(1);
        return m;
    }

    @Test
    public void lanTransfersThatFailAreMarkedAndTheQueueMovesOn() throws Exception {
        FileActivity a = Robolectric.buildActivity(FileActivity.class,
                new Intent(ctx, FileActivity.class).putExtra("islan", true).putExtra("ip", "127.0.0.1")).setup().get();
        FileModel one = local("one.txt", "1"), two = local("two.txt", "2");
        a.GetFileList(List.of(one, two));  // no FTP server is listening
        TestSupport.waitFor(() -> one.getDownloadState() == 5 && two.getDownloadState() == 5);
        assertEquals("上传失败", state(list(a, 1), 1));
        TransmitMagager t = TransmitMagager.getInstance(ctx);
        t.getDownLoadList().addAll(List.of(local("x.txt", ""), local("y.txt", "")));
        t.AddDownLoad();
        t.StartDownLoad(true);
        TestSupport.waitFor(() -> t.getDownLoadList().get(0).getDownloadState() == 5 && t.getDownLoadList().get(1).getDownloadState() == 5);
        assertEquals("下载失败", state(list(a, 2), 1));
    }

    private static String fragmentPath(FileActivity a) {
        return ((com.dalvazo.client.fragment.FileTwoFragment) fragment(a, 0)).GetUploadingPath();
    }

    /** MediaStore as FileSelect_Activity queries it: one document on disk. */
    public static class Media extends ContentProvider {
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "mime_type", "_size", "date_modified", "_data"});
            c.addRow(new Object[]{1, "application/pdf", new File(path).length(), 0, path});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pickedDocumentGoesThroughTheCloudToTheRelayDevice() throws Exception {
        AccountServer account = new AccountServer(0);
        CloudServer cloud = new CloudServer();
        try {
            account.fileBase = cloud.fileBase();
            SharedPreferencesUtil.SetServer(ctx, "127.0.0.1:" + account.getPort());
            SharedPreferencesUtil.SetUpHost(ctx, "127.0.0.1:" + cloud.getPort());
            SharedPreferencesUtil.settoken(ctx, login(account));
            File doc = tmp.newFile("report.pdf");
            write(doc, "%PDF-report");
            Media.path = doc.getPath();
            Robolectric.setupContentProvider(Media.class, "media");

            FileActivity a = relayDevice();
            TestSupport.waitFor(() -> list(a, 0).getAdapter().getCount() == 3);
            a.findViewById(R.id.word_bt).performClick();
            Intent pick = TestSupport.nextStarted(a);
            FileSelect_Activity s = Robolectric.buildActivity(FileSelect_Activity.class, pick).setup().get();
            ListView docs = s.findViewById(R.id.main_list);
            TestSupport.waitFor(() -> docs.getAdapter().getCount() == 1);
            docs.performItemClick(null, 0, 0);
            s.findViewById(R.id.select_bt).performClick();
            assertTrue(s.isFinishing());

            FileModel m = TransmitMagager.getInstance(ctx).getUploadingList().get(0);
            TestSupport.waitFor(() -> m.getDownloadState() == 4);
            assertEquals("%PDF-report", read(new File(device, "report.pdf")));
            assertEquals(1, cloud.files.size());
            assertEquals("上传完成", state(list(a, 1), 0));
        } finally {
            cloud.stop();
            account.stop();
        }
    }

    private static String login(AccountServer account) throws Exception {
        HttpUtils.HttpPost("http://h/user/send_smg", List.of(new BasicNameValuePair("mobile", "13900000000")));
        String login = HttpUtils.HttpPost("http://h/user/register_and_login",
                List.of(new BasicNameValuePair("account", "13900000000"), new BasicNameValuePair("code", account.lastCode("13900000000"))));
        return new JSONObject(login).getJSONObject("data").getString("token");
    }

    @Test
    public void cloudUploadsThatFailAreMarkedAndTheQueueMovesOn() throws Exception {
        AccountServer account = new AccountServer(0);
        CloudServer cloud = new CloudServer();
        try {
            SharedPreferencesUtil.SetServer(ctx, "127.0.0.1:" + account.getPort());
            SharedPreferencesUtil.SetUpHost(ctx, "127.0.0.1:" + cloud.getPort());
            SharedPreferencesUtil.settoken(ctx, "expired");
            FileActivity a = Robolectric.buildActivity(FileActivity.class, new Intent(ctx, FileActivity.class)).setup().get();
            FileModel one = local("one.txt", "1"), two = local("two.txt", "2");
            a.GetFileList(List.of(one, two));  // the upload token is refused
            TestSupport.waitFor(() -> one.getDownloadState() == 5 && two.getDownloadState() == 5);
            SharedPreferencesUtil.settoken(ctx, login(account));
            FileActivity b = Robolectric.buildActivity(FileActivity.class, new Intent(ctx, FileActivity.class)).setup().get();
            FileModel empty = local("empty.txt", "");
            b.GetFileList(List.of(empty));  // the cloud takes no empty file
            TestSupport.waitFor(() -> empty.getDownloadState() == 5);
            assertEquals("上传失败", state(list(b, 1), 2));
        } finally {
            cloud.stop();
            account.stop();
        }
    }

    @Test
    public void cancellingARunningUploadRemovesItsRow() throws Exception {
        FileActivity a = relayDevice();
        FileModel m = new FileModel();
        m.setFileName("x.txt");
        m.setLocalFileName(tmp.newFile("x.txt").getPath());
        m.setDownloadState(3);
        TransmitMagager.getInstance(ctx).getUploadingList().add(m);
        a.findViewById(R.id.uploading_tv).performClick();
        ListView rows = list(a, 1);
        ((com.dalvazo.client.fragment.UploadingTwoFragment) fragment(a, 1)).Updata();
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.cancel_iv).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk).performClick();
        assertEquals(0, rows.getAdapter().getCount());
        assertTrue(new File(m.getLocalFileName()).exists());
    }

    @Test
    public void theSaveFolderOnScreenIsTheOneStored() throws Exception {
        File root = tmp.newFolder("root");
        new File(root, "A/B").mkdirs();
        FileSaveActivity f = Robolectric.buildActivity(FileSaveActivity.class, new Intent(ctx, FileSaveActivity.class)
                .putExtra(FileSaveActivity.ACTIVITY_KEY_FILEROOT, root.getPath()).putExtra(FileSaveActivity.TYPE, "1")).setup().get();
        ListView dirs = f.findViewById(R.id.listview);
        dirs.performItemClick(null, 0, 0);
        dirs.performItemClick(null, 0, 0);
        android.widget.LinearLayout crumbs = f.findViewById(R.id.layoutGuide);
        crumbs.getChildAt(crumbs.getChildCount() - 2).performClick();
        f.findViewById(R.id.tv_right).performClick();
        assertEquals(new File(root, "A").getPath(), SharedPreferencesUtil.GetDownloadPath(ctx));
    }

    @Test
    public void bookmarkAddedRenamedAndDeletedPersists() {
        String[] sent = new String[1];
        android.app.Dialog d = com.dalvazo.client.view.BookMarkDialog.show(a(), t -> sent[0] = t);
        ((EditText) d.findViewById(R.id.name_et)).setText("home");
        ((EditText) d.findViewById(R.id.content_et)).setText("hello");
        d.findViewById(R.id.save_bt).performClick();
        ListView lv = d.findViewById(R.id.bookmark_lv);
        lv.performItemClick(null, 0, 0);
        ((EditText) d.findViewById(R.id.name_et)).setText("work");
        d.findViewById(R.id.save_bt).performClick();
        List<com.dalvazo.client.Bean.BookMarkBean> all = com.dalvazo.client.ClientTool.db.ScriptDao.getInstance(ctx).getBookmarkAll();
        assertEquals(1, all.size());
        assertEquals("work", all.get(0).getBookname());
        View row = lv.getAdapter().getView(0, null, lv);
        row.findViewById(R.id.send_tv).performClick();
        assertEquals("hello", sent[0]);
        row.findViewById(R.id.delete_tv).performClick();
        assertTrue(com.dalvazo.client.ClientTool.db.ScriptDao.getInstance(ctx).getBookmarkAll().isEmpty());
        assertEquals(0, lv.getAdapter().getCount());
    }

    private android.app.Activity a() {
        return Robolectric.buildActivity(android.app.Activity.class).setup().get();
    }

    @Test
    public void yesterdaysLogReachesTheLogStorage() throws Exception {
        CloudServer cloud = new CloudServer();
        try {
            SharedPreferencesUtil.SetBosEndpoint(ctx, "http://127.0.0.1:" + cloud.getPort());
            File log = tmp.newFile("log-20261217.txt");
            write(log, "E/app: boom");
            com.dalvazo.client.ClientTool.DataFile.postErrorFile(log.getPath(), "log/");
            TestSupport.waitFor(() -> cloud.objects.containsKey("ydthis/log/log-20261217.txt"));
            assertEquals("E/app: boom", new String(cloud.objects.get("ydthis/log/log-20261217.txt"), StandardCharsets.UTF_8));
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void groupCommandsPutTheCommandCharacterFirstAndOutliveAFailedLinkAndAReset() throws Exception {
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            int refused;
            try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                refused = closed.getLocalPort();
            }
            FilesharedTCPClient client = new FilesharedTCPClient();
            client.setup("127.0.0.1", refused);
            client.setup("127.0.0.1", server.getLocalPort());
            Socket reset = server.accept();
            new FileTCPClient("127.0.0.1", server.getLocalPort()).setup();
            Socket reset2 = server.accept();
            client.setup("127.0.0.1", server.getLocalPort());
            try (Socket peer = server.accept()) {
                Thread.sleep(200);
                for (Socket r : new Socket[]{reset, reset2}) {
                    r.setSoLinger(true, 0);
                    r.close();
                }
                Thread.sleep(300);
                assertEquals(List.of(), crashes);
                client.GroupSendCmd(FileActivity.DELETE, "/a.txt");
                byte[] b = new byte[7];
                new java.io.DataInputStream(peer.getInputStream()).readFully(b);
                assertEquals("H/a.txt", new String(b, StandardCharsets.UTF_8));
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(was);
        }
    }

    @Test
    public void groupLinkReadsMessagesMergedInOneReadOrSplitAcrossTwo() throws Exception {
        List<String> got = Collections.synchronizedList(new ArrayList<>());
        FileCallControl.getControl().setFaceOpenglPlay(new FileCallStr() {
            public void FileProgress(String name, int pos, int progress, boolean b) { got.add(name + " " + pos + " " + progress); }
            public void FileSucceed(String name, int pos, boolean b) { got.add(name + " " + pos + " done"); }
            public void FileData(int cmd, String data) {}
        });
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new FilesharedTCPClient().setup("127.0.0.1", server.getLocalPort());
            try (Socket peer = server.accept()) {
                Thread.sleep(200);
                OutputStream out = peer.getOutputStream();
                out.write(",{\"progress\":40,\"pos\":1000,\"filename\":\"a.txt\"}-{\"pos\":1000,\"filename\":\"a.txt\"},{\"progress\":5,".getBytes(StandardCharsets.UTF_8));
                out.flush();
                Thread.sleep(200);
                out.write("\"pos\":7,\"filename\":\"b.txt\"}".getBytes(StandardCharsets.UTF_8));
                TestSupport.waitFor(() -> got.size() == 3);
                assertEquals(List.of("a.txt 1000 40", "a.txt 1000 done", "b.txt 7 5"), got);
            }
        }
    }
}
