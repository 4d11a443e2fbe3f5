/*
 * Static helpers for the status bar, a few device queries, and a family of dialogs built on the
 * dialog_utils layout. Most message dialogs go through message(), which fills dialog_tv and labels
 * or hides dialogCancel. show() then sets the OK label and displays the AlertDialog before click
 * handlers are attached. message() and showSelectDialog dismiss before calling the listener; the
 * consent, text-input and password dialogs leave dismissing to the caller. Listeners tell the
 * buttons apart by the clicked view's id.
 */
package com.dalvazo.client.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvazo.R;

/** Shared dialogs and small screen helpers. */
public class utils {

    /**
     * Callback for showNewFileDialog; it receives the trimmed text.
     */
    public interface CallEditText {
        void edittext(String text);
    }

    /**
     * Callback for showLockPwdDialog; it receives the four typed characters.
     */
    public interface LockPwdEditText {
        void Pwssword(String pwd);
    }

    public static void setStatusBarColor(Activity activity, int colorRes, boolean darkText) {
        // The flag lets the window paint its own status bar colour. The light-status-bar flag
        // turns the icons dark for light colours, and setSystemUiVisibility replaces any other
        // visibility flags set before.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        if (darkText) activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static int GetstatusHeight(Context context) {
        // Looks up the platform's status_bar_height dimen by name. An id of 0 means it was not
        // found, and the method then returns 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static boolean getSdkVersionSix() {
        // True on API 23 and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return context.getPackageManager().getApplicationLabel(info).toString();
    }

    /** False only while the active network is mobile data (VideoFragment warns then). */
    public static boolean isMobile(Context context) {
        NetworkInfo ni = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return ni == null || ni.getType() != ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isScreenOriatationPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static Dialog LoadingfigDialog(Context context, String msg) {
        // Indeterminate and not cancelable, so only a dismiss from the caller closes it.
        return ProgressDialog.show(context, null, msg, true, false);
    }

    /** Consent dialog: dialogOk, dialogCancel, xy_tv, ys_tv go to the listener; the caller dismisses it. */
    public static Dialog showPermissonDialog(Activity activity, String okText, View.OnClickListener l) {
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_utils, null);
        // Made visible only here; the other dialogs built on this layout leave it as the layout
        // sets it.
        v.findViewById(R.id.agree_ll).setVisibility(View.VISIBLE);
        ((TextView) v.findViewById(R.id.dialog_tv)).setText("请您阅读并同意以下协议后开始使用");
        ((TextView) v.findViewById(R.id.dialogCancel)).setText("不同意");
        // Not cancelable, so back and outside taps cannot close it without a choice.
        Dialog d = show(activity, v, okText, false);
        // Listeners are attached after show(). All four views share one listener, which does not
        // dismiss and must tell them apart by the view it gets.
        for (int id : new int[]{R.id.dialogOk, R.id.dialogCancel, R.id.xy_tv, R.id.ys_tv}) v.findViewById(id).setOnClickListener(l);
        return d;
    }

    /** OK/cancel dialog; either button closes it and goes to the listener. */
    public static Dialog showDialog(Context context, String okText, String msg, View.OnClickListener l) {
        return message(context, msg, okText, "取消", true, l);
    }

    public static Dialog showSaveDialog(Context context, String msg, View.OnClickListener l) {
        return message(context, msg, "保存", "退出", true, l);
    }

    public static Dialog showImagviewDialog(Context context, String msg, String okText, View.OnClickListener l) {
        return message(context, msg, okText, "取消", true, l);
    }

    public static Dialog showTestDialog(Context context, String msg, String okText, String cancelText, View.OnClickListener l) {
        return message(context, msg, okText, cancelText, false, l);
    }

    /** One-button notice that must be acknowledged. */
    public static Dialog showTimeStartDialog(Context context, String msg, String okText, View.OnClickListener l) {
        return message(context, msg, okText, null, false, l);
    }

    /** Rename (start_bt) or delete (delete_bt) chooser; a click closes it and goes to the listener. */
    public static Dialog showSelectDialog(Context context, int type, final View.OnClickListener l) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_select, null);
        // Shown with the builder's defaults rather than through show(), so back can close it.
        final Dialog d = new AlertDialog.Builder(context).setView(v).show();
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first means the listener runs with the chooser already closed.
                d.dismiss();
                l.onClick(view);
            }
        };
        v.findViewById(R.id.start_bt).setOnClickListener(click);
        v.findViewById(R.id.delete_bt).setOnClickListener(click);
        return d;
    }

    /** Text input; OK hands the text on, the caller dismisses. */
    public static Dialog showNewFileDialog(Context context, String title, final CallEditText call) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_utils, null);
        // input() sets the title and reveals the edit field.
        final EditText et = input(v, title);
        final Dialog d = show(context, v, "确定", true);
        v.findViewById(R.id.dialogOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text is passed on even when empty. The dialog stays open for the
                // caller to check it and dismiss.
                call.edittext(et.getText().toString().trim());
            }
        });
        v.findViewById(R.id.dialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        return d;
    }

    /** 4-digit password input; the fourth digit hands it on, the caller dismisses. */
    public static Dialog showLockPwdDialog(Context context, String title, final LockPwdEditText call) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_utils, null);
        final EditText et = input(v, title);
        // The button row is hidden, so typing the fourth digit is the only way to submit.
        v.findViewById(R.id.btn_ll).setVisibility(View.GONE);
        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter stops input at 4 characters. The watcher therefore fires each time the
        // text reaches 4, for example again after one digit is deleted and retyped.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        et.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {}
            public void afterTextChanged(Editable s) {
                if (s.length() == 4) call.Pwssword(s.toString());
            }
        });
        // The null OK label goes to a button whose row is already hidden.
        return show(context, v, null, true);
    }

    private static EditText input(View v, String title) {
        ((TextView) v.findViewById(R.id.dialog_tv)).setText(title);
        EditText et = v.findViewById(R.id.dialog_et);
        et.setVisibility(View.VISIBLE);
        return et;
    }

    private static Dialog message(Context context, String msg, String okText, String cancelText, boolean cancelable, final View.OnClickListener l) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_utils, null);
        ((TextView) v.findViewById(R.id.dialog_tv)).setText(msg);
        TextView cancel = v.findViewById(R.id.dialogCancel);
        // A null cancelText, as from showTimeStartDialog, hides the second button and leaves a
        // single OK.
        if (cancelText == null) cancel.setVisibility(View.GONE);
        else cancel.setText(cancelText);
        final Dialog d = show(context, v, okText, cancelable);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before handing the clicked view on, so either button closes the dialog
                // whatever the listener does.
                d.dismiss();
                l.onClick(view);
            }
        };
        v.findViewById(R.id.dialogOk).setOnClickListener(click);
        cancel.setOnClickListener(click);
        return d;
    }

    private static Dialog show(Context context, View v, String okText, boolean cancelable) {
        ((TextView) v.findViewById(R.id.dialogOk)).setText(okText);
        // The returned dialog is already showing and uses the caller's inflated view.
        return new AlertDialog.Builder(context).setView(v).setCancelable(cancelable).show();
    }
}
