/*
 * Base screen that wraps each subclass layout in a shared frame with a title bar and a hideable
 * search row. Title-bar clicks and search text go to a FindControl chosen by getControl(): one set
 * with setControl, else the activity itself if it implements FindControl, else none. A main-looper
 * handler drives a timeout: StartTime posts it, removetime cancels it, and onDestroy cancels it
 * and closes its dialog.
 */
package com.dalvazo.client.widget.anim;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.client.ClientTool.utils.FindControl;
import com.dalvazo.client.view.utils;

/**
 * Screen with a title bar (back, title, search, manage) above the subclass's content, a search bar
 * that reports to a FindControl, and a 30 s load timeout (StartTime/removetime).
 */
public class BaseActivity extends Activity {
    protected Activity mContext;
    /**
     * Taken from the runtime class, so subclasses log under their own name.
     */
    protected String TAG = getClass().getSimpleName();
    private FindControl control;
    private TextView title_tv, find_tv, manage_tv;
    private View back_tv, find_ll;
    private EditText find_et;
    private boolean ismanage;
    /**
     * Kept so onDestroy can close it; only the latest timeout dialog is held.
     */
    private Dialog timedialog;
    /**
     * Bound to the main looper, so the timeout dialog is built on the UI thread wherever StartTime
     * is called from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            timedialog = utils.showTimeStartDialog(BaseActivity.this, "加载失败,请检查设备是否在线", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the first setContentView, so it precedes the frame layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        // super's version is needed because the override below inflates into base_content, which
        // does not exist until this frame is set.
        super.setContentView(R.layout.activity_base);
        title_tv = findViewById(R.id.base_title_tv);
        back_tv = findViewById(R.id.base_back_tv);
        find_tv = findViewById(R.id.base_find_tv);
        manage_tv = findViewById(R.id.base_manage_tv);
        find_ll = findViewById(R.id.base_find_ll);
        find_et = findViewById(R.id.base_find_et);
        back_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The control hears about back before the screen finishes.
                if (getControl() != null) getControl().backresult();
                finish();
            }
        });
        manage_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips the mode and reports the new state, so the first click sends
                // true.
                ismanage = !ismanage;
                if (getControl() != null) getControl().manageresult(ismanage);
            }
        });
        find_et.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {}
            public void afterTextChanged(Editable s) {
                // Text typed or set while the bar is hidden is not reported.
                if (getControl() != null && find_ll.getVisibility() == View.VISIBLE) getControl().findresult(s.toString().trim());
            }
        });
        findViewById(R.id.base_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is cleared while find_ll is still visible, so findresult receives an
                // empty search before cancelfind runs.
                find_et.setText("");
                find_ll.setVisibility(View.GONE);
                if (getControl() != null) getControl().cancelfind();
            }
        });
    }

    /** The subclass's layout goes below the title bar. */
    @Override
    public void setContentView(int layoutResID) {
        // Inflates with base_content as the parent and attaches to it, so repeated calls stack
        // layouts rather than replace them.
        getLayoutInflater().inflate(layoutResID, (android.view.ViewGroup) findViewById(R.id.base_content));
    }

    public void setActionBarTitle(final String title, final boolean showBack) {
        // Posted to the UI thread so callers on worker threads can set the title.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                title_tv.setText(title);
                // INVISIBLE keeps the back button's space, so the title does not shift.
                back_tv.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    public void setControl(FindControl control) {
        this.control = control;
    }

    private FindControl getControl() {
        // An explicitly set control wins over the activity itself. With neither, callers skip the
        // forwarding.
        return control != null ? control : this instanceof FindControl ? (FindControl) this : null;
    }

    /** Shows the search button; its click goes to the listener. */
    public void setRightfind(View.OnClickListener listener) {
        find_tv.setVisibility(View.VISIBLE);
        find_tv.setOnClickListener(listener);
    }

    /** Opens the search bar; what is typed goes to FindControl.findresult. */
    public void showfind(Activity activity, String hint, boolean ismanage) {
        find_et.setHint(hint);
        find_ll.setVisibility(View.VISIBLE);
        find_et.requestFocus();
    }

    public void setMangageIsshow(boolean isshow, String text) {
        manage_tv.setVisibility(isshow ? View.VISIBLE : View.GONE);
        manage_tv.setText(text);
    }

    /** Shows "加载失败" after 30 s unless removetime() comes first. */
    public void StartTime() {
        // 30 * 1000 ms is 30 s. Calling this twice without removetime queues two runs, each
        // showing a dialog.
        handler.postDelayed(timeout, 30 * 1000);
    }

    public void removetime() {
        // Removes every pending post of timeout.
        handler.removeCallbacks(timeout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps the timeout from showing a dialog over a destroyed activity.
        removetime();
        if (timedialog != null && timedialog.isShowing()) timedialog.dismiss();
    }
}
