/*
 * Supplies the concrete views and animations for a floating menu whose dragging, opening and
 * edge-docking come from BaseFloatDailog. The base class asks for a logo view and a left and a
 * right menu panel, then calls the drag, shrink and reset hooks to move and animate the logo.
 * Every menu item in both panels sends its click to onClick, which hands the clicked View to one
 * GetTouchView receiver that tells the items apart. UpdateUi and SetUIMode change the control
 * icon, its label and which items are shown, working on the view fields stored when the panels
 * were inflated.
 */
package com.dalvazo.client.view.floatmenu;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvazo.R;

public class MyFloatDialog extends BaseFloatDailog implements View.OnClickListener {
    private Context mcontext;
    /**
     * The left and right panels hold the same items; UpdateUi and SetUIMode always change both
     * sets together, so either panel shows the same state.
     */
    private LinearLayout leftcamera_ll,leftback_ll,lefthome_ll,leftfull_ll,leftcontrol_ll,leftexit_float_ll;
    private LinearLayout rightcamera_ll,rightback_ll,righthome_ll,rightfull_ll,rightcontrol_ll,rightexit_float_ll;
    private ImageView leftfloat_control_iv;
    private TextView leftfloat_control_tv;
    private ImageView rightfloat_control_iv;
    private TextView rightfloat_control_tv;
    /**
     * The single receiver for every menu click; while it is null, clicks do nothing.
     */
    private GetTouchView getTouchView;
    public interface GetTouchView {
        void gettouchview(View view);
    }

    /**
     * Can be set or replaced at any time, because onClick reads the field at the moment of each
     * click.
     */
    public void SetTouchView(GetTouchView getTouchView) {
        this.getTouchView = getTouchView;
    }

    public MyFloatDialog(Context context, boolean isDismissOut) {
        super(context, isDismissOut);
        mcontext=context;
        Log.e("MyFloatDialog","初始化:");
    }

    @Override
    protected View getLeftView(LayoutInflater inflater, View.OnTouchListener onTouchListener, boolean openstate) {
        // Each call inflates a new panel and overwrites the left fields, so UpdateUi and SetUIMode
        // act on the most recently inflated left panel.
        View leftView = inflater.inflate(R.layout.layout_menu_left,null);
        ImageView logo = leftView.findViewById(R.id.logo);
        leftfloat_control_iv= leftView.findViewById(R.id.leftfloat_control_iv);
        leftfloat_control_tv = leftView.findViewById(R.id.leftfloat_control_tv);
        leftcamera_ll = leftView.findViewById(R.id.leftcamera_ll);
        leftback_ll = leftView.findViewById(R.id.leftback_ll);
        lefthome_ll = leftView.findViewById(R.id.lefthome_ll);
        leftfull_ll = leftView.findViewById(R.id.leftfull_ll);
        leftcontrol_ll = leftView.findViewById(R.id.leftcontrol_ll);
        leftexit_float_ll = leftView.findViewById(R.id.leftexit_float_ll);

        // These items are not stored in fields; they only forward their clicks, so nothing later
        // changes their state.
        LinearLayout key_ll= leftView.findViewById(R.id.key_ll);
        LinearLayout menu_ll = leftView.findViewById(R.id.menu_ll);
        LinearLayout mouse_ll= leftView.findViewById(R.id.mouse_ll);
        LinearLayout network_ll = leftView.findViewById(R.id.network_ll);
        LinearLayout exit_ll = leftView.findViewById(R.id.exit_ll);
        LinearLayout set_ll = leftView.findViewById(R.id.set_ll);
        LinearLayout float_menu_ll = leftView.findViewById(R.id.float_menu_ll);

        Log.e("MyFloatDialog","getLeftView:"+openstate);
        // openstate picks which of the two sections is shown: true shows float_menu_ll and hides
        // menu_ll, false does the reverse, so exactly one is visible.
        if (openstate){
            menu_ll.setVisibility(View.GONE);
            float_menu_ll.setVisibility(View.VISIBLE);
        }else {
            menu_ll.setVisibility(View.VISIBLE);
            float_menu_ll.setVisibility(View.GONE);
        }
        key_ll.setOnClickListener(this);
        mouse_ll.setOnClickListener(this);
        network_ll.setOnClickListener(this);
        exit_ll.setOnClickListener(this);
        set_ll.setOnClickListener(this);
        leftback_ll.setOnClickListener(this);
        lefthome_ll.setOnClickListener(this);
        leftfull_ll.setOnClickListener(this);
        leftcontrol_ll.setOnClickListener(this);
        leftexit_float_ll.setOnClickListener(this);
        leftcamera_ll.setOnClickListener(this);
        // Only the logo gets the base class's touch listener, so a drag starts from the logo while
        // the menu items keep ordinary clicks.
        logo.setOnTouchListener(onTouchListener);
        return leftView;
    }

    @Override
    protected View getRightView(LayoutInflater inflater, View.OnTouchListener onTouchListener, boolean openstate) {
        // Mirrors getLeftView for the right panel, with the same openstate rule, the same click
        // routing and the same overwrite of the right fields on each call.
        View rightView = inflater.inflate(R.layout.layout_menu_right,null);
        ImageView logo = rightView.findViewById(R.id.logo);

        rightfloat_control_iv= rightView.findViewById(R.id.rightfloat_control_iv);
        rightfloat_control_tv = rightView.findViewById(R.id.rightfloat_control_tv);
        rightcamera_ll = rightView.findViewById(R.id.rightcamera_ll);
        rightback_ll = rightView.findViewById(R.id.rightback_ll);
        righthome_ll = rightView.findViewById(R.id.righthome_ll);
        rightfull_ll = rightView.findViewById(R.id.rightfull_ll);
        rightcontrol_ll = rightView.findViewById(R.id.rightcontrol_ll);
        rightexit_float_ll = rightView.findViewById(R.id.rightexit_float_ll);
        LinearLayout menu_ll = rightView.findViewById(R.id.menu_ll);
        LinearLayout float_menu_ll = rightView.findViewById(R.id.float_menu_ll);

        if (openstate){
            menu_ll.setVisibility(View.GONE);
            float_menu_ll.setVisibility(View.VISIBLE);
        }else {
            menu_ll.setVisibility(View.VISIBLE);
            float_menu_ll.setVisibility(View.GONE);
        }

        LinearLayout key_ll= rightView.findViewById(R.id.key_ll);
        LinearLayout mouse_ll= rightView.findViewById(R.id.mouse_ll);
        LinearLayout network_ll = rightView.findViewById(R.id.network_ll);
        LinearLayout exit_ll = rightView.findViewById(R.id.exit_ll);
        LinearLayout set_ll = rightView.findViewById(R.id.set_ll);
        rightback_ll.setOnClickListener(this);
        righthome_ll.setOnClickListener(this);
        rightfull_ll.setOnClickListener(this);
        rightcontrol_ll.setOnClickListener(this);
        rightexit_float_ll.setOnClickListener(this);
        rightcamera_ll.setOnClickListener(this);

        key_ll.setOnClickListener(this);
        mouse_ll.setOnClickListener(this);
        network_ll.setOnClickListener(this);
        exit_ll.setOnClickListener(this);
        set_ll.setOnClickListener(this);
        logo.setOnTouchListener(onTouchListener);
        return rightView;
    }

    @Override
    protected View getLogoView(LayoutInflater inflater) {
        // The logo is inflated bare; its touch handling is attached through the panels and the
        // base class, not here.
        return inflater.inflate(R.layout.layout_menu_logo,null);
    }

    @Override
    protected void resetLogoViewSize(int i, View logo) {
        // Cancels any running animation and removes the offset and scaling left by the shrink and
        // drag hooks, returning the logo to its resting place and size.
        logo.clearAnimation();
        logo.setTranslationX(0);
        logo.setScaleX(1);
        logo.setScaleY(1);
    }

    @Override
    protected void dragingLogoViewOffset(View logo, boolean isScaleed, boolean isRotated, float co) {

        // While scaled with a positive co, the logo grows by co, so co 0.5 gives scale 1.5, and
        // loses its background; otherwise it returns to normal size with the translucent dialog
        // background.
        if (isScaleed && co > 0) {
            logo.setBackground(null);
            float scale  = 1f + co;
            logo.setScaleX(scale);
            logo.setScaleY(scale);
        }else {
            logo.setBackgroundColor(mcontext.getResources().getColor(R.color.dialog_tm_bg));
            logo.setTranslationX(0);
            logo.setScaleX(1);
            logo.setScaleY(1);
        }
        // The rotation is 360 × co degrees, so co 0.25 turns the logo 90 degrees; with isRotated
        // set it is applied only on Lollipop or newer, otherwise on every version.
        if (isRotated) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                logo.setRotation(360 * co);
            }
        } else {
            logo.setRotation(360 * co);
        }
    }

    @Override
    public void shrinkLeftLogoView(View logo) {
        // Slides the logo left by a third of its width; integer division truncates, so a 100 px
        // logo moves by −33. resetLogoViewSize puts the offset back to 0.
        logo.setTranslationX(-logo.getWidth() / 3);
    }

    @Override
    public void shrinkRightLogoView(View logo) {
        // Same as the left case but toward the right edge, so a 90 px logo moves by +30.
        logo.setTranslationX(logo.getWidth() / 3);
    }

    @Override
    protected void onDestoryed() {
        // Dismisses only when it is an application dialog and the context is an Activity; in every
        // other case the dialog is left as it is.
        if (isApplictionDialog() && getContext() instanceof Activity) {
            dismiss();
        }
    }

    @Override
    public void leftViewOpened(View leftOrRightView) {
        // 菜单打开
    }

    @Override
    public void rightViewOpened(View leftOrRightView) {
    }

    @Override
    public void leftOrRightViewClosed(View leftOrRightView) {
        // 菜单关闭
    }

    @Override
    public void onClick(View v) {
        // Passes the clicked view itself, so the receiver must tell the items apart by their id.
        if (getTouchView != null)
            getTouchView.gettouchview(v);
    }

    /**
     * true sets the press_float_control icon and the first label, false sets press_win and the
     * second label; the null checks let this run before either panel has been inflated.
     */
    public void UpdateUi(boolean open) {
            if (rightfloat_control_iv != null){
                rightfloat_control_iv.setImageDrawable(mcontext.getDrawable(open ? R.drawable.press_float_control : R.drawable.press_win));
            }
            if (rightfloat_control_tv != null){
                rightfloat_control_tv.setText(open?"控制":"调整");
            }

            if (leftfloat_control_iv != null){
                leftfloat_control_iv.setImageDrawable(mcontext.getDrawable(open ? R.drawable.press_float_control : R.drawable.press_win));
            }
        if (leftfloat_control_tv != null){
            leftfloat_control_tv.setText(open?"控制":"调整");
            }
    }

    /**
     * Must run after both panels are inflated, because these fields are used without null checks.
     * Mode 0 hides only camera; 1 also hides control, back and home; 2 shows camera and hides
     * those three. Any other value changes nothing.
     */
    public void SetUIMode(int mode){
        switch (mode)
        {
            case 0:
                leftcamera_ll.setVisibility(View.GONE);
                rightcamera_ll.setVisibility(View.GONE);
                break;
            case 1:
                leftcamera_ll.setVisibility(View.GONE);
                leftcontrol_ll.setVisibility(View.GONE);
                leftback_ll.setVisibility(View.GONE);
                lefthome_ll.setVisibility(View.GONE);

                rightcamera_ll.setVisibility(View.GONE);
                rightcontrol_ll.setVisibility(View.GONE);
                rightback_ll.setVisibility(View.GONE);
                righthome_ll.setVisibility(View.GONE);
                break;
            case 2:
                leftcamera_ll.setVisibility(View.VISIBLE);
                leftcontrol_ll.setVisibility(View.GONE);
                leftback_ll.setVisibility(View.GONE);
                lefthome_ll.setVisibility(View.GONE);
                rightcamera_ll.setVisibility(View.VISIBLE);
                rightcontrol_ll.setVisibility(View.GONE);
                rightback_ll.setVisibility(View.GONE);
                righthome_ll.setVisibility(View.GONE);
                break;
        }

    }



}
