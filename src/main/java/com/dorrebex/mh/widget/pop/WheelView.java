/*
 * A scrolling picker that stacks one TextView per string in a vertical LinearLayout, with offset
 * empty rows added at each end so that the first and last items can reach the middle. The view is
 * made exactly offset*2+1 rows tall, and the middle row is the selection. initData builds and
 * measures the rows, then scrolls to the chosen item once layout has run. After the finger lifts,
 * scrollerTask polls scrollY until it stops changing, snaps to the nearest row and notifies the
 * listener. While scrolling, the row nearest the middle is restyled, and two lines are drawn
 * around the middle slot.
 */
package com.dorrebex.mh.widget.pop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrebex.mh.util.MUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：显示 offset * 2 + 1 项，中间一项为选中项
 */
public class WheelView extends ScrollView {
    /**
     * Polling interval in milliseconds for scrollerTask; the scroll counts as stopped when scrollY
     * is unchanged across one interval.
     */
    private static final int NEW_CHECK_DELAY = 50;

    /**
     * The only child of the scroll view; child i shows items.get(i), so row indexes and padded
     * item indexes are the same.
     */
    private LinearLayout views;
    // 前后各补offset个空项，使第一项和最后一项也能滚到中间
    private List<String> items = new ArrayList<>();
    /**
     * Read by initData, so a new value only changes the rows and the height from the next
     * setItemList call.
     */
    private int offset = 1;
    private int displayItemCount = 3;
    // 选中项在items中的位置（包含前面补的空项）
    private int selectedIndex = 1;
    /**
     * Height of every row, the tallest one measured; it stays 0 until initData runs, which turns
     * off snapping, restyling, the lines and the fixed height.
     */
    private int itemHeight;
    /**
     * scrollY at the previous check; set on finger up, then updated on each poll while the view
     * still moves.
     */
    private int initialY;

    private int normalTextSize = 16, selectedTextSize = 16;
    private int normalTextColor = Color.GRAY, selectedTextColor = Color.BLACK;
    private boolean maskVisible = true;
    private Paint maskPaint;
    private OnWheelViewListener onWheelViewListener;

    /**
     * Snap example with itemHeight 40 and offset 1: a stop at 95 gives remainder 15 and divided 2.
     * Since 15 <= 20, selectedIndex becomes 3 (list index 2) and the view scrolls back to 80. A
     * stop at 105 gives remainder 25 > 20, so selectedIndex becomes 4 and the view scrolls to 120.
     */
    private Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int newY = getScrollY();
            if (initialY != newY) {
                // 还在滚动，继续检测
                initialY = newY;
                postDelayed(scrollerTask, NEW_CHECK_DELAY);
                return;
            }
            // Guards the modulus and division below when no list has been set.
            if (itemHeight == 0) {
                return;
            }
            // 停止滚动，对齐到最近的一项
            int remainder = initialY % itemHeight;
            int divided = initialY / itemHeight;
            if (remainder == 0) {
                selectedIndex = divided + offset;
            } else if (remainder > itemHeight / 2) {
                selectedIndex = divided + offset + 1;
                smoothScrollTo(0, initialY - remainder + itemHeight);
            } else {
                selectedIndex = divided + offset;
                smoothScrollTo(0, initialY - remainder);
            }
            // Runs right after smoothScrollTo starts, so the listener sees the new index before
            // the animation ends.
            onSelectedCallBack(true);
        }
    };

    public interface OnWheelViewListener {
        void onSelected(boolean isUser, int selectedIndex, String item);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStrokeWidth(MUtil.dp2px(context, 1));
        maskPaint.setColor(Color.LTGRAY);
    }

    /**
     * 设置数据，选中指定的项（不存在时选中第一项）
     */
    public void setItemList(List<String> list, String selectedItem) {
        // indexOf gives -1 when the item is absent, and initData clamps that to 0.
        initData(list, list.indexOf(selectedItem));
    }

    /**
     * 设置数据，选中指定位置（超出范围时选中最近的一项）
     */
    public void setItemList(List<String> list, int index) {
        initData(list, index);
    }

    /**
     * 选中项在列表中的位置
     */
    public int getSelectedIndex() {
        // Removes the leading padding rows; for an empty list this still returns 0.
        return selectedIndex - offset;
    }

    public void setTextSize(int normalTextSize, int selectedTextSize) {
        this.normalTextSize = normalTextSize;
        this.selectedTextSize = selectedTextSize;
    }

    public void setTextColor(int normalTextColor, int selectedTextColor) {
        this.normalTextColor = normalTextColor;
        this.selectedTextColor = selectedTextColor;
    }

    /**
     * 选中项上下两侧各显示的项数
     */
    public void setOffSet(int offset) {
        // A negative value becomes 0, which gives a single-row wheel.
        this.offset = Math.max(0, offset);
    }

    /**
     * 选中区域上下分隔线的颜色
     */
    public void setMaskColor(int color) {
        maskPaint.setColor(color);
        invalidate();
    }

    public void setMaskVisible(boolean visible) {
        maskVisible = visible;
        invalidate();
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private void initData(List<String> list, int index) {
        // Cancels a pending snap check so it cannot run against the rebuilt rows.
        removeCallbacks(scrollerTask);
        items.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        displayItemCount = offset * 2 + 1;

        views.removeAllViews();
        int maxWidth = 0;
        int maxHeight = 0;
        for (String item : items) {
            TextView tv = createItemView(item);
            // 以选中时的字号计算每项的宽高，滚动时字号变化不会改变布局
            tv.setTextSize(selectedTextSize);
            tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxHeight = Math.max(maxHeight, tv.getMeasuredHeight());
            maxWidth = Math.max(maxWidth, tv.getMeasuredWidth());
            views.addView(tv);
        }
        // Every row gets the same height, so row i starts at i*itemHeight and scroll offsets map
        // to rows linearly.
        itemHeight = maxHeight;
        for (int i = 0; i < views.getChildCount(); i++) {
            views.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        views.setMinimumWidth(maxWidth);

        // Clamping example with 5 items: 9 becomes 4, and -1 becomes 0. An empty list gives -1,
        // which becomes 0.
        if (index >= list.size()) {
            index = list.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        selectedIndex = index + offset;
        // With offset padding rows above, scrolling to index*itemHeight places padded row
        // index+offset in the middle. For example, offset 2, height 40 and index 3 give y=120, and
        // rows 3 to 7 show with row 5 in the middle.
        final int y = index * itemHeight;
        // Styles the rows at once, because the posted scrollTo may not trigger onScrollChanged
        // when y equals the current scroll.
        refreshItemView(y);
        // Deferred until after the requested layout, because ScrollView clamps scrollTo to its
        // child's laid-out height.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, y);
            }
        });
        requestLayout();
        if (!list.isEmpty()) {
            onSelectedCallBack(false);
        }
    }

    private TextView createItemView(String item) {
        TextView tv = new TextView(getContext());
        tv.setSingleLine(true);
        tv.setGravity(Gravity.CENTER);
        tv.setText(item);
        int padding = MUtil.dp2px(getContext(), 15);
        int paddingVertical = MUtil.dp2px(getContext(), 4);
        tv.setPadding(padding, paddingVertical, padding, paddingVertical);
        return tv;
    }

    /**
     * 根据滚动位置刷新每一项的字号和颜色
     */
    private void refreshItemView(int y) {
        if (itemHeight == 0) {
            return;
        }
        int position = y / itemHeight + offset;
        if (y % itemHeight > itemHeight / 2) {
            position++;
        }
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView tv = (TextView) views.getChildAt(i);
            boolean selected = i == position;
            tv.setTextColor(selected ? selectedTextColor : normalTextColor);
            tv.setTextSize(selected ? selectedTextSize : normalTextSize);
        }
    }

    private void onSelectedCallBack(boolean isUser) {
        // Padding rows are never reported; the index passed out excludes the leading padding.
        if (onWheelViewListener != null && selectedIndex >= offset && selectedIndex < items.size() - offset) {
            onWheelViewListener.onSelected(isUser, selectedIndex - offset, items.get(selectedIndex));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * displayItemCount, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (maskVisible && itemHeight > 0) {
            // 选中区域上下两条线，随滚动位置固定在中间
            float top = getScrollY() + itemHeight * offset;
            float bottom = top + itemHeight;
            canvas.drawLine(0, top, getWidth(), top, maskPaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, maskPaint);
        }
    }

    @Override
    public void fling(int velocityY) {
        // Passes one third of the velocity, so flings travel a third as fast and stop sooner.
        super.fling(velocityY / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Polling starts only on finger up; during a fling it keeps rescheduling until scrollY
        // stops changing.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            initialY = getScrollY();
            postDelayed(scrollerTask, NEW_CHECK_DELAY);
        }
        return super.onTouchEvent(ev);
    }
}
