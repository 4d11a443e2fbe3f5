// Stand-in for WheelView: a plain vertical list in which a tap (or setSelection) chooses one item.
package com.wx.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

public class WheelView<T> extends ListView {
    public enum Skin { Common, Holo, None }

    private BaseWheelAdapter<T> mAdapter;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        mAdapter = adapter;
        setAdapter(adapter);
    }

    public void setSkin(Skin skin) {}

    public void setWheelData(List<T> list) {
        mAdapter.setData(list);
    }

    @Override
    public void setSelection(int position) {
        setItemChecked(position, true);
        super.setSelection(position);
    }

    /**
     * Null until a tap or setSelection checks a row; the real wheel always has a centred item.
     */
    public T getSelectionItem() {
        return mAdapter.getItem(getCheckedItemPosition());
    }
}
