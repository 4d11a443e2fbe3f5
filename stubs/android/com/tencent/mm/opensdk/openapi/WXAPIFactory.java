// Stand-in for the WeChat OpenSDK and the billing behind it: no WeChat app or pay service runs here, so a pay
// request is answered at once as not paid (errCode -1), the way WeChat answers: by starting the app's
// <package>.wxapi.WXPayEntryActivity with the result in its extras, which handleIntent hands to the screen.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return true;
            }

            public boolean sendReq(BaseReq req) {
                if (req.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) return false;
                context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra("_wxapi_command_type", req.getType()).putExtra("_wxapi_baseresp_errcode", -1)
                        .putExtra("_wxapi_baseresp_errstr", "未完成支付"));
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent.getIntExtra("_wxapi_command_type", 0) != ConstantsAPI.COMMAND_PAY_BY_WX) return false;
                handler.onResp(new PayResp(intent.getExtras()));
                return true;
            }
        };
    }
}
