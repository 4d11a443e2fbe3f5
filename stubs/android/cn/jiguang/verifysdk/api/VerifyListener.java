// Stand-in for JiGuang JVerification's VerifyListener callback.
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
