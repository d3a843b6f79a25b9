/*
 * Row of dots marking the current page of a bound ViewPager or RecyclerView. Binding reads the dot
 * count from the adapter, sets the starting position and registers a listener: page selection for
 * a ViewPager, or scroll events for a RecyclerView, where the item nearest the center counts as
 * current. Both listeners feed setCurrentPosition, which redraws only on a real change; binding
 * also requests layout because the measured width depends on count.
 */
package com.dorrebex.mh.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.dorrebex.mh.R;
import com.dorrebex.mh.util.MUtil;

/**
 * 圆点页面指示器，可绑定ViewPager或横向整页滑动的RecyclerView
 */
public class CustomIndicator extends View {
    /**
     * Number of dots; with one or none, onDraw draws nothing.
     */
    private int count;
    private int currentPosition;
    private int radius, spacing;
    private int normalColor, selectedColor;
    private Paint paint;
    /**
     * Kept so that binding a different RecyclerView can detach the scroll listener from the
     * previous one.
     */
    private RecyclerView recyclerView;

    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setCurrentPosition(position);
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            setCurrentPosition(findCenterPosition(recyclerView));
        }
    };

    public CustomIndicator(Context context) {
        this(context, null);
    }

    public CustomIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = MUtil.dp2px(context, 3);
        spacing = MUtil.dp2px(context, 8);
        normalColor = getResources().getColor(R.color.white_third);
        selectedColor = getResources().getColor(R.color.white);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 绑定ViewPager，页数取自其adapter
     */
    public void setViewPager(ViewPager viewPager) {
        count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        currentPosition = viewPager.getCurrentItem();
        // Removing before adding keeps a single registration when the same pager is bound again.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        requestLayout();
        invalidate();
    }

    /**
     * 绑定RecyclerView，数据变化后再次调用以刷新圆点数量
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        // The scroll listener moves only when the RecyclerView changes, while count and position
        // are reread on every call.
        if (this.recyclerView != recyclerView) {
            if (this.recyclerView != null) {
                this.recyclerView.removeOnScrollListener(scrollListener);
            }
            this.recyclerView = recyclerView;
            recyclerView.addOnScrollListener(scrollListener);
        }
        count = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
        int position = findCenterPosition(recyclerView);
        // Before layout there are no children, so NO_POSITION falls back to 0.
        currentPosition = position == RecyclerView.NO_POSITION ? 0 : position;
        requestLayout();
        invalidate();
    }

    /**
     * 离RecyclerView中心最近的item位置
     */
    private int findCenterPosition(RecyclerView recyclerView) {
        // Width 1080 gives center 540; children centered at 300 and 840 are 240 and 300 away, so
        // the first wins. Strict < keeps the earlier child on a tie, and no children returns
        // NO_POSITION.
        int center = recyclerView.getWidth() / 2;
        int minDistance = Integer.MAX_VALUE;
        int position = RecyclerView.NO_POSITION;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - center);
            if (distance < minDistance) {
                minDistance = distance;
                position = recyclerView.getChildAdapterPosition(child);
            }
        }
        return position;
    }

    private void setCurrentPosition(int position) {
        // Scrolls with no visible children and repeats of the current position are ignored, so
        // neither triggers a redraw.
        if (position == RecyclerView.NO_POSITION || position == currentPosition) {
            return;
        }
        currentPosition = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Count 5 with radius 6 and spacing 16 gives 5*12 + 4*16 = 124 px plus padding; max(count
        // - 1, 0) keeps an empty indicator from going negative.
        int width = getPaddingLeft() + getPaddingRight() + count * radius * 2 + Math.max(count - 1, 0) * spacing;
        int height = getPaddingTop() + getPaddingBottom() + radius * 2;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 1) {
            return;
        }
        float totalWidth = count * radius * 2 + (count - 1) * spacing;
        // Centers the row in the full view width: width 200 with a total of 124 puts the first
        // dot's center at 38 + 6 = 44, and each later dot sits 2*radius + spacing further right.
        float startX = (getWidth() - totalWidth) / 2 + radius;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPosition ? selectedColor : normalColor);
            canvas.drawCircle(startX + i * (radius * 2 + spacing), centerY, radius, paint);
        }
    }
}
