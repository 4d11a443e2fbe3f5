/*
 * Exercises the parental-control screens reached from the home (app limits, app usage, AI
 * analysis, lock-screen schedules, the password lock and the connection log) against the stubs
 * StartAll starts, and TimeUtils directly. setUp points the preferences at the stub account server
 * and relay, opens MainActivity and waits until the first child is listed online. Screens are
 * reached by clicking a row or menu item, asserting which activity the home starts and building it
 * from that intent, so each step also checks navigation. Results are checked on screen, on the
 * stub server through HttpUtils, and in the frames the child received. clockAt changes the default
 * time zone, which tearDown restores.
 */
package com.dalvazo.client.Main;

import static com.dalvazo.TestSupport.nextStarted;
import static com.dalvazo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvazo.R;
import com.dalvazo.client.Bean.AppModel;
import com.dalvazo.client.Bean.LogBean;
import com.dalvazo.client.Bean.OnLineUsers;
import com.dalvazo.client.ClientTool.HttpUtils;
import com.dalvazo.client.ClientTool.db.LogDao;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.ClientTool.utils.TimeUtils;
import com.dalvazo.client.fragment.DayFragment;
import com.dalvazo.client.Manager.LServerMangerHandle;
import com.wx.wheelview.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import stubs.servers.ChildDevice;
import stubs.servers.StartAll;

@RunWith(RobolectricTestRunner.class)
public class ParentalTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * clockAt replaces the JVM-wide default zone, so the zone in force at construction is kept
     * here for tearDown.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private StartAll s;
    private ChildDevice child;
    private MainActivity home;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        s = StartAll.start("13800000000");
        // Every test acts on the first child StartAll connects.
        child = s.children.get(0);
        SharedPreferencesUtil.SetServer(ctx, "127.0.0.1:" + s.account.getPort());
        SharedPreferencesUtil.SetRelay(ctx, "127.0.0.1:" + s.relay.getPort());
        SharedPreferencesUtil.setuser(ctx, "13800000000");
        home = open(MainActivity.class, new Intent(ctx, MainActivity.class));
        list = home.findViewById(R.id.device_lv);
        // Tests start only once the child's row is listed and online.
        waitFor(() -> index() >= 0 && ((OnLineUsers) list.getAdapter().getItem(index())).isIsonline());
    }

    @After
    public void tearDown() throws Exception {
        // Restored first, before the rest of teardown runs under the shifted clock.
        TimeZone.setDefault(zone);
        SystemInfo.lServerMangerHandle.Close();
        // loginState is static, so the next test must not see this session's login.
        waitFor(() -> !LServerMangerHandle.loginState);
        s.stop();
    }

    /**
     * Returns -1 until the child's row arrives, which setUp's wait relies on.
     */
    private int index() {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++)
            if (a.getItem(i) instanceof OnLineUsers && child.idcard.equals(((OnLineUsers) a.getItem(i)).getidcard())) return i;
        return -1;
    }

    /** The device screen the home opens for the child from its row menu. */
    private <T extends Activity> T fromHome(Class<T> c, String label) {
        // Clicking the child's row opens its menu dialog, which pick then reads.
        list.performItemClick(null, index(), 0);
        return pick(c, label);
    }

    /** The screen chosen in the home's open menu. */
    private <T extends Activity> T pick(Class<T> c, String label) {
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks each item whose label equals the given string.
        for (int i = 0; i < menu.getCount(); i++) if (label.equals(menu.getItemAtPosition(i))) menu.performItemClick(null, i, i);
        // The home starts every screen, whether the menu came from a device row or from more_tv.
        Intent i = nextStarted(home);
        // Checks that navigation targets the expected activity before building it.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return open(c, i);
    }

    private <T extends Activity> T open(Class<T> c, Intent i) {
        // setup runs create, start and resume, so the returned screen is ready for clicks.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static void text(View v, int id, String s) {
        ((TextView) v.findViewById(id)).setText(s);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View row(Activity a, int list, int pos) {
        ListView lv = a.findViewById(list);
        // A null convertView builds a fresh row from the adapter's current data.
        return lv.getAdapter().getView(pos, null, lv);
    }

    /** Moves the local clock, through the default time zone, to hour:minute and a second. */
    private static void clockAt(int hour, int minute) {
        // Milliseconds in a day.
        long day = 86400000L;
        // Target time of day minus the current UTC time of day, folded into 0 to day-1 by the two
        // mod steps since the inner result can be negative; at 05:00:00 UTC, a target of 10:58:01
        // gives 39481000 - 18000000 = 21481000.
        long offset = ((hour * 3600000L + minute * 60000L + 1000 - System.currentTimeMillis() % day) % day + day) % day;
        // Offsets of half a day or more become negative so the zone stays within 12 hours either
        // way; for 23:59:01 at 05:00 UTC, 68341000 becomes -18059000. The clock keeps running, so
        // callers have under a minute before the minute changes.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset >= day / 2 ? offset - day : offset), "test"));
    }

    /** The time a wheel dialog opened at, as "HH:mm"; the dialog is then cancelled. */
    private static String wheels(Dialog d) {
        // Joins the two wheels' current items with a colon, so "11:00" means the hour wheel shows
        // 11 and the minute wheel 00.
        String at = ((WheelView<?>) d.findViewById(R.id.wheelHour)).getSelectionItem() + ":" + ((WheelView<?>) d.findViewById(R.id.wheelMinute)).getSelectionItem();
        // Cancel rather than ok, so reading leaves the field unchanged.
        d.findViewById(R.id.cancel).performClick();
        return at;
    }

    /** Adds a range in AppLimitList's dialog; returns the toast shown, if any. */
    private static String addRange(AppLimitList a, String start, String end) {
        // Reset so that a null result means this add showed no toast.
        ShadowToast.reset();
        a.findViewById(R.id.add_bt).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The fields sit in the dialog's window, hence the lookup through its decor view.
        text(d.getWindow().getDecorView(), R.id.starttime_tv, start);
        text(d.getWindow().getDecorView(), R.id.endtime_tv, end);
        d.findViewById(R.id.ok_tv).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private AppAstrictActivity openAstrict() {
        AppAstrictActivity a = fromHome(AppAstrictActivity.class, "应用管控");
        // The progress bar hides once the child's data has loaded, and the tests read the list
        // only after that.
        waitFor(() -> a.findViewById(R.id.index_progressBar).getVisibility() == View.GONE);
        return a;
    }

    @Test
    public void limitAddedFromTheChildsAppListIsKeptEditedAndRemoved() {
        AppAstrictActivity a = openAstrict();
        // no_tv is the empty notice, shown before any limit exists.
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_tv).getVisibility());
        Intent[] sel = new Intent[1];
        // The child's app list arrives asynchronously, so add_iv is pressed again until the intent
        // it starts carries all three apps; only the last intent is used.
        waitFor(() -> {
            a.findViewById(R.id.add_iv).performClick();
            sel[0] = shadowOf(a).getNextStartedActivity();
            return ((ArrayList<?>) sel[0].getSerializableExtra("datalist")).size() == 3;
        });
        SelectAppActivity select = open(SelectAppActivity.class, sel[0]);
        ListView lv = select.findViewById(R.id.listview_kcb);
        // Row 1 is the app the limit is for, shown as Video on the next screen.
        lv.performItemClick(null, 1, 1);
        Intent edit = nextStarted(select);
        // The intent marks this as a new limit.
        assertTrue(edit.getBooleanExtra("isadd", false));
        AppLimitList limit = open(AppLimitList.class, edit);
        assertEquals("Video", text(limit.getWindow().getDecorView(), R.id.app_tv));
        // select2_tv limits by time, which the days and range chosen next fill in; x_1, x_3 and
        // x_7 are stored as "1:3:7".
        limit.findViewById(R.id.select2_tv).performClick();
        for (int x : new int[]{R.id.x_1, R.id.x_3, R.id.x_7}) limit.findViewById(x).performClick();
        assertEquals(null, addRange(limit, "08:00", "09:30"));
        limit.findViewById(R.id.ok_tv).performClick();
        assertTrue(limit.isFinishing());
        assertEquals("按时限制", text(row(a, R.id.lv, 0), R.id.type_tv));
        // The limit must reach the child as well as the list.
        waitFor(() -> child.received.contains((int) AppAstrictActivity.APP_LIMIT));

        // Reopening loads the saved limit back from the server.
        AppAstrictActivity again = openAstrict();
        assertEquals(1, ((ListView) again.findViewById(R.id.lv)).getAdapter().getCount());
        row(again, R.id.lv, 0).findViewById(R.id.et_tv).performClick();
        Intent e = nextStarted(again);
        AppModel m = (AppModel) e.getSerializableExtra("data");
        assertEquals("1:3:7", m.getDate());
        assertEquals("[{\"endtime\":\"09:30\",\"starttime\":\"08:00\"}]", m.getLimittime());
        AppLimitList change = open(AppLimitList.class, e);
        assertEquals(1, ((ListView) change.findViewById(R.id.listview)).getAdapter().getCount());
        // select1_tv switches to always limiting, which the server stores as type "1".
        change.findViewById(R.id.select1_tv).performClick();
        change.findViewById(R.id.ok_tv).performClick();
        assertEquals("始终限制", text(row(again, R.id.lv, 0), R.id.type_tv));
        waitFor(() -> "1".equals(JSONObject.parseObject(HttpUtils.GetAppLimit(child.deviceid)).getJSONArray("data").getJSONObject(0).getString("type")));
        row(again, R.id.lv, 0).findViewById(R.id.et_tv).performClick();
        // Delete on the edit screen must empty both the server's list and the list screen
        // underneath.
        open(AppLimitList.class, nextStarted(again)).findViewById(R.id.delete_bt).performClick();
        waitFor(() -> JSONObject.parseObject(HttpUtils.GetAppLimit(child.deviceid)).getJSONArray("data").isEmpty());
        assertEquals(View.VISIBLE, again.findViewById(R.id.no_tv).getVisibility());
    }

    @Test
    public void timeRangeDefaultsCarryTheHour_duplicatesAndAnEndBeforeTheStartAreRefused() {
        AppModel m = new AppModel();
        m.setName("Game");
        m.setPackName("com.example.game");
        AppLimitList a = open(AppLimitList.class, new Intent(ctx, AppLimitList.class).putExtra("data", m).putExtra("isadd", true));
        // Set after the screen opens but before add_bt, since the dialog's defaults follow the
        // clock when it opens.
        clockAt(10, 58);
        a.findViewById(R.id.add_bt).performClick();
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // With the clock at 10:58:01 the defaults are the next minute and the one after, 10:59 and
        // 11:00, carrying into the next hour.
        assertEquals("10:59", text(d, R.id.starttime_tv));
        assertEquals("11:00", text(d, R.id.endtime_tv));
        d.findViewById(R.id.endtime_tv).performClick();
        // The end wheel opens at the field's current value.
        assertEquals("11:00", wheels(ShadowDialog.getLatestDialog()));
        assertEquals("添加失败,结束时间要长于开始时间", addRange(a, "10:00", "09:00"));
        // An end equal to the start is refused too.
        assertEquals("添加失败,结束时间要长于开始时间", addRange(a, "10:00", "10:00"));
        assertEquals(null, addRange(a, "08:00", "09:00"));
        // Once 08:00 to 09:00 is kept, a range sharing its start or its end is refused with its
        // own message, so one range remains.
        assertEquals("开始时间已存在", addRange(a, "08:00", "10:00"));
        assertEquals("结束时间已存在", addRange(a, "07:00", "09:00"));
        assertEquals(1, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void appsArrivingLaterAndSearchCancelKeepATapOnTheAppShown() {
        ArrayList<AppModel> apps = new ArrayList<>();
        for (String n : new String[]{"Browser", "Video", "Game"}) {
            AppModel m = new AppModel();
            m.setName(n);
            m.setBitmap("!!");
            apps.add(m);
        }
        // The screen starts empty, as when the child's apps have not yet arrived.
        SelectAppActivity a = open(SelectAppActivity.class, new Intent(ctx, SelectAppActivity.class).putExtra("datalist", new ArrayList<AppModel>()));
        // Idling the main looper runs the list update that AddAppData posts.
        a.AddAppData(apps);
        ShadowLooper.idleMainLooper();
        a.findresult("Game");
        // Cancelling a search must restore the full list in both the adapter and the rows shown.
        a.cancelfind();
        ListView lv = a.findViewById(R.id.listview_kcb);
        String shown = ((AppModel) lv.getAdapter().getItem(0)).getName();
        assertEquals(shown, text(lv.getAdapter().getView(0, null, lv), R.id.tv_name));
        lv.performItemClick(null, 0, 0);
        // Tapping row 0 must pass on the same model that its row shows.
        assertEquals(shown, ((AppModel) nextStarted(a).getSerializableExtra("data")).getName());
        a.findresult("Game");
        a.AddAppData(apps);  // a list arriving while hits are shown replaces them
        ShadowLooper.idleMainLooper();
        lv.performItemClick(null, 0, 0);
        // Browser is the first app of the added list, so the search hits are gone.
        assertEquals("Browser", ((AppModel) nextStarted(a).getSerializableExtra("data")).getName());
    }

    @Test
    public void usageShowsTheDaysAndTheWeeksRows() throws Exception {
        AppUseActivity a = fromHome(AppUseActivity.class, "应用使用");
        // The day page counts as loaded once it lists the report's three rows.
        waitFor(() -> a.findViewById(R.id.index_progressBar).getVisibility() == View.GONE
                && ((ListView) page(a, 0).getView()).getAdapter().getCount() == 3);
        assertEquals("已使用:45分钟", text(row(page(a, 0)), R.id.usetime_tv));
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(1).select();
        waitFor(() -> ((ListView) page(a, 1).getView()).getAdapter().getCount() == 3);
        // The week page shows hours and minutes and the launch count.
        assertEquals("已使用:5时15分钟", text(row(page(a, 1)), R.id.usetime_tv));
        assertEquals("已启动:84次", text(row(page(a, 1)), R.id.cs_tv));
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        synchronized (s.account) {  // the day's report is answered only once the week tab is back
            tabs.getTabAt(0).select();
            tabs.getTabAt(1).select();
        }
        // After the week rows are back, the sleep and idle let a late reply for the day tab run;
        // the week page must still hold exactly three rows.
        waitFor(() -> ((ListView) page(a, 1).getView()).getAdapter().getCount() >= 3);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(3, ((ListView) page(a, 1).getView()).getAdapter().getCount());
    }

    private static Fragment page(AppUseActivity a, int i) {
        // Day and week pages are both DayFragment, taken in the fragment manager's order, day at 0
        // and week at 1.
        return a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DayFragment).toList().get(i);
    }

    private static View row(Fragment f) {
        ListView lv = (ListView) f.getView();
        return lv.getAdapter().getView(0, null, lv);
    }

    @Test
    public void aiAnalysisShowsTheChildsSevenTimes() {
        AnalyseActivity a = fromHome(AnalyseActivity.class, "AI分析");
        // Waits until the seventh field is non-empty before reading the first and the seventh.
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.time_tv7).length() > 0);
        assertEquals("1时30分钟", text(a.getWindow().getDecorView(), R.id.time_tv1));
        assertEquals("5分钟", text(a.getWindow().getDecorView(), R.id.time_tv7));
    }

    private LockScreenActivity openLock() {
        LockScreenActivity a = fromHome(LockScreenActivity.class, "锁屏管理");
        waitFor(() -> a.findViewById(R.id.index_progressBar).getVisibility() == View.GONE);
        return a;
    }

    /**
     * Wheel positions are used as the values, so position 21 on the hour wheel is read back as
     * 21:00 below.
     */
    private static void pick(LockTimeActivity t, int rl, int hour, int minute) {
        t.findViewById(rl).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView<?>) d.findViewById(R.id.wheelHour)).setSelection(hour);
        ((WheelView<?>) d.findViewById(R.id.wheelMinute)).setSelection(minute);
        d.findViewById(R.id.ok).performClick();
    }

    private JSONArray screens() {
        // Fetched from the stub server on each call, so it shows the schedules saved at that
        // moment.
        return JSONObject.parseObject(HttpUtils.GetScreen(child.deviceid)).getJSONArray("data");
    }

    @Test
    public void scheduleAddedEditedAndDeletedReachesTheServerAndTheChild() {
        LockScreenActivity a = openLock();
        a.findViewById(R.id.add_iv).performClick();
        LockTimeActivity t = open(LockTimeActivity.class, nextStarted(a));
        pick(t, R.id.start_time_rl, 21, 0);
        pick(t, R.id.end_time_rl, 22, 30);
        // The three day toggles, shown as 周一周三周日, are stored on the server as "1:3:7".
        for (int d : new int[]{R.id.zyi, R.id.zsan, R.id.zri}) t.findViewById(d).performClick();
        t.findViewById(R.id.save_rl).performClick();
        assertEquals("21:00-22:30", text(row(a, R.id.lv, 0), R.id.time));
        assertEquals("周一周三周日", text(row(a, R.id.lv, 0), R.id.period));
        // Waits for both the server copy and a '>' frame reaching the child.
        waitFor(() -> screens().size() == 1 && child.received.contains((int) '>'));
        assertEquals("1:3:7", screens().getJSONObject(0).getString("screen_period"));

        LockScreenActivity b = openLock();
        row(b, R.id.lv, 0).findViewById(R.id.edit_bt).performClick();
        LockTimeActivity e = open(LockTimeActivity.class, nextStarted(b));
        pick(e, R.id.end_time_rl, 23, 0);
        e.findViewById(R.id.save_rl).performClick();
        waitFor(() -> "23:00".equals(screens().getJSONObject(0).getString("screen_endtime")));
        // Changing only the end time keeps screen_type at "0".
        assertEquals("0", screens().getJSONObject(0).getString("screen_type"));

        row(b, R.id.lv, 0).findViewById(R.id.edit_bt).performClick();
        open(LockTimeActivity.class, nextStarted(b)).findViewById(R.id.del_rl).performClick();
        // Delete updates the list screen at once; the server is polled afterwards.
        assertEquals(View.VISIBLE, b.findViewById(R.id.no_tv).getVisibility());
        waitFor(() -> screens().isEmpty());
    }

    @Test
    public void scheduleDefaultsCarryPastMidnight_endBeforeStartIsRefused() {
        // At 23:59:01 the next minute is past midnight, so the defaults wrap to 00:00 and 00:01.
        clockAt(23, 59);
        LockTimeActivity t = open(LockTimeActivity.class, new Intent(ctx, LockTimeActivity.class));
        assertEquals("00:00", text(t.getWindow().getDecorView(), R.id.start_time_tv));
        assertEquals("00:01", text(t.getWindow().getDecorView(), R.id.end_time_tv));
        t.findViewById(R.id.end_time_rl).performClick();
        assertEquals("00:01", wheels(ShadowDialog.getLatestDialog()));
        pick(t, R.id.start_time_rl, 10, 0);
        // An end before the start brings a toast, and the end field keeps its earlier value.
        pick(t, R.id.end_time_rl, 9, 0);
        assertEquals("结束时间要长于开始时间", ShadowToast.getTextOfLatestToast());
        assertFalse("09:00".equals(text(t.getWindow().getDecorView(), R.id.end_time_tv)));
    }

    @Test
    public void passwordLockIsSetThenAskedAtStart_wrongCodeAndBackDoNotPass() {
        home.findViewById(R.id.more_tv).performClick();
        LockPwdSetActivity p = pick(LockPwdSetActivity.class, "密码锁设置");
        // With no password set, turning the switch on only shows a dialog; after OK the lock stays
        // off.
        p.findViewById(R.id.lockpwd_swbt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk).performClick();
        assertFalse(SharedPreferencesUtil.GetLock(ctx));
        p.findViewById(R.id.lockpwd_rl).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_et)).setText("2580");
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        p.findViewById(R.id.lockpwd_swbt).performClick();
        assertTrue(SharedPreferencesUtil.GetLock(ctx));

        SystemInfo.lServerMangerHandle.Close();  // a new start: the first home's relay link is gone
        waitFor(() -> !LServerMangerHandle.loginState);
        // A fresh home with the lock on finishes at once and starts LockActivity.
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class, new Intent(ctx, MainActivity.class)).setup();
        assertTrue(start.get().isFinishing());
        LockActivity lock = open(LockActivity.class, nextStarted(start.get()));
        // The finished home is destroyed before the code is entered.
        start.destroy();
        for (String k : new String[]{"1", "1", "1", "1"}) key(lock, k);
        // The four wrong digits are checked together as one code.
        assertEquals("密码错误", text(lock.getWindow().getDecorView(), R.id.pwd_tv));
        // Back, sent as a down and up pair, must not leave the lock screen.
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(lock.isFinishing());
        for (String k : new String[]{"2", "5", "8", "0"}) key(lock, k);
        assertTrue(lock.isFinishing());
        // The right code finishes the lock and starts a home that stays open.
        assertFalse(open(MainActivity.class, nextStarted(lock)).isFinishing());
    }

    private static void key(LockActivity a, String k) {
        ArrayList<View> keys = new ArrayList<>();
        // Finds keypad keys by their text and presses the first match.
        a.findViewById(R.id.num_lock).findViewsWithText(keys, k, View.FIND_VIEWS_WITH_TEXT);
        keys.get(0).performClick();
    }

    @Test
    public void logListsConnectionsByStartAndClearEmptiesIt() {
        LogDao dao = LogDao.getInstance(ctx);
        // Two connections, the second with the earlier start; start and end times are set equal.
        for (String[] r : new String[][]{{"192.168.1.9", "2026-01-02 10:00:00"}, {"192.168.1.8", "2026-01-01 09:00:00"}}) {
            LogBean b = new LogBean();
            b.setUser(r[0]);
            b.setStartTime(r[1]);
            b.setEndtime(r[1]);
            b.setContent("远程控制");
            dao.AddLog(b);
        }
        home.findViewById(R.id.more_tv).performClick();
        LogActivity a = pick(LogActivity.class, "连接日志");
        // The connection with the earlier start is listed first, under the 主动连接 prefix.
        assertEquals(" 主动连接 192.168.1.8", text(row(a, R.id.log_listview, 0), R.id.user_tv));
        a.findViewById(R.id.clear_bt).performClick();
        // Clearing asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk).performClick();
        assertEquals(0, ((ListView) a.findViewById(R.id.log_listview)).getAdapter().getCount());
    }

    @Test
    public void timeUtilsParseDatesAndCountWholeSpansInMinutes() throws Exception {
        // parent and getTimeMillis must agree on the same timestamp.
        assertEquals(TimeUtils.getTimeMillis("2026-01-02 10:00:00"), new TimeUtils().parent("2026-01-02 10:00:00").getTime());
        // One day and five minutes apart gives 1440 + 5 = 1445 minutes.
        assertEquals(1445, TimeUtils.stringDaysBetween("2026-01-01 10:00:00", "2026-01-02 10:05:00"));
        // One hour and 25 minutes gives 85, returned as a string.
        assertEquals("85", TimeUtils.getTimeExpend("2026-01-01 10:00:00", "2026-01-01 11:25:00"));
    }
}
