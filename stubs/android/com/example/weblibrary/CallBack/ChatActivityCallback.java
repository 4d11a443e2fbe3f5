// Stand-in for the 53KF chat SDK's callback: told when the chat window closes.
package com.example.weblibrary.CallBack;

public interface ChatActivityCallback {
    void onChatActivityFinished();
}
