/*
 * Opens the customer-service chat screen. It reads the signed-in user and their membership level
 * from stored preferences and turns the level into a display name and a note. It then styles the
 * chat library's screen, registers a visitor profile when a visitor id is stored, and starts the
 * library's chat activity. The static isactivity flag stays true from chat start until this
 * activity is destroyed. The library's finish callback also closes this activity, so both screens
 * leave together.
 */
package com.dalvazo.client.Main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.example.weblibrary.Bean.TitleTheme;
import com.example.weblibrary.Bean.WebProphetMessage;
import com.example.weblibrary.CallBack.ChatActivityCallback;
import com.example.weblibrary.Manager.VP53Manager;
import com.dalvazo.LApplication;
import com.dalvazo.R;
import com.dalvazo.client.ClientTool.utils.SPUtils;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.ClientTool.web_customer.CosuomerStr;

import java.util.ArrayList;
import java.util.List;

public class CustomerActivity extends Activity implements CosuomerStr {
    /**
     * Counts, per instance, how often the visitor profile was applied; the value is only logged.
     */
    private int count = 0;
    private String strUserName;
    private String level = "0";
    /**
     * This and CustomName are the fallbacks kept when the stored level matches no branch in
     * initView; neither includes the user name.
     */
    private String name = "免费版安卓用户";
    private String CustomName = "免费版安卓用户";
    /**
     * Static so other code can check whether the chat screen is open; set after the chat starts
     * and cleared in onDestroy.
     */
    public static boolean isactivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);
        // Must be read before initView, which appends it to the display name and sends it as the
        // phone field.
        strUserName = SharedPreferencesUtil.getuser(this);
        initView();
    }
    protected void initView() {
        level=SharedPreferencesUtil.GetLevel(this);
        // Maps level codes to labels. For example, level "2" with user "abc" gives name "专业版abc"
        // and CustomName "专业版安卓用户". Codes "5" and "7" share one label, and an unmatched code such
        // as "8" leaves both defaults in place.
        if (level.equals("0")){
            name="AI守护免费版"+strUserName;
            CustomName="AI守护免费版安卓用户";
        }else if (level.equals("1")){
            name="基础版"+strUserName;
            CustomName="基础版安卓用户";
        }else if (level.equals("2")){
            name="专业版"+strUserName;
            CustomName="专业版安卓用户";
        }else if (level.equals("3")){
            name="企业版"+strUserName;
            CustomName="企业版安卓用户";
        }else if (level.equals("4")){
            name="家长版"+strUserName;
            CustomName="家长版安卓用户";
        }else if (level.equals("9")){
            name="AI守护月卡"+strUserName;
            CustomName="AI守护月卡安卓用户";
        }else if (level.equals("10")){
            name="AI守护季卡"+strUserName;
            CustomName="AI守护季卡安卓用户";
        }else if (level.equals("6")){
            name="AI守护年卡"+strUserName;
            CustomName="AI守护年卡安卓用户";
        }else if (level.equals("5")||level.equals("7")){
            name="AI守护终身"+strUserName;
            CustomName="AI守护终身安卓用户";
        }
        Log.e("getuser","CustomerActivity:"+strUserName+"name:"+name);
        // The chat screen's colours, toolbar and texts are set and applied here, before the chat
        // is started below, so the started screen uses them.
        VP53Manager.getInstance().getChatConfigManager()
                .setStatusBarColor(getResources().getColor(R.color.white))
                .setToolbarVisible(true)//是否显示toolbar
                .setTitleBackImage(R.drawable.ic_arrow_back_20dp)//toolbar返回按钮的图片
                .setTitleBackgroundColor(getResources().getColor(R.color.white))//toolbar的背景色
                .setTitleTheme(TitleTheme.black)
                .setTitleElevationHeight(1)
                .setSystemTipsTextColor(getResources().getColor(R.color.white))//系统消息颜色
                .setRightChatBubbleBackgroundColor(getResources().getColor(R.color.allcolor_bt))//客户消息背景颜色
                .setRightChatTextColor(getResources().getColor(R.color.white))//客户消息文字颜色
                .setRightChatBubbleRadius(5)//客户泡泡圆角
                .setLeftChatBubbleBackgroundColor(getResources().getColor(R.color.light_gray))//专员消息背景颜色
                .setLeftChatTextColor(Color.BLACK)//专员消息文字颜色
                .setLeftChatBubbleRadius(5)//专员泡泡圆角
                .setRefreshingHeaderText("下拉刷新")//下拉刷新文字
                .setWelcomeText(getString(R.string.welcome))//欢迎消息
                .setRefreshingHeaderTextColor(getResources().getColor(R.color.colorPrimary))
                .apply();
        // The visitor profile is registered only when a non-empty visitor id is stored; the name
        // and note chosen above go into it.
        String visitorId = String.valueOf(SPUtils.get("single_visitorID", ""));
        if (!visitorId.isEmpty()) {
            VP53Manager.getInstance().getVisitorConfigManager("YOUR_53KF_ID", visitorId)
                    .setCustomName(name)//客户自定义名称
                    .setPhone(strUserName)//电话
                    .setEmail(" ")//邮箱
                    .setQq(" ")
                    .setWechat(" ")
                    .setNotes(CustomName)//备注
                    .setCompany("测试公司")//公司
                    .setAddress("测试地址")//地址
                    .setCustomId("123456789")
                    .setCustomInfo("影动安卓用户信息")//传递任意类型字符串
                    .apply();
            count++;
            Log.e("count: ", "count: " + count);
        }
        WebProphetMessage webProphetMessage=new WebProphetMessage();
        webProphetMessage.setMsg("你好");
        webProphetMessage.setType("1");
        WebProphetMessage imageMessage=new WebProphetMessage();
        imageMessage.setImg("https://www.53kf.com/main.PNG");
        imageMessage.setType("1");
        List<WebProphetMessage> chatMessageList = new ArrayList<>();
        // The greeting is queued only the first time, because the stored flag is set right after.
        // Later openings pass an empty list and no greeting is sent again.
        if (!SharedPreferencesUtil.GetSend(this)){
            chatMessageList.add(webProphetMessage);
            SharedPreferencesUtil.SetSend(this,true);
        }
        // Hands over to the library's chat activity; when that finishes, the callback finishes
        // this activity as well.
        VP53Manager.getInstance().startChatActivity(
                "YOUR_53KF_ID", "1", "",
                this,chatMessageList,
                new ChatActivityCallback() {
                    @Override
                    public void onChatActivityFinished() {
                        CustomerActivity.this.finish();
                    }
                });
        // Set only after the chat has been started; LApplication.count is reset to 0 each time the
        // chat is opened.
        isactivity=true;
        LApplication.count=0;
    }

    @Override
    public void exit() {
        // Closes this activity when called through the CosuomerStr interface.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag so it reports false once the activity is gone.
        isactivity=false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode!=Activity.RESULT_OK){
            return;
        }
    }
}
