package com.dalvazo.client.Main.CtrlScreen;

import cn.nodemedia.NodePlayer;

//播放状态回调
public interface PlayerState {
    /**
     * 回调
     *
     * @param player 播放器实例
     * @param event  事件ID
     * @param msg    事件描述
     */

    void onEventCallback(NodePlayer player, int event, String msg);

}
