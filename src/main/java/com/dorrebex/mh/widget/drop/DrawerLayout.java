/*
 * Stacks two children, found by the ids in the layout's styled attributes, and lets the user drag
 * the first one vertically with ViewDragHelper. The second child is laid out directly below the
 * first and follows every move. The drag view's top runs from dragRange (resting at the bottom,
 * closed) to 0 (open at the top). Touches pass through onInterceptTouchEvent and onTouchEvent into
 * the helper, whose callback stores the new top in dropTopBound so later layouts keep it. openDrop
 * and closeDrop animate by posting frames that computeScroll keeps settling, and a
 * DrawerStateListener hears drag progress and open or close once motion stops.
 */
package com.dorrebex.mh.widget.drop;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrebex.mh.R;

public class DrawerLayout extends LinearLayout {

    private ViewDragHelper dragHelper;
    /**
     * Height given to the panel view, set in onLayout to this layout's full measured height.
     */
    private int panelHeight = 0;
    /**
     * Top of the drag view when closed: layout height minus drag view height, while 0 is the open
     * position.
     */
    private int dragRange;
    /**
     * Current top of the drag view; it starts at the closed position and then follows every drag.
     */
    private int dropTopBound;
    private int dropBottomBound;
    private int dropViewId;
    private int panelViewId;
    private View dragView;
    private View panelView;
    /**
     * True while onLayout repositions children, so that requestLayout calls they trigger are
     * dropped.
     */
    private boolean inLayout;
    /**
     * Limits the closed-position calculation to the first layout; after that dropTopBound is
     * updated by the drag callback.
     */
    private boolean dropBoundsSet;
    private DrawerStateListener mDrawerStateListener;

    public DrawerLayout(Context context) {
        this(context,null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.DrawerLayout, defStyle, 0);
        try {
            // index 0: drop view id, index 1: panel view id
            dropViewId = a.getResourceId(0, -1);
            panelViewId = a.getResourceId(1, -1);
        } finally {
            a.recycle();
        }
        // Both child ids are required, since without them there is nothing to find, drag or lay
        // out.
        if (dropViewId == -1 || panelViewId == -1) {
            throw new IllegalStateException("Need to specify dropViewId and panelViewId");
        }
        // Sensitivity 0.5 scales the touch slop, and the inner callback decides capture, range and
        // release behavior.
        dragHelper = ViewDragHelper.create(this, 0.5f, new DragHelperCallback());
    }

    public void setDrawerStateListener(DrawerStateListener drawerStateListener) {
        this.mDrawerStateListener = drawerStateListener;
    }

    private boolean isDropView(View view) {
        return view.getId() == dropViewId;
    }

    private boolean isPanelView(View view) {
        return view.getId() == panelViewId;
    }

    public void closeDrop(){
        // Animates the drag view to the closed top dragRange, keeping its left edge; the
        // invalidation starts the frame loop in computeScroll that advances the slide. Call only
        // after inflation, once dragView is set.
        dragHelper.smoothSlideViewTo(dragView, dragView.getLeft(), dragRange);
        ViewCompat.postInvalidateOnAnimation(DrawerLayout.this);
    }

    @Override
    public void computeScroll() {
        // continueSettling moves the view one step and returns true while the slide is unfinished,
        // so each frame schedules the next one.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(DrawerLayout.this);
        }
    }

    public boolean isDrawerOpen() {
        // Open only when the top is exactly 0, so a view mid-slide or mid-drag reports closed.
        return dragView.getTop() == 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the children are inflated, so the ids from the attributes can be resolved
        // here.
        dragView = findViewById(dropViewId);
        panelView = findViewById(panelViewId);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        // An up or cancel ends the gesture, so the helper is reset and the event is left to the
        // children; for other actions the helper decides whether a drag has started.
        if ((action != MotionEvent.ACTION_CANCEL) && (action != MotionEvent.ACTION_UP)) {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } else {
            dragHelper.cancel();
            return false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        inLayout = true;
        // First layout only: puts the drag view at the bottom edge, e.g. a height of 1000 and a
        // drag view of 200 give top 800.
        if (!dropBoundsSet) {
            dropTopBound = getHeight() - dragView.getMeasuredHeight();
            dropBoundsSet = true;
        }
        final int dropViewHeight = dragView.getMeasuredHeight();
        dropBottomBound = dropTopBound + dropViewHeight;
        // The panel is as tall as the whole layout, so with the drawer closed it sits off-screen
        // below (1000 to 2000 in the example).
        panelHeight = getMeasuredHeight();
        // A top bound past the layout's height leaves the children where LinearLayout placed them.
        if (dropTopBound > panelHeight) {
            return;
        }
        // 800 in the example: the closed top, compared with 0 when open.
        dragRange = getHeight() - dragView.getHeight();
        // Replaces the LinearLayout placement: the drag view goes at its tracked top and the panel
        // right beneath it at full width.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == GONE) {
                continue;
            }
            if (isDropView(view)) {
                view.layout(0, dropTopBound, r, dropBottomBound);
            } else if (isPanelView(view)) {
                view.layout(0, dropBottomBound, r, dropBottomBound + panelHeight);
            }
        }
        inLayout = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with this layout's own specs before its size is fixed.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Both dimensions must be exact; only the layout editor preview gets through, with 300 px
        // for any unspecified side.
        if ((widthMode != MeasureSpec.EXACTLY) || (heightMode != MeasureSpec.EXACTLY)) {
            if (!isInEditMode())
                throw new IllegalArgumentException("CustomDropView must be measured with "
                        + "MeasureSpec.EXACTLY.");
            if (widthMode == MeasureSpec.UNSPECIFIED)
                widthSize = 300;
            if (heightMode == MeasureSpec.UNSPECIFIED)
                heightSize = 300;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the helper, and returning true keeps the rest of the gesture coming
        // here.
        dragHelper.processTouchEvent(event);
        return true;
    }

    public void openDrop() {
        // Same as closeDrop, but slides toward top 0.
        dragHelper.smoothSlideViewTo(dragView, dragView.getLeft(), 0);
        ViewCompat.postInvalidateOnAnimation(DrawerLayout.this);
    }

    @Override
    public void requestLayout() {
        // Drops requests made while onLayout calls layout on the children, so no new layout pass
        // starts from inside the current one.
        if (!inLayout) {
            super.requestLayout();
        }
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // Only the drop view is ever captured (see tryCaptureView), so it gets the positive
            // range dragRange.
            return isDropView(child) ? dragRange : -dragRange;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            // 0: idle
            if (state == 0) {
                // When the helper comes to rest, this reports open at top 0 or closed at top
                // dragRange; any other top gives no callback.
                if (dragHelper.getCapturedView() == null) {
                    return;
                }
                if (dragHelper.getCapturedView().getTop() == 0) {
                    if (mDrawerStateListener != null) {
                        mDrawerStateListener.onDrawerOpen();
                    }
                } else if (dragHelper.getCapturedView().getTop() == dragRange) {
                    if (mDrawerStateListener != null) {
                        mDrawerStateListener.onDrawerClose();
                    }
                }
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Saving the top lets the next onLayout place the drag view where the user left it.
            dropTopBound = top;
            dropBottomBound = dropTopBound + changedView.getMeasuredHeight();
            dragView.setPivotX(dragView.getWidth());
            dragView.setPivotY(dropBottomBound);
            // Moves the panel along with the drag view so it stays attached below it.
            panelView.layout(0, dropBottomBound, getWidth(), dropBottomBound + panelHeight);
            if (mDrawerStateListener != null) {
                // Progress runs from 1 at top 0 to 0 at top dragRange, e.g. top 200 with range 800
                // gives 0.75.
                float da = 1f - (float) top / (float) dragRange;
                mDrawerStateListener.onDrag(da);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            final int top = releasedChild.getTop();
            boolean settleToOpen;
            // A fling faster than 100 px per second is decided by direction, with upward
            // (negative) opening; slower releases settle by half height, e.g. in a 1000-high
            // layout top 450 opens and 600 closes.
            if (Math.abs(yvel) > 100) {
                settleToOpen = yvel < 0;
            } else {
                settleToOpen = top < getHeight() / 2;
            }
            if (settleToOpen) {
                openDrop();
            } else {
                closeDrop();
            }
        }

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            return isDropView(view);
        }
    }
}
