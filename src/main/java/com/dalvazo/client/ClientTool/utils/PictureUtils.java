package com.dalvazo.client.ClientTool.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

public class PictureUtils {
    public static View LoadXmlView(Context context, int layout) {
        return LayoutInflater.from(context).inflate(layout, null);
    }

    /** The child view with this id, looked up once per row and kept in the row's tag. */
    @SuppressWarnings("unchecked")
    public static View getListViewHolder(View convertView, int id) {
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            convertView.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            holder.put(id, child);
        }
        return child;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
