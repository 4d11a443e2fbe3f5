/*
 * Robolectric tests that drive the account, payment, booking and help screens against a local
 * AccountServer. Results are read from toasts, started intents and the app's shared preferences.
 * Each test gets a fresh server in setUp, which points the app's server setting at it, and
 * tearDown stops it. Helpers create accounts over HTTP, type into fields and wait through
 * TestSupport, which idles the main looper while the app's worker threads answer. Tests chain
 * screens by building each activity from the intent the previous one started.
 */
package com.dalvazo.client.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.TestSupport;
import com.dalvazo.client.ClientTool.HttpUtils;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.fragment.VideoFragment;
import com.dalvazo.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import stubs.servers.AccountServer;
import stubs.servers.RelayServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Created anew for each test, so accounts and codes do not carry over between tests.
     */
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        // The setting takes the port from getPort after construction, so it matches the port the
        // server holds.
        server = new AccountServer(0);
        SharedPreferencesUtil.SetServer(ctx, "127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String post(String path, String... kv) throws Exception {
        List<NameValuePair> list = new ArrayList<>();
        // kv is read as key-value pairs: ("mobile", phone) becomes one pair. An odd count ends in
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) list.add(new BasicNameValuePair(kv[i], kv[i + 1]));
        return HttpUtils.HttpPost("http://203.0.113.10:8080" + path, list);
    }

    /** A registered account, as the register screen makes it; returns its login token. */
    private String account(String phone, String pwd) throws Exception {
        // The code request comes first, so the server has a code for lastCode to return for the
        // register call.
        post("/user/send_smg", "mobile", phone);
        post("/user/register", "account", phone, "password", pwd, "mobile", phone, "code", server.lastCode(phone));
        // The token is read from data.token in the login reply.
        return new JSONObject(post("/user/login", "account", phone, "password", pwd)).getJSONObject("data").getString("token");
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void waitToast(String text) {
        // Only the latest toast is compared, so an earlier matching toast followed by another one
        // does not count.
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private LoginAndRegisterActivity passwordLogin(String phone, String pwd) {
        LoginAndRegisterActivity a = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        type(a, R.id.edit_login_username, phone);
        type(a, R.id.edit_login_password, pwd);
        // sl_iv is clicked before submitting, as in the register tests.
        a.findViewById(R.id.sl_iv).performClick();
        a.findViewById(R.id.login_tologin).performClick();
        return a;
    }

    @Test
    public void passwordLoginSendsThePassword_wrongOneIsRefused() throws Exception {
        account("13800000001", "abc123");
        // The wrong password must leave the login state false.
        passwordLogin("13800000001", "abc999");
        waitToast("账号或者密码错误");
        assertFalse(SharedPreferencesUtil.GetLoginState(ctx));

        LoginAndRegisterActivity a = passwordLogin("13800000001", "abc123");
        // Success shows as an intent for MainActivity; the stored user is the phone number and the
        // level reads "0".
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(a).getComponent().getClassName());
        assertTrue(SharedPreferencesUtil.GetLoginState(ctx));
        assertEquals("13800000001", SharedPreferencesUtil.getuser(ctx));
        assertEquals("0", SharedPreferencesUtil.GetLevel(ctx));
    }

    private RegisterActivity register() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // RegisterActivity opens a dialog on start, and its dialogOk is clicked before the form is
        // used.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk).performClick();
        return a;
    }

    @Test
    public void registerFormChecksThePassword() {
        RegisterActivity a = register();
        type(a, R.id.edit_register_phone, "13800000002");
        type(a, R.id.edit_register_password, "abc");
        a.findViewById(R.id.register_bt).performClick();
        // A 3-character password fails the 6-to-11 length check before the match check is reached.
        // The toast is asserted at once, with no wait.
        assertEquals("请输入6-11位密码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edit_register_password, "abc123");
        type(a, R.id.edit_rigister_verity_password, "abc124");
        a.findViewById(R.id.register_bt).performClick();
        assertEquals("输入密码不一致", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerThenLogIn_takenNumberIsRefused() {
        String phone = "13800000003";
        RegisterActivity a = register();
        type(a, R.id.edit_register_phone, phone);
        a.findViewById(R.id.get_code_bt).performClick();
        // The code exists only after the app's request reaches the server, so the test waits for
        // it before typing it.
        TestSupport.waitFor(() -> server.lastCode(phone) != null);
        type(a, R.id.edit_register_password, "abc123");
        type(a, R.id.edit_rigister_verity_password, "abc123");
        type(a, R.id.edit_login_code, server.lastCode(phone));
        a.findViewById(R.id.sl_iv).performClick();
        a.findViewById(R.id.register_bt).performClick();
        waitToast("注册成功");
        // After registering, the screen shows login_ll, whose login_bt is used below.
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_ll).getVisibility());

        RegisterActivity b = register();
        type(b, R.id.edit_register_phone, phone);
        type(b, R.id.edit_register_password, "abc123");
        type(b, R.id.edit_rigister_verity_password, "abc123");
        // The expected toast is the taken-number one, whatever code is typed.
        type(b, R.id.edit_login_code, "123456");
        b.findViewById(R.id.sl_iv).performClick();
        b.findViewById(R.id.register_bt).performClick();
        waitToast("账号已存在");

        SharedPreferencesUtil.SetLevel(ctx, "5");  // a member's card left on the phone
        SharedPreferencesUtil.SetEndTime(ctx, "2099-01-01");
        SharedPreferencesUtil.setCount(ctx, 9);
        // The values left over from before must be replaced at login: level back to "0", count 1,
        // and start time equal to end time.
        a.findViewById(R.id.login_bt).performClick();
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(a).getComponent().getClassName());
        assertEquals(phone, SharedPreferencesUtil.getuser(ctx));
        assertEquals("0", SharedPreferencesUtil.GetLevel(ctx));
        SharedPreferences card = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        assertEquals(1, card.getInt("count", 0));
        assertEquals(card.getString("starttime", null), card.getString("endtime", null));
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws Exception {
        String phone = "13800000004";
        account(phone, "abc123");
        // Extra type 0 selects the reset-password mode, which the test checks through the title
        // text.
        ForgetPwdActivity f = Robolectric.buildActivity(ForgetPwdActivity.class, new Intent().putExtra("type", 0)).setup().get();
        assertEquals("找回密码", ((TextView) f.findViewById(R.id.back_tv)).getText().toString());
        type(f, R.id.edit_register_phone, phone);
        f.findViewById(R.id.get_code_bt).performClick();
        // Sending the code is asynchronous, so the test waits for the toast before reading the
        // code from the server.
        waitToast("验证码已发送到手机");
        type(f, R.id.edit_register_password, "xyz789");
        type(f, R.id.edit_rigister_verity_password, "xyz789");
        type(f, R.id.edit_login_code, server.lastCode(phone));
        f.findViewById(R.id.register_bt).performClick();
        waitToast("密码修改成功");

        LoginAndRegisterActivity a = passwordLogin(phone, "xyz789");
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void planPaidThroughWeChatEndsUnpaid_aTestSetPaidResultStoresTheCard() throws Exception {
        String phone = "13800000005";
        // The token and user are stored as a login would leave them, without going through the
        // login screen.
        SharedPreferencesUtil.settoken(ctx, account(phone, "abc123"));
        SharedPreferencesUtil.setuser(ctx, phone);
        // MainActivity gets a relay address to reach. The relay is ended at the close of the test,
        // after SystemInfo's handle is closed.
        RelayServer relay = new RelayServer(0).begin();
        SharedPreferencesUtil.SetRelay(ctx, "127.0.0.1:" + relay.getPort());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.more_tv).performClick();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Finds the menu entry by its text rather than its position, and clicks every match.
        for (int i = 0; i < menu.getCount(); i++) if ("购买会员".equals(menu.getItemAtPosition(i))) menu.performItemClick(null, i, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_main_tap_wall).performClick();
        Activity message = Robolectric.buildActivity(BuySoftMessageActivity.class, TestSupport.nextStarted(home)).setup().get();
        message.findViewById(R.id.explain_bt).performClick();
        BuySoftCountActivity plans = Robolectric.buildActivity(BuySoftCountActivity.class, TestSupport.nextStarted(message)).setup().get();
        // select_1 with the wx_rl payment choice must lead to an all_money extra of "799".
        plans.findViewById(R.id.select_1).performClick();
        plans.findViewById(R.id.wx_rl).performClick();
        plans.findViewById(R.id.bottom_buy_bt).performClick();
        Intent detail = TestSupport.nextStarted(plans);
        assertEquals("799", detail.getStringExtra("all_money"));
        BuyDetailActivity d = Robolectric.buildActivity(BuyDetailActivity.class, detail).setup().get();
        d.findViewById(R.id.pay_bt).performClick();
        // With no payment made, the result screen toasts a failure and finishes, and the level
        // stays "0".
        WXPayEntryActivity unpaid = Robolectric.buildActivity(WXPayEntryActivity.class, TestSupport.nextStarted(d)).setup().get();
        assertEquals("支付失败，请重试", ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(unpaid::isFinishing);
        assertEquals("0", SharedPreferencesUtil.GetLevel(ctx));

        // The server records the order as paid for this user at level "5". The order id comes from
        // BuyDetailActivity's static field.
        server.setPaid(BuyDetailActivity.orderid, phone, "5");
        // The result intent is built by hand: command type 5 with error code 0, which the
        // following assertions expect to be taken as a paid result.
        Intent paid = new Intent(ctx, WXPayEntryActivity.class).putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", 0);
        WXPayEntryActivity w = Robolectric.buildActivity(WXPayEntryActivity.class, paid).setup().get();
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(w).getComponent().getClassName());
        assertEquals("5", SharedPreferencesUtil.GetLevel(ctx));
        // The static MainActivity.level must change along with the stored level.
        assertEquals("5", MainActivity.level);
        SystemInfo.lServerMangerHandle.Close();
        relay.end();
    }

    @Test
    public void appointmentShowsTheCountAfterBooking_aFailedBookingIsTold() throws Exception {
        SharedPreferencesUtil.settoken(ctx, account("13800000006", "abc123"));
        Appointment_Activity a = Robolectric.buildActivity(Appointment_Activity.class).setup().get();
        // The booking is made as the screen starts, so only a wait is needed.
        waitToast("预约成功");
        // Twenty rounds of 20 ms let the count request answer after the booking toast. The label
        // then shows a count of 1 for the single booking.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("1人预约", ((TextView) a.findViewById(R.id.appointment_tv)).getText().toString());

        SharedPreferencesUtil.settoken(ctx, account("13800000007", "abc123"));
        // Setting broken to the booking path makes that request fail on the server, so the second
        // account sees the failure toast.
        server.broken = "/version/add_appoint";
        Robolectric.buildActivity(Appointment_Activity.class).setup();
        waitToast("预约失败");
    }

    @Test
    public void contactPhoneRowOpensTheDialer() {
        ContactUsActivity c = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        c.findViewById(R.id.layout_set_phone).performClick();
        // Only the dial action is checked, not the number.
        assertEquals(Intent.ACTION_DIAL, Shadows.shadowOf(c).getNextStartedActivity().getAction());
    }

    @Test
    public void chatFileChooserIsAnsweredWhenThePickedItemHasNoFile() {
        // Granted before the activity starts, so the chooser runs with storage permission already
        // held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WebViewCustomerActivity w = Robolectric.buildActivity(WebViewCustomerActivity.class).setup().get();
        boolean[] answered = {false};
        // The lambda records that a result reached the callback; the other two arguments are null.
        w.openFileChooserCallBackAndroid5(null, uris -> answered[0] = true, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent pick = Shadows.shadowOf(w).getNextStartedActivity();
        // Returns a content uri with no file behind it. The test passes only if the callback is
        // still called.
        Shadows.shadowOf(w).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertTrue(answered[0]);
    }

    @Test
    public void brandTutorialFillsItsTabs() {
        Intent i = new Intent().putExtra("url", "xiaomi");
        ActivityController<DirectionActivity> c = Robolectric.buildActivity(DirectionActivity.class, i).setup();
        DirectionActivity a = c.get();
        assertEquals("小米手机使用教程", ((TextView) a.findViewById(R.id.titleView)).getText().toString());
        // The "xiaomi" url gives two tabs.
        assertEquals(2, ((TabLayout) a.findViewById(R.id.tab_layout)).getTabCount());
        Bundle saved = new Bundle();
        c.saveInstanceState(saved);
        VideoFragment.mcontext = null;  // the process was gone: its tabs come back by their empty constructors
        // setup(saved) restores from the bundle, and the tab count must still come back as 2.
        DirectionActivity back = Robolectric.buildActivity(DirectionActivity.class, i).setup(saved).get();
        assertEquals(2, ((TabLayout) back.findViewById(R.id.tab_layout)).getTabCount());
    }
}
