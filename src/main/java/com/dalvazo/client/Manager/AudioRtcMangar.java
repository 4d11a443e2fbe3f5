package com.dalvazo.client.Manager;

import android.util.Log;

import com.belraren.langrtclib.LangRtcLib;

/**
 * <p>
 * describe ：音视频回调基类
 */
public class AudioRtcMangar extends LangRtcLib {
    public String TAG = "AudioRtcMangar";
    private DataCall dataCall;

    @Override
    public void onAddRoomed(String roomid) {
        // Asks the base library to call into the joined room before the listener is told about it.
        doCall(roomid);
        Log.e(TAG, "onAddRoomed:" + roomid);
        if (dataCall != null) {
            dataCall.onAddRoomed();
        }
    }

    @Override
    public void onSocketConnect() {
        Log.e(TAG, "onSocketConnect:");
    }

    @Override
    public void onSocketLogin() {
        Log.e(TAG, "onSocketLogin:");
    }

    @Override
    public void onCall() {
        // An incoming onCall is answered at once by starting the call, and the listener is not
        // told.
        doStartCall();
        Log.e(TAG, "onCall:");
    }

    @Override
    public void onP2pOpen() {
        Log.e(TAG, "onP2pOpen:");
    }

    @Override
    public void onP2pClose() {
        Log.e(TAG, "onP2pClose:");
        if (dataCall != null) {
            dataCall.Close();
        }
    }

    @Override
    public void onAddPlay() {
        Log.e(TAG, "onAddPlay:");
    }

    @Override
    public void onP2pMessage(byte[] data) {
        // The bytes are decoded with the platform default charset, so both message forms reach
        // receivedata as text.
        String str = new String(data);
        Log.e(TAG, "onP2pMessage111" + str);
        if (dataCall != null) {
            dataCall.receivedata(str);
        }
    }

    @Override
    public void onP2pMessage(String message) {
        Log.e(TAG, "onP2pMessage222" + message);
        if (dataCall != null) {
            dataCall.receivedata(message);
        }
    }

    @Override
    public void onUserid(String userid, String roomid) {

    }

    @Override
    public void thisAddRoom(String userid, String roomid) {

    }

    @Override
    public void Mcalldata(String str) {

    }

    public interface DataCall {
        void receivedata(String data);

        void Close();

        void onAddRoomed();
    }

    /**
     * This replaces any earlier listener. Until one is set, events are only logged.
     */
    public void SetDataCall(DataCall dataCall) {
        this.dataCall = dataCall;
    }
}
