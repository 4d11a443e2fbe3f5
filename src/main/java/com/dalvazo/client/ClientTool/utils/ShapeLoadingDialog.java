package com.dalvazo.client.ClientTool.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/** A loading sign with a text, kept until dismissed. */
public class ShapeLoadingDialog {
    private final Dialog dialog;

    private ShapeLoadingDialog(Builder b) {
        ProgressDialog d = new ProgressDialog(b.context);
        d.setMessage(b.text);
        d.setIndeterminate(true);
        d.setCancelable(false);
        dialog = d;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private CharSequence text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder loadText(CharSequence text) {
            this.text = text;
            return this;
        }

        public ShapeLoadingDialog build() {
            return new ShapeLoadingDialog(this);
        }
    }
}
