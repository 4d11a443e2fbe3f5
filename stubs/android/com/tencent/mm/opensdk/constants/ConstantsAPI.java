// Stand-in for the WeChat OpenSDK's command codes (only the pay command is used).
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
}
