// Stand-in for the 53KF chat SDK: no chat service; the chat window is a dialog showing the welcome and opening
// messages and what the user types, and closing it reports the chat finished.
package com.example.weblibrary.Manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.weblibrary.Bean.TitleTheme;
import com.example.weblibrary.Bean.WebProphetMessage;
import com.example.weblibrary.CallBack.ChatActivityCallback;

import java.util.List;

public class VP53Manager {
    private static final VP53Manager instance = new VP53Manager();
    private String welcome = "";

    public static VP53Manager getInstance() { return instance; }

    public ChatConfig getChatConfigManager() { return new ChatConfig(); }

    public VisitorConfig getVisitorConfigManager(String id, String visitorId) { return new VisitorConfig(); }

    public void startChatActivity(String id, String style, String extra, Activity activity, List<WebProphetMessage> messages, final ChatActivityCallback callback) {
        final TextView log = new TextView(activity);
        log.setText(welcome);
        for (WebProphetMessage m : messages) log.append("\n" + m);
        final EditText input = new EditText(activity);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(log);
        box.addView(input);
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("在线客服").setView(box)
                .setPositiveButton("发送", null).setNegativeButton("关闭", null).create();
        dialog.setOnDismissListener(d -> callback.onChatActivityFinished());
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            log.append("\n我：" + input.getText());
            input.setText("");
        });
    }

    public class ChatConfig {
        private String text = "";
        public ChatConfig setStatusBarColor(int v) { return this; }
        public ChatConfig setToolbarVisible(boolean v) { return this; }
        public ChatConfig setTitleBackImage(int v) { return this; }
        public ChatConfig setTitleBackgroundColor(int v) { return this; }
        public ChatConfig setTitleTheme(TitleTheme v) { return this; }
        public ChatConfig setTitleElevationHeight(int v) { return this; }
        public ChatConfig setSystemTipsTextColor(int v) { return this; }
        public ChatConfig setRightChatBubbleBackgroundColor(int v) { return this; }
        public ChatConfig setRightChatTextColor(int v) { return this; }
        public ChatConfig setRightChatBubbleRadius(int v) { return this; }
        public ChatConfig setLeftChatBubbleBackgroundColor(int v) { return this; }
        public ChatConfig setLeftChatTextColor(int v) { return this; }
        public ChatConfig setLeftChatBubbleRadius(int v) { return this; }
        public ChatConfig setRefreshingHeaderText(String v) { return this; }
        public ChatConfig setRefreshingHeaderTextColor(int v) { return this; }
        public ChatConfig setWelcomeText(String v) { text = v; return this; }
        public void apply() { welcome = text; }
    }

    public static class VisitorConfig {
        public VisitorConfig setCustomName(String v) { return this; }
        public VisitorConfig setPhone(String v) { return this; }
        public VisitorConfig setEmail(String v) { return this; }
        public VisitorConfig setQq(String v) { return this; }
        public VisitorConfig setWechat(String v) { return this; }
        public VisitorConfig setNotes(String v) { return this; }
        public VisitorConfig setCompany(String v) { return this; }
        public VisitorConfig setAddress(String v) { return this; }
        public VisitorConfig setCustomId(String v) { return this; }
        public VisitorConfig setCustomInfo(String v) { return this; }
        public void apply() {}
    }
}
