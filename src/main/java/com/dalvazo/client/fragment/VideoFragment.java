/*
 * Inflates the video layout and hooks into the fragment lifecycle: onPause calls videopause and
 * onDestroy calls stopvideo, each after the superclass call. The two-argument constructor stores
 * the context in a static field shared by all instances and keeps the type string, while the
 * no-argument one sets neither.
 */
package com.dalvazo.client.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalvazo.R;
import com.dalvazo.client.view.utils;

public class VideoFragment extends Fragment {

    public static final String ARGS_PAGE = "args_page";
    private boolean mIsLiveStreaming = false;

    private int mPage;
    private final int SHOW = 1;

    /**
     * Static, so each use of the two-argument constructor replaces the context for every instance.
     */
    public static Context mcontext;
    private String type = "";
    /**
     * The suppression is needed because Android recreates fragments through the no-argument
     * constructor, so mcontext and type are not restored after recreation.
     */
    @SuppressLint("ValidFragment")
    public VideoFragment(Context mcontext, String type) {
        VideoFragment.mcontext = mcontext;
        this.type = type;
    }


    public VideoFragment() {
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
       View view=inflater.inflate(R.layout.videofragment,container,false);
        // The long toast is shown only when utils.isMobile returns false for this fragment's
        // context.
        if (!utils.isMobile(getContext())){
            Toast.makeText(getContext(),"您正在使用移动网络播放视频",Toast.LENGTH_LONG).show();
        }
        String brand = Build.MANUFACTURER;
        Log.e("brand","brand:"+Build.MANUFACTURER);

        return view;
    }


    /**
     * ====================================================
     * 生命周期管理
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopvideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        videopause();
        Log.e("stopvideo","stopvideo");

    }

    public void videostart(){

    }
    public void videopause(){

    }
    public void stopvideo(){
        Log.e("stopvideo","stopvideo");
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };
}
