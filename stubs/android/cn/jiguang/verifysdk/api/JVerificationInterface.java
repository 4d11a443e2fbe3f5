// Stand-in for JiGuang JVerification (one-key phone login): the device's own reported number is the
// operator's answer; loginAuth hands back "jv-token:<number>", from which the account server recovers it.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class JVerificationInterface {
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void setDebugMode(boolean debug) {}

    public static void init(Context context, final RequestCallback<String> callback) {
        // Always reports code 8000 at once, while the real SDK sets itself up over the network and
        // can report a failure code.
        main.post(() -> callback.onResult(8000, "init success"));
    }

    public static boolean checkVerifyEnable(Context context) {
        return !TextUtils.isEmpty(phone(context));
    }

    private static String phone(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {}

    public static void loginAuth(Context context, boolean autoFinish, final VerifyListener listener, AuthPageEventListener events) {
        final String p = phone(context);
        main.post(() -> {
            if (TextUtils.isEmpty(p)) listener.onResult(6001, "fetch loginToken failed", null);
            else listener.onResult(6000, "jv-token:" + p, "CM");
        });
    }

    public static void preLogin(Context context, int timeout, final PreLoginListener listener) {
        final boolean ok = checkVerifyEnable(context);
        main.post(() -> listener.onResult(ok ? 7000 : 7001, ok ? "preLogin success" : "preLogin failed"));
    }

    public static void dismissLoginAuthActivity() {}

    public static void destroy() {}
}
