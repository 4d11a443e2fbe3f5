// Stand-in for JiGuang JVerification's RequestCallback callback.
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T content);
}
