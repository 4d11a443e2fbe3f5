package com.dalvazo.client.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.dalvazo.R;
import com.dalvazo.TestSupport;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.servers.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer(0);
        SharedPreferencesUtil.SetServer(ctx, "127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String routeFromSplash() {
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1600, java.util.concurrent.TimeUnit.MILLISECONDS);
        return TestSupport.nextStarted(w).getComponent().getClassName();
    }

    @Test
    public void firstStartShowsTheGuideAndALoggedInStartGoesHome() {
        assertEquals(AndyViewPagerActivity.class.getName(), routeFromSplash());
        ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("firststart", false).commit();
        SharedPreferencesUtil.SetLoginState(ctx, true);
        assertEquals(MainActivity.class.getName(), routeFromSplash());
    }

    @Test
    public void oneKeyLoginWithTheDevicesNumberGoesHome_withoutOneItFallsBackToCodeLogin() {
        ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("firststart", false).commit();
        SharedPreferencesUtil.SetConsentState(ctx, true);
        assertEquals(CodeLoginActivity.class.getName(), routeFromSplash());
        Shadows.shadowOf(ctx.getSystemService(TelephonyManager.class)).setLine1Number("13912345678");
        assertEquals(MainActivity.class.getName(), routeFromSplash());
        assertEquals("13912345678", SharedPreferencesUtil.getuser(ctx));
        assertTrue(SharedPreferencesUtil.GetLoginState(ctx));
    }

    @Test
    public void oneKeyLoginWhoseCardFetchFailsLeavesTheSplash() {
        ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("firststart", false).commit();
        SharedPreferencesUtil.SetConsentState(ctx, true);
        Shadows.shadowOf(ctx.getSystemService(TelephonyManager.class)).setLine1Number("13912345679");
        server.broken = "/user/getUserCardInfo";
        assertEquals(CodeLoginActivity.class.getName(), routeFromSplash());
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void consentAgreeIsStoredAndCancelFinishes() {
        AndyViewPagerActivity a = Robolectric.buildActivity(AndyViewPagerActivity.class).setup().get();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialogOk).performClick();
        assertTrue(SharedPreferencesUtil.GetConsentState(ctx));
        assertFalse(ctx.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("firststart", true));
        AndyViewPagerActivity b = Robolectric.buildActivity(AndyViewPagerActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogCancel).performClick();
        assertFalse(SharedPreferencesUtil.GetConsentState(ctx));
        assertTrue(b.isFinishing());
    }

    @Test
    public void smsCodeLoginStoresTheCardAndGoesHome_wrongCodeIsRefused() {
        CodeLoginActivity a = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        String phone = "13812345678";
        ((EditText) a.findViewById(R.id.edit_name)).setText(phone);
        a.findViewById(R.id.code_tv).performClick();
        TestSupport.waitFor(() -> server.lastCode(phone) != null);
        a.findViewById(R.id.sl_iv).performClick();
        ((EditText) a.findViewById(R.id.edit_pwd)).setText("999999".equals(server.lastCode(phone)) ? "111111" : "999999");
        a.findViewById(R.id.longin_bt).performClick();
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SharedPreferencesUtil.GetLoginState(ctx));

        ((EditText) a.findViewById(R.id.edit_pwd)).setText(server.lastCode(phone));
        a.findViewById(R.id.longin_bt).performClick();
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(a).getComponent().getClassName());
        assertTrue(SharedPreferencesUtil.GetLoginState(ctx));
        assertEquals(phone, SharedPreferencesUtil.getuser(ctx));
        assertEquals("0", SharedPreferencesUtil.GetLevel(ctx));
        assertFalse(SharedPreferencesUtil.gettoken(ctx).isEmpty());
    }

    @Test
    public void malformedPhoneIsRefused() {
        CodeLoginActivity a = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edit_name)).setText("12345");
        a.findViewById(R.id.code_tv).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
    }
}
