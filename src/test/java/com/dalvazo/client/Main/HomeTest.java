/*
 * Drives the home screen against a local relay stub and one child device stub, checking the device
 * list, its row menus, groups, selection, the risk list, relogin heartbeats and malformed relay
 * frames. setUp starts the relay on a free port, stores its address and the account in
 * preferences, connects the child, then builds MainActivity and waits until the child's row is
 * online, so every test starts from that state. The overridden relay records, per socket, the stat
 * of each frame it receives and which socket each id speaks on, and aReloginKeepsOneHeartbeat
 * reads these records. tearDown closes the app's session before the child and the relay.
 */
package com.dalvazo.client.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.TestSupport;
import com.dalvazo.client.Bean.GroupBean;
import com.dalvazo.client.Bean.OnLineUsers;
import com.dalvazo.client.ClientTool.db.DeviceDao;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.Manager.LServerMangerHandle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.alibaba.fastjson.JSONObject;
import org.java_websocket.WebSocket;

import stubs.servers.ChildDevice;
import stubs.servers.RelayServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final String ACCOUNT = "13800000000";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private RelayServer relay;
    private ChildDevice child;
    private MainActivity home;
    private ListView list;
    /**
     * Written on the relay's threads and read on the test thread, hence the concurrent map; an id
     * seen again on a new socket overwrites its old entry.
     */
    private final Map<String, WebSocket> links = new ConcurrentHashMap<>();
    /**
     * Each socket's list holds the stat of every frame in arrival order, with 0 for a frame
     * without stat as fastjson's getIntValue gives; CopyOnWriteArrayList lets the test stream over
     * a list while the relay keeps appending.
     */
    private final Map<WebSocket, List<Integer>> frames = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the stub take a free port, read back with getPort for the preferences and
        // the child's URL.
        relay = new RelayServer(0) { // notes each link's frames and which link an id speaks on
            @Override public void onMessage(WebSocket conn, String text) {
                JSONObject j = JSONObject.parseObject(text);
                if (j.getString("id") != null) links.put(j.getString("id"), conn);
                frames.computeIfAbsent(conn, c -> new CopyOnWriteArrayList<>()).add(j.getIntValue("stat"));
                // The stub's own handling still runs, so the override only observes.
                super.onMessage(conn, text);
            }
        }.begin();
        // Written before MainActivity is built so the home finds this relay and account when it
        // starts.
        SharedPreferencesUtil.SetRelay(ctx, "127.0.0.1:" + relay.getPort());
        SharedPreferencesUtil.setuser(ctx, ACCOUNT);
        // The child logs in under the same ACCOUNT that is stored as the app's user.
        child = new ChildDevice("ws://127.0.0.1:" + relay.getPort() + "/server", ACCOUNT, "Child-Phone-1", "1.0").begin();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = home.findViewById(R.id.device_lv);
        // The wait checks that a row exists before asking whether it is online, since device()
        // needs index to have found the child.
        TestSupport.waitFor(() -> index(child.idcard) >= 0 && device().isIsonline());
    }

    @After
    public void tearDown() throws Exception {
        // loginState is static, so waiting for it to clear keeps this session from leaking into
        // the next test; the relay is stopped only after both clients have closed.
        SystemInfo.lServerMangerHandle.Close();
        TestSupport.waitFor(() -> !LServerMangerHandle.loginState);
        child.closeBlocking();
        relay.end();
    }

    /**
     * Skips non-device rows such as group headers and returns -1 when the idcard is not listed,
     * which the delete test relies on.
     */
    private int index(String idcard) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++)
            if (a.getItem(i) instanceof OnLineUsers && ((OnLineUsers) a.getItem(i)).getidcard().equals(idcard)) return i;
        return -1;
    }

    private OnLineUsers device() {
        // Only valid once index has found the child.
        return (OnLineUsers) list.getAdapter().getItem(index(child.idcard));
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private View row() {
        // A null convertView makes the adapter build a fresh row on each call, so the row shows
        // the adapter's current data rather than a recycled view.
        return list.getAdapter().getView(index(child.idcard), null, list);
    }

    private void enter(String text) {
        // Relies on the text dialog being the one most recently shown.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_et)).setText(text);
        d.findViewById(R.id.dialogOk).performClick();
    }

    @Test
    public void relayLoginListsTheDeviceFromCmd100() {
        View row = row();
        assertEquals("Child-Phone-1", text(row, R.id.remark_tv));
        assertEquals("安卓版本13", text(row, R.id.verison_tv));
        assertEquals("在线", text(row, R.id.line_tv));
        // The listed userid must match the id the child logged in with on the relay.
        assertEquals(child.id, device().getuserid());
        // The status line shows the app's own connection code from its relay handle.
        assertEquals("已连接 连接码:" + SystemInfo.lServerMangerHandle.getIDCard(), ((TextView) home.findViewById(R.id.state_tv)).getText().toString());
        assertTrue(DeviceDao.getInstance(ctx).FindDevice(child.idcard));
    }

    @Test
    public void leavingDeviceIsMarkedOfflineOn111() throws Exception {
        // Closing the child's socket is the only trigger; the row must turn offline without being
        // removed.
        child.closeBlocking();
        TestSupport.waitFor(() -> !device().isIsonline());
        assertEquals("离线", text(row(), R.id.line_tv));
    }

    @Test
    public void renameAndDeleteThroughTheRowMenuPersist() {
        // The row's et_tv opens a menu dialog; start_bt in it leads to the text dialog that enter
        // fills.
        row().findViewById(R.id.et_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.start_bt).performClick();
        enter("小明");
        assertEquals("小明", text(row(), R.id.remark_tv));
        OnLineUsers stored = null;
        // Reads back from the database to prove the rename was stored and not just shown.
        for (OnLineUsers u : DeviceDao.getInstance(ctx).GetDeviceAll()) if (u.getidcard().equals(child.idcard)) stored = u;
        assertEquals("小明", stored.getRemark());

        row().findViewById(R.id.et_tv).performClick();
        // Delete must remove both the row and the database record.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_bt).performClick();
        assertEquals(-1, index(child.idcard));
        assertFalse(DeviceDao.getInstance(ctx).FindDevice(child.idcard));
    }

    @Test
    public void movingADeviceToAnotherGroupShowsItThere() {
        // The group is created through the text dialog first so the group picker has it to offer.
        home.findViewById(R.id.group_tv).performClick();
        enter("学校");
        list.performItemClick(null, index(child.idcard), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        GroupSelectActivity pick = Robolectric.buildActivity(GroupSelectActivity.class, next).setup().get();
        ListView groups = pick.findViewById(R.id.select_lv);
        // Clicks select_iv on each row named after the group; the picker must then finish itself.
        for (int i = 0; i < groups.getCount(); i++)
            if (text(groups.getAdapter().getView(i, null, groups), R.id.tv_name).equals("学校"))
                groups.getAdapter().getView(i, null, groups).findViewById(R.id.select_iv).performClick();
        assertTrue(pick.isFinishing());
        assertEquals("学校", DeviceDao.getInstance(ctx).FindDeviceGroup(child.idcard));
        int i = index(child.idcard);
        while (!(list.getAdapter().getItem(i) instanceof GroupBean)) i--;
        assertEquals("学校", ((GroupBean) list.getAdapter().getItem(i)).getGroupname());
    }

    @Test
    public void deselectingOneOrAllLeavesNoDeviceChosen() {
        home.findViewById(R.id.more_tv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        SelectActivity s = Robolectric.buildActivity(SelectActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        ListView rows = s.findViewById(R.id.devicellist);
        // Two clicks on row 0 choose it and then unchoose it.
        rows.performItemClick(null, 0, 0);
        rows.performItemClick(null, 0, 0);
        s.findViewById(R.id.select_bt).performClick();
        assertEquals("请选择设备", ShadowToast.getTextOfLatestToast());
        // Reset so the second assertion cannot pass on the first toast.
        ShadowToast.reset();
        // Two clicks on select_tv select all and then clear all.
        s.findViewById(R.id.select_tv).performClick();
        s.findViewById(R.id.select_tv).performClick();
        s.findViewById(R.id.select_bt).performClick();
        assertEquals("请选择设备", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void riskFromCmd36IsListed() throws Exception {
        child.sendRisk("不良网站", "访问了不良网站", "网页");
        ListView risks = home.findViewById(R.id.risk_lv);
        // The risk arrives asynchronously over the relay, so the list is polled until it has one
        // row.
        TestSupport.waitFor(() -> risks.getAdapter().getCount() == 1);
        View row = risks.getAdapter().getView(0, null, risks);
        assertEquals("不良网站", text(row, R.id.tv_name));
        assertEquals("网页", text(row, R.id.type_tv));
    }

    @Test
    public void aReloginKeepsOneHeartbeat() throws Exception {
        LServerMangerHandle h = SystemInfo.lServerMangerHandle;
        WebSocket app = links.get(h.getUserID());
        List<Integer> sent = frames.get(app);
        // Waits for the app's first 'C' frame, then notes how many frames came before the relogin.
        TestSupport.waitFor(() -> sent.contains((int) 'C'));
        int n = sent.size();
        // Sent from the relay side down the app's own socket, carrying the app's id and idcard.
        app.send("{\"stat\":99,\"id\":\"" + h.getUserID() + "\",\"idcard\":\"" + h.getIDCard() + "\"}");
        TestSupport.waitFor(() -> sent.stream().skip(n).anyMatch(s -> s == 'J')); // the relogin's cmd 112
        // Gives any second 'C' frame started by the relogin time to arrive before counting.
        Thread.sleep(200);
        // Counts over the whole list, so the frame from before the relogin is the only one
        // allowed.
        assertEquals(1, sent.stream().filter(s -> s == 'C').count());
    }

    @Test
    public void badRelayFramesAreDropped() {
        String appId = SystemInfo.lServerMangerHandle.getUserID();
        int rows = list.getAdapter().getCount();
        // Each payload is Base64-encoded into the msg of a stat 66 frame from the child addressed
        // to the app; the first payload is not JSON and the second has no cmd.
        for (String msg : new String[]{"not json", "{\"data\":1}", "{\"cmd\":111,\"idcard\":\"" + child.idcard + "\"}"})
            child.send("{\"stat\":66,\"name\":\"" + ACCOUNT + "\",\"id\":\"" + child.id + "\",\"link\":97,\"toid\":\"" + appId
                    + "\",\"msg\":\"" + Base64.getEncoder().encodeToString(msg.getBytes(StandardCharsets.UTF_8)) + "\"}");
        // The third payload marks the device offline; the child's frames travel one socket in
        // order, so once it takes effect the first two have been handled.
        TestSupport.waitFor(() -> !device().isIsonline());
        assertTrue(LServerMangerHandle.loginState);
        // The bad frames must neither end the login nor add rows.
        assertEquals(rows, list.getAdapter().getCount());
    }
}
