package com.dalvazo.client.Main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lljjcoder.citypickerview.widget.CityPicker;
import com.dalvazo.R;
import com.dalvazo.client.ClientTool.config.ConfigParam;
import com.dalvazo.client.ClientTool.utils.AnimUtil;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.view.utils;

import java.util.Calendar;

/*订购确认页*/
public class BuySoftCountActivity extends Activity implements View.OnClickListener{
    /**
     * Membership level read from preferences; "0" means not a member, and any other value shows
     * the member header.
     */
    private String level="0";
    private String strVersionName="";
    /**
     * These defaults (398, type "10", version_2 name, ten-year end date) are what the purchase
     * button sends if no plan tile is tapped first.
     */
    public int money=398;
    /**
     * Only type "7" makes the buy button require and store the shipping fields.
     */
    private String types="10";//商品类型，为7时需填写收货信息
    /**
     * Always 3 here; sent to the detail page as the string "3".
     */
    private int count =3;
    private String starttime="";
    private String endtime="";
    /**
     * False means Alipay, which is the starting choice.
     */
    private boolean iswx=false;//是否选择微信
    private boolean isSelect=false;//是否勾选
    private ImageView back_iv;
    private RelativeLayout select_1;//终身会员
    private RelativeLayout select_2;//专业版（1年）
    private RelativeLayout select_3;//终身会员+手机
    private RelativeLayout select_4;//普通版
    private RelativeLayout select_5;//季卡会员
    private RelativeLayout zfb_rl,wx_rl;
    private ImageView zfb_iv,wx_iv;
    private ImageView sl_iv;//选择框
    private Button bottom_buy_bt;
    private ImageView buy_head_iv;//头像
    private TextView buy_user_tv,buy_vip_tv;//用户名称，用户状态
    private TextView vip_tv,bx_tv,sp_tv,gk_tv,dw_tv,spgl_tv,tp_tv,fk_tv,xq_tv,fun_tv,buy_zs_tv;//vip状态及各项功能权限，功能描述，专属标识
    //地区选择
    private CityPicker cityPicker;
    private EditText name_et,phone_et,cs_et,adrees_et;//收货人，联系电话，城市，详细地址
    private  String getuser="";
    private RelativeLayout take_rl;
    private int yearer=0;
    int year =0;
    int month=0;
    int day=0;
    private String strPrice;
    private Context context;
    //参数
    public static String name="";//收货人
    public  static String phone="";//联系电话
    public  static String Address="";//详细地址
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buysoft_count);
        utils.setStatusBarColor(this, R.color.allcolor,true);
        strVersionName=getString(R.string.version_2);
        types="10";
        level=SharedPreferencesUtil.GetLevel(this);
        context=this;
        init();
        clickListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds views, computes the default date range, fills the member header and builds the region
     * picker.
     */
    private void init(){
        //赋值时间
        year= Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January (0) is stored as 1.
        month=Calendar.getInstance().get( Calendar.MONTH) + 1;
        day=Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Dates are built as unpadded "year/month/day" strings, e.g. month 3 and day 5 give
        // ".../3/5".
        starttime=year+"/"+month+"/"+day;
        yearer= Calendar.getInstance().get(Calendar.YEAR)+10;
        endtime=yearer+"/"+month+"/"+day;
        Log.e("strPrice","strPrice:"+strPrice);
        back_iv=(ImageView)findViewById(R.id.back_iv);
        select_1=(RelativeLayout)findViewById(R.id.select_1);
        select_2=(RelativeLayout)findViewById(R.id.select_2);
        select_3=(RelativeLayout)findViewById(R.id.select_3);
        select_4=(RelativeLayout)findViewById(R.id.select_4);
        select_5=(RelativeLayout)findViewById(R.id.select_5);
        zfb_rl=(RelativeLayout)findViewById(R.id.zfb_rl);
        wx_rl=(RelativeLayout)findViewById(R.id.wx_rl);
        zfb_iv=(ImageView)findViewById(R.id.zfb_iv);
        wx_iv=(ImageView)findViewById(R.id.wx_iv);
        sl_iv=(ImageView)findViewById(R.id.sl_iv);
        bottom_buy_bt=(Button)findViewById(R.id.bottom_buy_bt);
        buy_head_iv=(ImageView)findViewById(R.id.buy_head_iv);
        buy_user_tv=(TextView)findViewById(R.id.buy_user_tv);
        buy_vip_tv=(TextView)findViewById(R.id.buy_vip_tv);
        vip_tv=(TextView)findViewById(R.id.vip_tv);
        getuser= SharedPreferencesUtil.getuser(this);//获取登陆用户名
        buy_user_tv.setText(getuser);
        name_et=(EditText)findViewById(R.id.name_et);
        phone_et=(EditText)findViewById(R.id.phone_et);
        cs_et=(EditText)findViewById(R.id.cs_et);
        // No keyboard for the city field; its text only comes from the region picker.
        cs_et.setInputType(InputType.TYPE_NULL);//禁止键盘输入
        adrees_et=(EditText)findViewById(R.id.adrees_et);
        take_rl=(RelativeLayout)findViewById(R.id.take_rl);
        bx_tv=(TextView)findViewById(R.id.bx_tv);
        sp_tv=(TextView)findViewById(R.id.sp_tv);
        gk_tv=(TextView)findViewById(R.id.gk_tv);
        dw_tv=(TextView)findViewById(R.id.dw_tv);
        spgl_tv=(TextView)findViewById(R.id.spgl_tv);
        tp_tv=(TextView)findViewById(R.id.tp_tv);
        fk_tv=(TextView)findViewById(R.id.fk_tv);
        xq_tv=(TextView)findViewById(R.id.xq_tv);
        fun_tv=(TextView)findViewById(R.id.fun_tv);
        buy_zs_tv=(TextView)findViewById(R.id.buy_zs_tv);
        count=3;
        if (!level.equals("0")){
            buy_head_iv.setImageResource(R.drawable.vip_head);
            buy_vip_tv.setText("影动会员");
            vip_tv.setText("已开通");//vip状态
        }else {
            buy_head_iv.setImageResource(R.drawable.free_version);
            buy_vip_tv.setText("您还不是影动会员");
            vip_tv.setText("未开通");//vip状态

        }
        //选择地区控件
        cityPicker = new CityPicker.Builder(this)
                .textSize(14)
                .title("地址选择")
                .titleBackgroundColor("#FFFFFF")
                .confirTextColor("#696969")
                .cancelTextColor("#696969")
                .province("北京市")
                .city("北京市")
                .district("昌平区")
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .onlyShowProvinceAndCity(false)
                .build();
        // The picker passes province, city and district at indexes 0 to 2; the fourth value is
        // read but not used.
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                String province = citySelected[0];
                String city = citySelected[1];
                String district = citySelected[2];
                String extra = citySelected[3];

                // Stored as "province-city-district", each part trimmed.
                cs_et.setText(province.trim() + "-" + city.trim() + "-" + district.trim());}
        });
    }
    private void clickListener(){
        back_iv.setOnClickListener(this);
        select_1.setOnClickListener(this);
        select_2.setOnClickListener(this);
        select_3.setOnClickListener(this);
        select_4.setOnClickListener(this);
        select_5.setOnClickListener(this);
        zfb_rl.setOnClickListener(this);
        wx_rl.setOnClickListener(this);
        sl_iv.setOnClickListener(this);
        bottom_buy_bt.setOnClickListener(this);
        cs_et.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.zfb_rl://支付方式-支付宝
                //更新支付图标
                wx_rl.setBackground(getDrawable( R.drawable.pay_no_select));
                zfb_rl.setBackground(getDrawable( R.drawable.pay_select));
                zfb_iv.setImageDrawable(getDrawable( R.drawable.home_buy_select));
                wx_iv.setImageDrawable(getDrawable( R.drawable.home_buy_no_select));
                iswx=false;
                break;
            case R.id.wx_rl://支付方式-微信
                //更新支付图标
                zfb_rl.setBackground(getDrawable( R.drawable.pay_no_select));
                wx_rl.setBackground(getDrawable( R.drawable.pay_select));
                zfb_iv.setImageDrawable(getDrawable( R.drawable.home_buy_no_select));
                wx_iv.setImageDrawable(getDrawable( R.drawable.home_buy_select));
                iswx=true;
                break;
            case R.id.select_1://终身会员
                //更新版本选择/类型
                select_1.setBackground(getDrawable( R.drawable.soft_bg_select));
                select_2.setBackground(getDrawable( R.drawable.buy_vip_bg));
                select_3.setBackground(getDrawable( R.drawable.buy_vip_bg));
                select_4.setBackground(getDrawable( R.drawable.buy_vip_bg));
                select_5.setBackground(getDrawable( R.drawable.buy_vip_bg));
                // selecttype is a shared static that is not reset in onCreate, so until a tile is
                // tapped the value from an earlier visit is sent. Tiles 1 and 5 both use 2, tiles
                // 2 and 4 both use 1, tile 3 uses 3.
                ConfigParam.selecttype=2;
                //参数
                strVersionName=getString(R.string.version_3);
                money=799;
                types="5";
                //更新有限期
                yearer= Calendar.getInstance().get(Calendar.YEAR)+10;
                endtime=yearer+"/"+month+"/"+day;
                //选择后触发
                if (take_rl.getVisibility()==View.VISIBLE){
                    AnimUtil.collapse(take_rl);//隐藏收货人
                }
                //更新用户功能
                bx_tv.setText("无限制");
                sp_tv.setText("无限制");
                gk_tv.setText("无限制");
                dw_tv.setText("无限制");
                spgl_tv.setText("无限制");
                tp_tv.setText("无限制");
                fk_tv.setText("无限制");
                xq_tv.setText("无限制");
                fun_tv.setText("隐藏后台 高清画质 防卸载");
                buy_zs_tv.setText("终身专属");
                break;
            case R.id.select_2://专业版
                //更新版本选择/类型
                select_1.setBackground(getDrawable( R.drawable.buy_vip_bg));
                select_2.setBackground(getDrawable( R.drawable.soft_bg_select));
                select_3.setBackground(getDrawable( R.drawable.buy_vip_bg));
                select_4.setBackground(getDrawable( R.drawable.buy_vip_bg));
                select_5.setBackground(getDrawable( R.drawable.buy_vip_bg));
                ConfigParam.selecttype=1;
                //参数
                strVersionName=getString(R.string.version_2);
                money=168;
                //定义常量，来更新收货人是否显示
                types="10";
                //更新有限期
                yearer= Calendar.getInstance().get(Calendar.YEAR)+1;
                endtime=yearer+"/"+month+"/"+day;
                //选择后触发
                if (take_rl.getVisibility()==View.VISIBLE){
                    AnimUtil.collapse(take_rl);//隐藏收货人
                }
                //更新用户功能
                bx_tv.setText("每日限制5次");
                sp_tv.setText("每日限制5次");
                gk_tv.setText("无限制");
                dw_tv.setText("无限制");
                spgl_tv.setText("无限制");
                tp_tv.setText("无限制");
                fk_tv.setText("无限制");
                xq_tv.setText("无限制");
                fun_tv.setText("后台运行 高清画质 防卸载");
                buy_zs_tv.setText("专业专属");
                break;
            case R.id.select_3://终身会员+手机
                //更新版本选择/类型
                select_1.setBackground(getDrawable( R.drawable.buy_vip_bg));
                select_2.setBackground(getDrawable( R.drawable.buy_vip_bg));
                select_3.setBackground(getDrawable( R.drawable.soft_bg_select));
                select_4.setBackground(getDrawable( R.drawable.buy_vip_bg));
                select_5.setBackground(getDrawable( R.drawable.buy_vip_bg));
                // The only plan with type "7": the receiver panel is expanded and the buy button
                // validates the shipping fields.
                ConfigParam.selecttype=3;
                //参数
                strVersionName="终身会员+vivoY33e手机";
                money=1998;
                //定义常量，来更新收货人是否显示
                types="7";
                //更新有限期
                yearer= Calendar.getInstance().get(Calendar.YEAR)+10;
                endtime=yearer+"/"+month+"/"+day;
                //选择后触发
                AnimUtil.expand(take_rl);//显示收货人
                break;
            case R.id.select_4:
                //更新版本选择/类型
                select_1.setBackground(getDrawable( R.drawable.buy_vip_bg));
                select_2.setBackground(getDrawable( R.drawable.buy_vip_bg));
                select_3.setBackground(getDrawable( R.drawable.buy_vip_bg));
                select_4.setBackground(getDrawable( R.drawable.soft_bg_select));
                select_5.setBackground(getDrawable( R.drawable.buy_vip_bg));//刷新图标
                ConfigParam.selecttype=1;
                //参数
                strVersionName=getString(R.string.version_1);
                money=58;
                //定义常量，来更新收货人是否显示
                types="9";
                //更新有限期
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MONTH, 1);
                yearer = Calendar.getInstance().get(Calendar.YEAR)+1;
                endtime=yearer+"/"+month+"/"+day;
                Log.e("select","endtime:"+endtime+"types:"+types);
                //选择后触发
                if (take_rl.getVisibility()==View.VISIBLE){
                    AnimUtil.collapse(take_rl);//隐藏收货人
                }
                //更新用户功能
                bx_tv.setText("每日限制1次");
                sp_tv.setText("每日限制1次");
                gk_tv.setText("无限制");
                dw_tv.setText("无限制");
                spgl_tv.setText("无限制");
                tp_tv.setText("无");
                fk_tv.setText("无");
                xq_tv.setText("无");
                fun_tv.setText(" ");
                buy_zs_tv.setText("普通专属");
                break;
            case R.id.select_5://季卡
                //更新版本选择/类型
                select_1.setBackground(getDrawable( R.drawable.buy_vip_bg));
                select_2.setBackground(getDrawable( R.drawable.buy_vip_bg));
                select_3.setBackground(getDrawable( R.drawable.buy_vip_bg));
                select_4.setBackground(getDrawable( R.drawable.buy_vip_bg));
                select_5.setBackground(getDrawable( R.drawable.soft_bg_select));
                ConfigParam.selecttype=2;
                //参数
                strVersionName="季卡会员";
                money=168;
                //定义常量，来更新收货人是否显示
                types="10";
                //更新有限期
                Calendar ca = Calendar.getInstance();
               // Year and month come from the shifted calendar, so a three-month shift from
               // November (MONTH 10) gives MONTH 1 of the next year, written as month 2. The day
               // is today's day.
               ca.add(Calendar.MONTH,3);//顺延3个月
                yearer=ca.get(Calendar.YEAR);
                int endMonth= ca.get(Calendar.MONTH) + 1;
                endtime=yearer+"/"+endMonth+"/"+day;
                Log.e("select","endtime:"+endtime+"types:"+types);
                //选择后触发
                if (take_rl.getVisibility()==View.VISIBLE){
                    AnimUtil.collapse(take_rl);//隐藏收货人
                }
                break;
            case R.id.sl_iv://选中标识
                // Only flips the checkbox image; the buy button does not read this flag.
                isSelect=!isSelect;
                if (isSelect){
                    sl_iv.setImageResource(R.drawable.buy_xy_select);
                }else {
                    sl_iv.setImageResource(R.drawable.buy_xy_no_select);
                }
                break;
            case R.id.cs_et://选择城市地区
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The picker only opens when the input method manager reports active, right after
                // hiding the keyboard.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(cs_et.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    if (cityPicker!=null){
                        cityPicker.show();
                    }
                }
                break;
                //确认购买
            case R.id.bottom_buy_bt:
                // Each empty field (after trim) shows a toast and stops the purchase, checked in
                // order: name, phone, region, detailed address.
                if (types.equals("7")){
                    //收货人
                    String names=name_et.getText().toString().trim();
                    if (names.equals("")||names==null){
                        utils.showToast(this,"请填写收货人",Toast.LENGTH_SHORT);
                        return;
                    }
                    //联系电话
                    String phones=phone_et.getText().toString().trim();
                    if (phones.equals("")||phones==null){
                        utils.showToast(this,"请填写手机号码",Toast.LENGTH_SHORT);
                        return;
                    }
                    //收货地址
                    String cs=cs_et.getText().toString().trim();
                    if (cs.equals("")||cs==null){
                        utils.showToast(this,"请填写地区",Toast.LENGTH_SHORT);
                        return;
                    }
                    String adress=adrees_et.getText().toString().trim();
                    if (adress.equals("")||adress==null){
                        utils.showToast(this,"请填写详细地址",Toast.LENGTH_SHORT);
                        return;
                    }
                    //定义参数
                    name=names;//收货人
                    phone=phones;//联系电话
                    // Region and detailed address are joined with no separator.
                    Address=cs+adress;//详细地址
                }
                //带参数跳转
                intent.setClass(this,BuyDetailActivity.class);
                Log.e("BuyDetailActivity","count  li"+count+"");
                // Price and count go out as strings, and "type" goes out as an int. "all_year" is
                // always "1" whatever plan was chosen.
                intent.putExtra("all_money",""+money);//总价格
                intent.putExtra("types",types);//商品类型-选择
                intent.putExtra("count",String.valueOf(count));
                intent.putExtra("all_year","1");
                intent.putExtra("soft_version",strVersionName);//版本类型
                intent.putExtra("type",ConfigParam.selecttype);//对应下标版本类型，前台展示
                intent.putExtra("starttime",starttime);//购买日期
                intent.putExtra("endtime",endtime);//有限期
                intent.putExtra("iswx",iswx);//是否选择微信支付
                startActivity(intent);

                break;
        }
    }
}
