// Stand-in for Android-ObservableScrollView's ObservableScrollViewCallbacks (com.github.ksoichiro.android.observablescrollview).
package com.github.ksoichiro.android.observablescrollview;

/**
 * Callbacks for scroll position changes, touch down, and release or cancel.
 */
public interface ObservableScrollViewCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
