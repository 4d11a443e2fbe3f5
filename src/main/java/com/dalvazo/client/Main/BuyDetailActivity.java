package com.dalvazo.client.Main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.zhifubao_pay.ExternalFragment;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Order details of the chosen plan; pays through WeChat (the Alipay choice shows the Alipay part instead). */
public class BuyDetailActivity extends FragmentActivity {
    /** The order being paid and the plan tile it came from (3: plan with a phone to ship); read by the pay result. */
    public static String orderid = "";
    public static int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buydetail);
        Intent in = getIntent();
        type = in.getIntExtra("type", 0);
        boolean iswx = in.getBooleanExtra("iswx", false);
        ((TextView) findViewById(R.id.detail_tv)).setText(in.getStringExtra("soft_version") + "\n￥" + in.getStringExtra("all_money")
                + "\n" + in.getStringExtra("starttime") + " - " + in.getStringExtra("endtime") + "\n" + (iswx ? "微信支付" : "支付宝支付"));
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (!iswx) {
            findViewById(R.id.pay_bt).setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().add(R.id.pay_fl, new ExternalFragment()).commit();
            return;
        }
        findViewById(R.id.pay_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderid = SharedPreferencesUtil.getuser(BuyDetailActivity.this) + System.currentTimeMillis();
                IWXAPI api = WXAPIFactory.createWXAPI(BuyDetailActivity.this, "YOUR_WECHAT_APP_ID");
                api.registerApp("YOUR_WECHAT_APP_ID");
                PayReq req = new PayReq();
                req.appId = "YOUR_WECHAT_APP_ID";
                req.prepayId = orderid;
                api.sendReq(req);
            }
        });
    }
}
