/*
 * Lets a ListView nested in a ScrollView scroll on its own until it reaches an end. An
 * OnScrollListener keeps two flags that say whether the list sits at its top or bottom edge.
 * dispatchTouchEvent compares each move with the down position; while the list can still scroll in
 * the finger's direction, it asks the ScrollView not to intercept. It hands the gesture back once
 * that edge is reached or the finger lifts. setScrollView must be called before any touch arrives,
 * since the parent is used without a null check.
 */
package com.dalvazo.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

public class MyListView extends ListView {

    private ScrollView mScrollView;

    private int mDownY;
    private int mMoveY;
    /**
     * Both flags start true so that, before the first onScroll, moves are handed to the
     * ScrollView.
     */
    private boolean mIsScrolledToTop = true;
    private boolean mIsScrolledToBottom = true;

    public MyListView(Context context) {
        super(context);
        init();
    }

    public MyListView(Context context,
                      AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyListView(Context context,
                      AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(
                    AbsListView view,
                    int scrollState) {
            }

            @Override
            public void onScroll(AbsListView listView,
                                 int firstVisibleItem,
                                 int visibleItemCount,
                                 int totalItemCount) {
                // Both flags are reset on every scroll callback and set again only if the tests
                // below hold, so a stale true never survives a scroll.
                mIsScrolledToTop = false;
                mIsScrolledToBottom = false;

                // Check if ListView is scrolled to top
                if (firstVisibleItem == 0) {
                    View view =
                            getChildAt(0);
                    // Being at position 0 is not enough: the first child's top must also be at 0,
                    // so it is not partly scrolled off.
                    if (view != null && view.getTop() == 0) {
                        mIsScrolledToTop = true;
                    }
                }

                // Check if ListView is scrolled to bottom
                if (firstVisibleItem +
                        visibleItemCount == totalItemCount) {
                    View view =
                            getChildAt(
                                    getChildCount() - 1);
                    if (view != null
                            && view.getBottom() <= getHeight()) {
                        mIsScrolledToBottom = true;
                    }
                }
            }
        });
    }

    public void setScrollView(ScrollView scrollView) {
        mScrollView = scrollView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position stays fixed for the whole gesture, so direction is judged from
                // the start of the gesture, not from the previous move.
                mDownY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // With no adapter or no rows the list cannot scroll, so every move goes to the
                // parent.
                if (getAdapter() != null &&
                        getAdapter().getCount() > 0) {
                    mMoveY = (int) ev.getY();

                    // An equal y falls into the upward branch.
                    if (mMoveY > mDownY) {

                        // Finger moving down
                        Log.e("MyListView", "向下滑动");
                        // Passing false lets the ScrollView take the gesture, and true keeps it in
                        // the list.
                        if (mIsScrolledToTop) {
                            mScrollView
                                    .requestDisallowInterceptTouchEvent(false);
                        } else {
                            mScrollView
                                    .requestDisallowInterceptTouchEvent(true);
                        }
                    } else {

                        // Finger moving up
                        Log.e("MyListView", "向上滑动");
                        if (mIsScrolledToBottom) {
                            mScrollView
                                    .requestDisallowInterceptTouchEvent(false);
                        } else {
                            mScrollView
                                    .requestDisallowInterceptTouchEvent(true);
                        }
                    }
                } else {
                    mScrollView
                            .requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing on lift means the next gesture starts with the ScrollView free to
                // intercept.
                mScrollView
                        .requestDisallowInterceptTouchEvent(false);
                break;
        }
        // The event is always passed on to ListView, so the list still handles it itself.
        return super.dispatchTouchEvent(ev);
    }
}
