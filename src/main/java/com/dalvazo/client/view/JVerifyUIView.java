/*
 * Builds the look of the one-tap login authorization page of the JVerification SDK in portrait
 * mode. getPortraitConfig creates views in code, namely a centered title, a subtitle, a loading
 * spinner and a navigation button, along with two privacy entries. It hands them to a
 * JVerifyUIConfig.Builder together with colors, images named by resource, offsets and status-bar
 * options. The vertical offsets of the logo, slogan, number field and login button scale with the
 * screen height read from SharedPreferencesUtil. Tapping the title leaves the SDK page for
 * CodeLoginActivity, and dp2Pix converts the subtitle margin to pixels.
 */
package com.dalvazo.client.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PrivacyBean;

import com.dalvazo.R;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.Main.CodeLoginActivity;

import java.util.ArrayList;
import java.util.List;

public class JVerifyUIView {
    /**
     * Returns a new config on each call; the context supplies the resources, the stored height and
     * the Toast, and it is the context the custom views are created in.
     */
    public static JVerifyUIConfig getPortraitConfig(Context context){
        SharedPreferencesUtil.getwidth(context);
        // Example: with a stored height of 1920, the offsets below come to 1920/18=106 for the
        // logo, 1920/11=174 for the slogan, 1920/10=192 for the number field and 1920/8=240 for
        // the login button, each cut down by integer division.
        int y=SharedPreferencesUtil.getheight(context);

        JVerifyUIConfig.Builder configBuilder = new JVerifyUIConfig.Builder();

        //自定义标题
        TextView titleView = new TextView(context) ;
        titleView .setText("验证码登录"); //文本
        titleView .setTextSize(17);     //文本大小

        titleView . setTextColor(context.getResources().getColor(R.color.allcolor));

        RelativeLayout.LayoutParams lpTitleView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpTitleView.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        titleView .setLayoutParams(lpTitleView);

        //自定义副标题
        TextView subtitleView = new TextView(context) ;
        subtitleView .setText(context.getText(R.string.home_show)); //文本
        subtitleView .setTextSize(24);     //文本大小

        subtitleView . setTextColor(context.getResources().getColor(R.color.black));

        RelativeLayout.LayoutParams lpsubtitleView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpsubtitleView.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lpsubtitleView.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lpsubtitleView.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // dp2Pix turns the 60 dp margin into pixels for the current density, for example 180 px at
        // density 3.0.
        lpsubtitleView.setMargins(0, dp2Pix(context, 60), 0, 0);




        subtitleView .setLayoutParams(lpsubtitleView);



        //加载布局代码方式
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.umcsdk_anim_loading);
        ImageView loadingView = new ImageView(context);     //用ImageView做为loading view
        loadingView.setImageResource(R.drawable.umcsdk_load_dot_white);     //加载动画图标
        RelativeLayout.LayoutParams lpLoadingView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpLoadingView.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(lpLoadingView);

        //自定义协议

       List<PrivacyBean> list=new ArrayList<>();

        // Each PrivacyBean carries a display name and a link, and the list is handed to the
        // builder in this order.
        PrivacyBean userAgreement=new PrivacyBean( "用户协议","http://app.example/xieyier.htm","");
        list.add(userAgreement);
        PrivacyBean privacyPolicy=new PrivacyBean( "隐私政策","http://app.example/yingshi.htm","");
        list.add(privacyPolicy);

        //自定义导航按钮
        Button button = new Button(context);
        button.setText("导航栏按钮");
        button.setTextColor(0xff3a404c);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);

        RelativeLayout.LayoutParams lpButton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        button.setLayoutParams(lpButton);





        // Image arguments such as main_bg and press_login_bt_er_bg are given as resource names
        // rather than R ids, so the compiler does not check them. setPrivacyState(false) starts
        // the checkbox unchecked. Logging in without ticking it raises the confirmation dialog and
        // the hint Toast set further down. The privacy offsets are fixed numbers, while the four
        // offsets above them follow the screen height.
        configBuilder.setAuthBGImgPath("main_bg")               //设置授权页背景图
                .setNavColor(0XFF0086D0)                                       //设置授权页导航栏背景颜色
                .setNavText("登录")                                             //设置授权页导航栏标题内容
                .setNavTextColor(Color.WHITE)                                  //设置导航栏标题文字颜色
                .setNavReturnImgPath("umcsdk_return_bg")            //设置导航栏返回按钮图标
                .setPrivacyNavReturnBtnPath("white_back")

                .setNeedCloseAnim(true)
                .setNeedStartAnim(true)                                        //设置授权页弹出时是否显示页面动画
                .setLogoWidth(90)                                               //设置授权页应用图标宽度(单位:dp)
                .setLogoHeight(90)                                              //设置授权页应用图标高度(单位:dp)
                .setLogoHidden(false)                                          //设置授权页应用图标是否隐藏
                .setNumberColor(0xFF333333)                                    //设置授权页电话号码文字颜色
                .setLogBtnText("本机号码一键登录")                                      //设置授权登录按钮文字内容
                .setLogBtnTextColor(Color.WHITE)                               //设置授权页登录按钮文字颜色
                .setLogBtnImgPath("press_login_bt_er_bg")                      //登录按钮的图片

                .setPrivacyNameAndUrlBeanList(list)
                .setPrivacyWithBookTitleMark(true)                             //隐私条款协议名称是否添加书名号
                .setPrivacyUnderlineText(false)                                //隐私条款协议名称是否显示下划线
                .setPrivacyText("我已阅读并同意","")                             //设置隐私条款前缀部分描述文字

                .setAppPrivacyColor(0xFF666666, context.getResources().getColor(R.color. allcolor))    //设置隐私条款文字颜色，分别指定协议文字与隐私协议名字颜色
                .setUncheckedImgPath("date_no_select")                       //设置checkbox未选中时的图片
                .setCheckedImgPath("date_select")                           //设置checkbox选中时的图片
                .setPrivacyCheckboxSize(15)                                    //设置 checkbox 的大小(单位:dp)
                .setSloganTextColor(0xFF999999)                                //设置slogan 文字颜色
                .setLogoOffsetY(y/18)                                       //设置Logo相对于屏幕左上角Y偏移
                .setSloganOffsetY(y/11)                                    //设置slogan 相对于屏幕左上角Y偏移
                .setNumFieldOffsetY(y/10)                                //设置号码栏相对于屏幕左上角y轴偏移
                .setLogBtnOffsetY(y/8)                                 //设置登录按钮相对于屏幕左上角Y偏移
                .setPrivacyOffsetY(100)                                    //设置隐私条款控件相对于屏幕左上角Y偏移
                .setLogBtnHeight(45)                 //设置登录按钮高度（单位:dp）
                .setLogoImgPath("logo_zhi")
                .setNumberSize(18)
                .setPrivacyState(false)
                .setNavTransparent(true)            //导航栏透明
                .setStatusBarHidden(false)
                .setNavHidden(true)                         //隐藏当前授权页导航栏
                .setVirtualButtonHidden(true)               //隐藏授权页虚拟按钮栏

                //授权页状态栏、导航栏相关
                .setStatusBarTransparent(true)              //设置授权页状态栏是否透明
                .setVirtualButtonTransparent(true)          //设置授权页导航栏/虚拟按键栏背景是否透明
                .setPrivacyVirtualButtonTransparent(true) //设置隐私协议网页相关页面导航栏/虚拟按键栏透明
                .setStatusBarDarkMode(true)                 //设置状态栏字体是否为暗色模式
                .setNavBarDarkMode(false)                   //设置虚拟键盘底部文本是否为暗色模式
                .enablePrivacyCheckDialog(true)             //设置未勾选隐私条款时是否弹出协议确认对话框
                .enableHintToast(true, Toast.makeText(context, "亲，你要勾选下协议啊", Toast.LENGTH_SHORT)) //是否通过Toast提示未勾选隐私条款
                .setPrivacyCheckboxInCenter(true)           //设置勾选框是否和隐私条款的首行中心对齐
                .setPrivacyOffsetX(60)                      //设置隐私条款控件相对于屏幕左侧X轴偏移
                .setPrivacyCheckboxHidden(false)             //设置隐私条款CheckBox是否隐藏




                .setLoadingView(loadingView, animation)         //设置自定义loading样式

                .addCustomView(titleView, false, new JVerifyUIClickCallback() {
                    // Tapping the title starts CodeLoginActivity from the SDK's context, then
                    // closes the authorization page and calls destroy on the SDK.
                    @Override
                    public void onClicked(Context context, View view) {
                        Intent intent=new Intent();
                     intent.setClass(context, CodeLoginActivity.class);
                        context.startActivity(intent);
                        JVerificationInterface.dismissLoginAuthActivity();
                        JVerificationInterface.destroy();
                    }
                });


                // The subtitle is also added as a custom view outside the navigation bar, but its
                // tap handler does nothing.
                configBuilder.addCustomView(subtitleView, false, new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(Context context, View view) {
                    }
                })
                .addNavControlView(button, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                // The navigation button only shows a short Toast when tapped.
                Toast.makeText(context, "导航栏自定义按钮", Toast.LENGTH_SHORT).show();
            }
        });


        // Everything added to configBuilder, including the views from both statement chains, goes
        // into this one built config.
        return configBuilder.build();
    }
    /**
     * dp转化成px
     */
    private static int dp2Pix(Context context, float dp) {
        float v;
        // If the resources or display metrics cannot be read, the dp value is returned
        // unconverted, which amounts to a density of 1.
        try {
            v = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {

            return (int) dp;
        }
        // Adding 0.5 before the cast rounds to the nearest pixel: 15 dp at density 1.5 is 22.5,
        // and 22.5 + 0.5 = 23 gives 23 px.
        return (int) (dp * v + 0.5f);
    }
}
