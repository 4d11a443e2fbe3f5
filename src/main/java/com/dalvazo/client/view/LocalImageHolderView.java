/*
 * Binds one page of a ConvenientBanner carousel to a drawable resource id: initView finds the
 * ImageView in the item layout, and updateUI sets the image from the Integer it is given.
 */
package com.dalvazo.client.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.dalvazo.R;

public class LocalImageHolderView extends Holder<Integer> {
    private ImageView mImageView;
    private Context mcontext;

    public LocalImageHolderView(View itemView,Context context) {
        super(itemView);
        mcontext=context;
    }

    @Override
    protected void initView(View itemView) {
        // mImageView is filled here and must be set before updateUI is called.
        mImageView=(ImageView)itemView.findViewById(R.id.item_image);
    }

    @Override
    public void updateUI(Integer data) {
        // data must be a drawable resource id; it is unboxed, so a null entry would throw.
        mImageView.setImageResource(data);
    }
}
