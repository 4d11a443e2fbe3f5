/*
 * Runs the whole app under Robolectric against local servers from stubs.servers, with their
 * loopback ports written into the app's settings. The follow loop alternates between idling the
 * main looper and checking the current activity for an intent it started. It builds the next
 * activity from that intent, so later screens run through their real lifecycles. At the end the
 * LAN FTP server, the servers and the LAN device are stopped.
 */
package com.dalvazo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.servers.LanDevice;
import stubs.servers.LanFtp;
import stubs.servers.StartAll;

/**
 * The app's start (README): starts the stand-in servers on loopback, points the settings at them, starts the
 * manifest's launcher activity, follows the screens it opens for -Dstart.seconds (default 5), then prints the
 * screen reached with its visible texts and saves it as target/start.png. Run by name only, never by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // A login property picks the account the servers know and also writes a logged-in state.
        // Without it, the default account is used and the app starts with no login.
        String login = System.getProperty("start.login");
        StartAll servers = StartAll.start(System.getProperty("start.account", login != null ? login : "13800000000"));
        Context ctx = RuntimeEnvironment.getApplication();
        if (login != null) {
            // Stored with commit, which writes synchronously, before any activity reads the config
            // preferences.
            ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("firststart", false).commit();
            SharedPreferencesUtil.SetLoginState(ctx, true);
            SharedPreferencesUtil.setuser(ctx, login);
        }
        // Every endpoint points at loopback with the port its server bound, so all requests stay
        // on this machine.
        SharedPreferencesUtil.SetServer(ctx, "127.0.0.1:" + servers.account.getPort());
        SharedPreferencesUtil.SetRelay(ctx, "127.0.0.1:" + servers.relay.getPort());
        LanDevice lan = new LanDevice("127.0.0.1");
        // The LAN scan prefix is the loopback network where the LanDevice above listens.
        SharedPreferencesUtil.SetLanScan(ctx, "127.0.0");
        SharedPreferencesUtil.SetUpHost(ctx, "127.0.0.1:" + servers.cloud.getPort());
        SharedPreferencesUtil.SetBosEndpoint(ctx, "http://127.0.0.1:" + servers.cloud.getPort());
        // The device's files come from the lan folder and are served over FTP on the fixed port
        // 2121.
        lan.files = StartAll.folder("lan");
        LanFtp lanFtp = new LanFtp(lan.files, 2121);
        // Resolves the manifest's launcher activity, so the run starts where a tap on the app icon
        // would.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Activity current = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Integer.getInteger reads start.seconds; the default of 5 gives a 5000 ms window.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 5);
        while (System.currentTimeMillis() < end) {
            // Runs main-looper tasks due within 100 ms. The 50 ms sleep below gives the app's
            // worker threads time between rounds.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("opened " + next.getComponent().getClassName());
                // The new activity replaces current. Earlier ones stay created but are no longer
                // checked, so intents they start later are not followed.
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
            Thread.sleep(50);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts only while it is still showing; otherwise the activity's own window is
        // the root.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : current.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        // The activity's texts come first, then the dialog's, so a dialog adds to the list rather
        // than replacing it.
        collect(current.getWindow().getDecorView(), texts);
        if (root != current.getWindow().getDecorView()) collect(root, texts);
        System.out.println("screen: " + current.getClass().getName()
                + (root != current.getWindow().getDecorView() ? " with a dialog" : ""));
        System.out.println("texts: " + texts);
        View shot = current.getWindow().getDecorView();
        // Math.max(1, ...) keeps createBitmap from rejecting a zero size when the view has not
        // been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, shot.getWidth()), Math.max(1, shot.getHeight()), Bitmap.Config.ARGB_8888);
        shot.draw(new Canvas(bitmap));
        // The dialog window is drawn over the activity starting at the bitmap's origin, not at its
        // on-screen position.
        if (root != shot) root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; try-with-resources closes the file even
        // if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/start.png");
        lanFtp.stop();
        servers.stop();
        lan.stop();
    }

    private static void collect(View v, List<String> texts) {
        // A view that is INVISIBLE or GONE prunes its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // Buttons and EditTexts are TextViews too, so their labels and typed text are collected.
        // Empty texts are skipped.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
    }
}
