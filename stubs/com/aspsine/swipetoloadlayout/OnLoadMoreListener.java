// Stand-in for SwipeToLoadLayout's OnLoadMoreListener (not served).
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
