package com.dalvazo.client.Main.CtrlScreen;

import android.content.Context;

import cn.nodemedia.NodePlayer;

/**
 * Thin wrapper around one NodePlayer. Every method does nothing once release has run.
 */
public class Playerset {

    private Context context;
    private NodePlayer nodePlayer;
    public static PlayerState playerset;

    public void setUIViewMode(int UIViewMode) {

    }

    public Playerset(Context context) {
        this.context = context;
        if (nodePlayer == null) {
            // The field is always null at this point, so every instance creates its own player.
            nodePlayer = new NodePlayer(context);
        }

    }

    // 设置播放 RTMP 拉流地址
    public void setRtmpUrl(String rtmpUrl){
        if (nodePlayer != null) {
            nodePlayer.setInputUrl(rtmpUrl);
        }
    }

    // 设置播放状态
    public void setPlayerState(PlayerState state) {
        if (nodePlayer != null) {
            // The delegate goes straight to NodePlayer. The static playerset field is not
            // involved.
            nodePlayer.setPlayerDelegate(state);
        }
    }

    // 设置是否接收视频
    public  void setisReceiveVideo(boolean bl){
        if (nodePlayer != null) {
            nodePlayer.setReceiveVideo(bl);
        }
    }

    // 设置是否接收音频
    public  void setisReceiveAudio(boolean bl){
        if (nodePlayer != null) {
            nodePlayer.setReceiveAudio(bl);
        }
    }

    // 设置是否硬解码
    public void setisHardDecode(boolean bl) {
        if (nodePlayer != null) {
            nodePlayer.setHWEnable(bl);
        }
    }

    // 设置播放 PlayerView
    public void setPlayerViewui(PlayerView playerView){
        if (nodePlayer != null) {
            nodePlayer.setPlayerView(playerView);
        }
    }
    // 设置最大缓冲时间
    public void setMaxTime(int maxbuffetime) {
        if (nodePlayer != null) {
            nodePlayer.setMaxBufferTime(maxbuffetime);
        }
    }

    // 设置播放缓冲时间
    public void setBufferTime(int buffetime) {
        if (nodePlayer != null) {
            nodePlayer.setBufferTime(buffetime);
        }
    }
    // 开始播放
    public void start(){
        if (nodePlayer != null) {
            nodePlayer.start();
        }
    }

    // 关闭播放
    public void stop(){
        if (nodePlayer != null) {
            nodePlayer.stop();
        }
    }

    // 暂停播放
    public void pause(){
        if (nodePlayer != null) {
            nodePlayer.pause();
        }
    }

    // 资源释放
    public void release(){
        if (nodePlayer != null) {
            nodePlayer.release();
            // Clearing the reference makes later calls, including a second release, do nothing
            // instead of reaching a released player.
            nodePlayer = null;
        }
    }


}
