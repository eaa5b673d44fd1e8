// Stand-in for SwipeToLoadLayout (not served): a layout around its swipe_target child, its first
// child, that calls onLoadMore when the user drags up at the end of the list, once until
// setLoadingMore(false) ends the loading state.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mLoadingMore;
    private float mDownY;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setLoadingMore(boolean loadingMore) {
        mLoadingMore = loadingMore;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mLoadingMore
                && mOnLoadMoreListener != null
                && mDownY - event.getY() > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && !getChildAt(0).canScrollVertically(1)) {
            mLoadingMore = true;
            mOnLoadMoreListener.onLoadMore();
        }
        return super.dispatchTouchEvent(event);
    }
}
