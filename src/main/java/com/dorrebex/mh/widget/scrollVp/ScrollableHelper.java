/*
 * Forwards three operations to the view that the current container supplies: asking whether it is
 * at its top, flinging it, and moving it back to the top. The container is asked on every call, so
 * switching the active page only needs setCurrentScrollableContainer.
 */
package com.dorrebex.mh.widget.scrollVp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollableLayout当前可滚动内容的辅助类
 */
public class ScrollableHelper {
    /**
     * Null until set; every method then treats the scrollable view as absent.
     */
    private ScrollableContainer mCurrentScrollableContainer;

    /**
     * 提供当前可滚动的View
     */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.mCurrentScrollableContainer = scrollableContainer;
    }

    private View getScrollableView() {
        if (mCurrentScrollableContainer == null) {
            return null;
        }
        return mCurrentScrollableContainer.getScrollableView();
    }

    /**
     * 当前可滚动的View是否已滚动到顶部
     */
    boolean isTop() {
        View scrollableView = getScrollableView();
        // A missing view counts as being at the top.
        return scrollableView == null || !scrollableView.canScrollVertically(-1);
    }

    /**
     * 把剩余的惯性滑动交给可滚动的View
     */
    void smoothScrollBy(int velocityY) {
        View scrollableView = getScrollableView();
        // Only ScrollView and RecyclerView receive the fling; other view types ignore it.
        if (scrollableView instanceof ScrollView) {
            ((ScrollView) scrollableView).fling(velocityY);
        } else if (scrollableView instanceof RecyclerView) {
            ((RecyclerView) scrollableView).fling(0, velocityY);
        }
    }

    /**
     * 可滚动的View回到顶部
     */
    void scrollToTop() {
        View scrollableView = getScrollableView();
        // A RecyclerView is moved by adapter position, because it does not support absolute
        // scrollTo.
        if (scrollableView instanceof RecyclerView) {
            ((RecyclerView) scrollableView).scrollToPosition(0);
        } else if (scrollableView != null) {
            scrollableView.scrollTo(0, 0);
        }
    }
}
