/*
 * A vertical LinearLayout that scrolls itself by up to the first child's height, collapsing that
 * header before the inner content scrolls. Touches are handled in dispatchTouchEvent: events still
 * reach the children, but vertical drags also scroll this layout, and scrollBy and scrollTo clamp
 * the result to minY..maxY. On release, a fast vertical gesture starts mScroller. computeScroll
 * then applies it and, once the header has collapsed during an upward fling, hands the remaining
 * speed to the helper's view. onMeasure adds the header height to the given height. mCurY tracks
 * the last clamped scroll and drives isHeadTop, isSticky and the refresh callback.
 */
package com.dorrebex.mh.widget.scrollVp;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 头部可折叠的布局：第一个子View为头部，向上滑动时先收起头部（吸顶），
 * 头部收起后再由ScrollableHelper提供的当前可滚动View继续滚动。
 */
public class ScrollableLayout extends LinearLayout implements SwipeRefreshLayout.OnChildScrollUpCallback {
    /**
     * Callers register the active inner container through getHelper.
     */
    private final ScrollableHelper mHelper = new ScrollableHelper();
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private OnScrollListener onScrollListener;
    private ViewPager childViewPager;

    private int mTouchSlop;
    private int mMinimumVelocity;
    private int mMaximumVelocity;

    /**
     * Positions in view coordinates for the current gesture; shift values are measured from the
     * down point.
     */
    private float mDownX;
    private float mDownY;
    private float mLastY;

    /**
     * The scroll range: maxY becomes the header height in onMeasure, and minY stays 0.
     */
    private int minY = 0;
    private int maxY = 0;
    private int mHeadHeight;
    /**
     * The last clamped value given to scrollTo; isHeadTop and isSticky compare against it.
     */
    private int mCurY;
    /**
     * The scroller's previous Y, so a downward fling can be applied as step deltas.
     */
    private int mLastScrollerY;

    /**
     * needCheckUpDown stays true until the gesture axis is decided; upDown starts true on each
     * down and turns false for a horizontal gesture.
     */
    private boolean needCheckUpDown;
    private boolean upDown;
    private boolean isClickHead;
    // 惯性滑动方向是否向上
    private boolean flingUp;

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * 头部是否完全展开
     */
    public boolean isHeadTop() {
        return mCurY == minY;
    }

    /**
     * 头部是否已完全收起（吸顶）
     */
    public boolean isSticky() {
        return mCurY == maxY;
    }

    /**
     * 内容和头部都回到顶部
     */
    public void scrollToTop() {
        // Stops the fling first so computeScroll cannot move the layout again.
        mScroller.forceFinished(true);
        mHelper.scrollToTop();
        scrollTo(0, minY);
    }

    /**
     * 下拉刷新只在头部完全展开且内容在顶部时才可用
     */
    @Override
    public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        // Returning true blocks pull-to-refresh; it is true while the header is partly collapsed
        // or the inner content is scrolled.
        return !isHeadTop() || !mHelper.isTop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float currentX = ev.getX();
        float currentY = ev.getY();
        int shiftX = (int) Math.abs(currentX - mDownX);
        int shiftY = (int) Math.abs(currentY - mDownY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                needCheckUpDown = true;
                upDown = true;
                mDownX = currentX;
                mDownY = currentY;
                mLastY = currentY;
                // Hit test in content coordinates. For example, with a 300 header, scrolled by
                // 120, a touch at 150 gives 270 <= 300, which counts as the header.
                isClickHead = currentY + getScrollY() <= mHeadHeight;
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                } else {
                    mVelocityTracker.clear();
                }
                mVelocityTracker.addMovement(ev);
                // A new touch stops any running fling.
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                mVelocityTracker.addMovement(ev);
                // Positive when the finger moves up, which collapses the header.
                float deltaY = mLastY - currentY;
                // 判断是横向还是纵向滑动
                if (needCheckUpDown) {
                    // The axis locks once movement passes the slop on the larger axis; equal
                    // shifts leave it undecided.
                    if (shiftX > mTouchSlop && shiftX > shiftY) {
                        needCheckUpDown = false;
                        upDown = false;
                    } else if (shiftY > mTouchSlop && shiftY > shiftX) {
                        needCheckUpDown = false;
                        upDown = true;
                    }
                }
                // Once collapsed, drags on the content go only to the inner view until it is back
                // at its top, unless the drag began on the header.
                if (upDown && shiftY > mTouchSlop && shiftY > shiftX
                        && (!isSticky() || mHelper.isTop() || isClickHead)) {
                    if (childViewPager != null) {
                        // Keeps the ViewPager from treating this vertical drag as a page swipe.
                        childViewPager.requestDisallowInterceptTouchEvent(true);
                    }
                    scrollBy(0, (int) (deltaY + 0.5));
                }
                mLastY = currentY;
                break;
            case MotionEvent.ACTION_UP:
                if (upDown && shiftY > shiftX && shiftY > mTouchSlop && mVelocityTracker != null) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    // Negated so that a positive value means an upward fling, which matches
                    // increasing scrollY.
                    float yVelocity = -mVelocityTracker.getYVelocity();
                    boolean disallowChild = false;
                    if (Math.abs(yVelocity) > mMinimumVelocity) {
                        flingUp = yVelocity > 0;
                        // There is no layout fling when the header is already collapsed and the
                        // fling goes up, or when it is fully expanded and the fling goes down.
                        if ((flingUp && isSticky()) || (!isSticky() && getScrollY() == minY && !flingUp)) {
                            disallowChild = true;
                        } else {
                            // The bounds are left open; scrollTo does the clamping as the scroller
                            // advances.
                            mScroller.fling(0, getScrollY(), 0, (int) yVelocity, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                            mScroller.computeScrollOffset();
                            // The delta base starts at the scroller's start position.
                            mLastScrollerY = getScrollY();
                            invalidate();
                        }
                    }
                    // 由本布局处理了滑动，取消子View的点击
                    if (!disallowChild && (isClickHead || !isSticky())) {
                        // The UP reaches the children as CANCEL so that no click fires after the
                        // layout moved; the original action is restored afterwards.
                        int action = ev.getAction();
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        boolean result = super.dispatchTouchEvent(ev);
                        ev.setAction(action);
                        return result;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (upDown && isClickHead && (shiftX > mTouchSlop || shiftY > mTouchSlop)) {
                    int action = ev.getAction();
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    boolean result = super.dispatchTouchEvent(ev);
                    ev.setAction(action);
                    return result;
                }
                break;
            default:
                break;
        }
        // Children get every event, and returning true keeps the rest of the gesture coming to
        // this layout.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    public void computeScroll() {
        if (!mScroller.computeScrollOffset()) {
            return;
        }
        int currY = mScroller.getCurrY();
        // An upward fling uses the scroller's absolute position until the header is collapsed.
        if (flingUp) {
            if (isSticky()) {
                // 头部已收起，剩余的惯性交给内容滚动
                mHelper.smoothScrollBy((int) mScroller.getCurrVelocity());
                mScroller.forceFinished(true);
                return;
            }
            scrollTo(0, currY);
        } else if (mHelper.isTop() || isClickHead) {
            scrollTo(0, getScrollY() + currY - mLastScrollerY);
            if (mCurY <= minY) {
                mScroller.forceFinished(true);
                return;
            }
        }
        mLastScrollerY = currY;
        invalidate();
    }

    @Override
    public void scrollBy(int x, int y) {
        int scrollY = getScrollY();
        // Clamping example with maxY 300: scrollY 280 plus 50 gives toY 300, so only 20 is
        // applied.
        int toY = Math.max(minY, Math.min(maxY, scrollY + y));
        super.scrollBy(x, toY - scrollY);
    }

    @Override
    public void scrollTo(int x, int y) {
        // View.scrollBy also ends here, so mCurY and the listener always see the clamped value.
        y = Math.max(minY, Math.min(maxY, y));
        mCurY = y;
        if (onScrollListener != null) {
            onScrollListener.onScroll(y, maxY);
        }
        super.scrollTo(x, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View headView = getChildAt(0);
        if (headView != null) {
            // Measured with an unspecified height, so maxY is the header's natural height.
            measureChildWithMargins(headView, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
            maxY = headView.getMeasuredHeight();
            mHeadHeight = maxY;
        }
        // 总高度 = 可见高度 + 头部高度，头部收起后下面的内容正好占满可见区域
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are checked, and the last ViewPager found is kept.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ViewPager) {
                childViewPager = (ViewPager) child;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Released here; the next ACTION_DOWN or ACTION_MOVE obtains a new tracker.
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
