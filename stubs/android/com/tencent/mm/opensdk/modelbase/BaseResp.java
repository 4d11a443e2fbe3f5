// Stand-in for the WeChat OpenSDK's answer base: errCode 0 is success, -1 a failure, -2 cancelled by the user.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();
}
