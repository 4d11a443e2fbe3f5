/*
 * A video player view that inflates its own layout, draws an IjkMediaPlayer onto a SurfaceView,
 * and drives a seek bar with elapsed-time and total-time labels. Callers pass a URL to
 * SetVideoUrl, which prepares the player asynchronously with looping on. onPrepared then sets the
 * seek bar range and, when isstart is true, starts playback and a handler loop that refreshes
 * progress every 50 ms. Taps on the play icon or the surface toggle play and pause and report the
 * new state through the optional playcall callback. Dragging the seek bar pauses playback and the
 * loop, then seeks and resumes on release, and videorelease stops and releases the player and
 * removes any pending refresh.
 */
package com.dalvazo.client.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.client.ClientTool.utils.Utils;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class Mp4PlayView extends RelativeLayout implements SurfaceHolder.Callback, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnBufferingUpdateListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private String type = "camera";

    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private ProgressBar mProgressBar;
    private ImageView mPlay;
    IjkMediaPlayer mediaPlayer;
    private LinearLayout bottom_layout;
    private SeekBar seekbar;
    private TextView current;
    private TextView duration;
    /**
     * Read in onPrepared to decide whether playback starts on its own and the progress loop runs.
     * It defaults to true.
     */
    private boolean isstart = true;
    private Context mcontext;
    private playcall playcall;

    private String TAG = "Mp4PlayView";


    Handler handler = new Handler();

    public Mp4PlayView(Context context) {
        super(context);
        mcontext = context;
        initview();
    }

    public Mp4PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontext = context;
        initview();
    }

    public Mp4PlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mcontext = context;
        initview();
    }


    /**
     * Only affects playback if called before the player is prepared. Passing false also hides the
     * bottom control bar, while true leaves the bar's visibility unchanged.
     */
    public void Setisstart(boolean is_start) {
        isstart = is_start;

        if(!isstart)
            bottom_layout.setVisibility(View.GONE);
    }
    public void initview() {
        LayoutInflater.from(mcontext).inflate(R.layout.view_mp4play, this);

        seekbar = (SeekBar) findViewById(R.id.seekbar);
        current = (TextView) findViewById(R.id.current);
        duration = (TextView) findViewById(R.id.duration);
        bottom_layout= (LinearLayout) findViewById(R.id.bottom_layout);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mPlay = (ImageView) findViewById(R.id.play);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        // One player is created per view, and its listeners are attached here, before any data
        // source is set, so onPrepared fires for the URL given later.
        mediaPlayer = new IjkMediaPlayer();

        mPlay.setOnClickListener(this);
        seekbar.setOnSeekBarChangeListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        surfaceView.setOnClickListener(this);
    }

    /**
     * prepareAsync returns at once, and the rest of the setup happens in onPrepared. An
     * IOException is only printed, so the loading progress bar stays visible.
     */
    public void SetVideoUrl(String video_url) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setDataSource(video_url);
                mediaPlayer.prepareAsync();
                mediaPlayer.setLooping(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public void videostart() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            mPlay.setVisibility(GONE);
        }
    }

    public void videostop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mPlay.setVisibility(VISIBLE);
        }
    }
    public boolean isplay() {

        return mediaPlayer.isPlaying();
    }
    public void videopause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mPlay.setVisibility(VISIBLE);
        }
    }

    /**
     * Removing the callbacks stops the runnable from reposting itself and reading the released
     * player.
     */
    public void videorelease() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        if (handler != null)
            handler.removeCallbacks(runnable);

    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player gets a display only once the surface exists.
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Pauses rather than stops, so a surface recreated later gets the player again through
        // surfaceCreated at the same position.
        if (mediaPlayer.isPlaying())
            mediaPlayer.pause();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play:
            case R.id.surfaceView:
                Log.e("video", "surfaceView");
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mPlay.setVisibility(VISIBLE);
                } else {
                    mediaPlayer.start();
                    mPlay.setVisibility(GONE);
                }
                // The callback receives the state after the toggle, so true means playback has
                // just started.
                if (playcall!=null)
                    playcall.play(mediaPlayer.isPlaying());

                break;

        }
    }

    boolean isSeek;
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While isSeek is true, a run that is already executing returns without reposting, so the
        // loop does not move the bar under the finger.
        isSeek = true;
        if (mediaPlayer.isPlaying())
            mediaPlayer.pause();

        handler.removeCallbacks(runnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeek = false;
        handler.post(runnable);
        // Progress is in milliseconds because onPrepared sets the bar's max to the duration; on a
        // 90000 ms clip, releasing at the midpoint seeks to 45000. Playback resumes after every
        // drag, even if it was paused before.
        mediaPlayer.seekTo(seekBar.getProgress());
        mediaPlayer.start();
        Log.e(TAG, "onStopTrackingTouch-start");
    }
    boolean isprd;
    @Override
    public void onPrepared(IMediaPlayer mp) {
        Log.e(TAG, "onPrepared-start" + isstart);
        isprd=true;
        // The duration, cast to int, puts the seek bar in the same millisecond units as
        // getCurrentPosition in the runnable.
        seekbar.setMax((int) mp.getDuration());
        if (isstart)
            handler.post(runnable);
        mProgressBar.setVisibility(GONE);
        if (isstart) {
            if (!mediaPlayer.isPlaying()) {
                Log.e(TAG, "onPrepared-play");
                mediaPlayer.start();
                // The total-time label is set only on this auto-start path.
                duration.setText(Utils.stringForTime(mediaPlayer.getDuration()));
                mPlay.setVisibility(GONE);
            }
        } else {

                // With auto-start off, the player is paused right after preparation, and playback
                // starts on a tap of the play icon or the surface.
                mediaPlayer.pause();
                Log.e(TAG, "onPrepared-pause");

        }
    }
    /**
     * The last position written to the seek bar, kept to skip redundant updates.
     */
    int currentP;
    // Updates the seek bar and elapsed time every 50 ms while not seeking
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.e("isSeek","isSeek:"+isSeek);
            if (isSeek) {
                return;
            }
            int progress = (int) mediaPlayer.getCurrentPosition();
            // A zero position, or one unchanged since the last tick, leaves the bar as it is, so
            // it does not jump back to the start while the player reports 0.
            if(progress>0&&progress!=currentP) {
                currentP=progress;
                seekbar.setProgress(currentP);
            }
            current.setText( Utils.stringForTime(mediaPlayer.getCurrentPosition()));
            // Reposting keeps the loop running until removeCallbacks is called or a tick finds
            // isSeek true; onStopTrackingTouch restarts it.
            handler.postDelayed(runnable, 50);

        }
    };

    @Override
    public void onCompletion(IMediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {

    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {

    }

    /**
     * Passing null stops the play-state reports, since onClick checks for null before calling the
     * callback.
     */
    public void Setplaycall(Mp4PlayView.playcall playcallback) {
        playcall = playcallback;

    }

    public interface playcall {
        void play(boolean isPlay);
    }
}
