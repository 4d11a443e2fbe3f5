/*
 * A modal dialog with two choices. Tapping the commit layout starts BuySoftMessageActivity from
 * the stored context, and tapping the cancel layout dismisses the dialog. Touches outside the
 * dialog do not close it.
 */
package com.dalvazo.client.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvazo.R;
import com.dalvazo.client.Main.BuySoftMessageActivity;

public class BuyOrNotDialog extends Dialog {


    /**
     * Kept so the commit click can start an activity. The dialog stays open when that happens,
     * because only cancel calls dismiss.
     */
    private Context mContext;

    private LinearLayout layoutCancel;//取消
    private LinearLayout layoutCommit;//提交

    /**
     * Uses R.style.CardView_Light as the dialog theme when the caller gives none.
     */
    public BuyOrNotDialog(Context context) {
        super(context, R.style.CardView_Light);
        mContext = context;
    }

    public BuyOrNotDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my);
        setCanceledOnTouchOutside(false);
        // The views are looked up after setContentView, because findViewById finds nothing before
        // a layout is set.
        layoutCancel=(LinearLayout) findViewById(R.id.layout_main_tap_wj);
        layoutCommit=(LinearLayout) findViewById(R.id.layout_main_tap_wall);
        layoutCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, BuySoftMessageActivity.class));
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
