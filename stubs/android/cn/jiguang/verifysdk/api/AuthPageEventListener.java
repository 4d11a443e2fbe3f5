// Stand-in for JiGuang JVerification's auth page event listener (the stand-in shows no auth page, so no events).
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
