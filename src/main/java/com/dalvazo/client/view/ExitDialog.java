/*
 * Shows a confirmation dialog, styled by R.style.ExitDialog unless another theme is passed. Its
 * commit row closes the server handle held in SystemInfo, dismisses the dialog and finishes the
 * hosting activity, while the cancel row only dismisses. The rows are looked up and wired in
 * onCreate, so the listeners exist only once the dialog has been shown.
 */
package com.dalvazo.client.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvazo.R;
import com.dalvazo.client.Main.SystemInfo;

public class ExitDialog extends Dialog{
    /**
     * Kept so the commit handler can finish the host; it must be an Activity, because onClick
     * casts it to one.
     */
    private Context mContext;
    private LinearLayout layoutCancel;
    private LinearLayout layoutCommit;



    public ExitDialog(Context context) {
        super(context, R.style.ExitDialog);
        mContext=context;
    }

    public ExitDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext=context;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog);
        // Only the two rows close the dialog by tap; the back key still cancels it, as Dialog does
        // by default.
        setCanceledOnTouchOutside(false);
        layoutCancel=(LinearLayout) findViewById(R.id.layout_item_dialog_cancel);
        layoutCommit=(LinearLayout) findViewById(R.id.layout_item_dialog_commit);
        layoutCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handle is closed first, then the dialog is dismissed while its activity is
                // still alive, and only then is the activity finished.
                SystemInfo.lServerMangerHandle.Close();
                dismiss();
                ((Activity) mContext).finish();
            }
        });
        layoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
