/*
 * Draws a vertical rounded track with a draggable ball and turns the ball's vertical position into
 * an integer progress between tempMin and tempMax (10 to 100). onSizeChanged sets the track height
 * from the view height and places the ball from progress. onTouchEvent grabs the ball on
 * ACTION_DOWN, moves it and recomputes progress on ACTION_MOVE, and reports to OnViewDragListener.
 * Position and value are linked by two inverse linear mappings: computeTemp goes from y to value
 * and setCurrLeftTempNotInvalidate from value to y, both over the span between the centers of the
 * track's two round caps.
 */
package com.dorrebex.mh.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorrebex.mh.R;
import com.dorrebex.mh.util.MUtil;
import com.dorrebex.mh.util.ResourceUtil;

/*
 * 触摸效果
 */
public class DragProgressView extends View {

    /**
     * Receives drag updates: onDrag gets the new progress on each accepted move, and onRelease
     * fires when a grabbed ball is let go; neither is called while dragging is disabled.
     */
    public interface OnViewDragListener {
        void onDrag(int temp);
        void onRelease();
    }

    private RectF rectF = new RectF();
    private Path path = new Path();
    private OnViewDragListener listener;

    private int width, height;
    /**
     * Set when ACTION_DOWN lands inside the ball's bounding square and cleared on ACTION_UP; move
     * events only move the ball while it is set.
     */
    private boolean dragBall = false;
    private boolean isDragAble = true;

    /**
     * Y of the ball center in view pixels, written from progress in setCurrLeftTempNotInvalidate
     * or taken straight from the touch in ACTION_MOVE.
     */
    private float leftBallY;
    private int tempMax = 100;
    private int tempMin = 10;
    /**
     * Current value, kept within tempMin..tempMax; the starting 30 is placed on the track once the
     * size is known.
     */
    private int progress = 30;

    /* configuration */
    private int columnWidth = ResourceUtil.getDimens(R.dimen.sw_px_90);
    /**
     * The dimension value only feeds defaultHeight in the constructor; onSizeChanged overwrites it
     * with the height left after vertical padding.
     */
    private int columnHeight = ResourceUtil.getDimens(R.dimen.sw_px_600); /* 待重置 */
    private int innerColumnWidth = ResourceUtil.getDimens(R.dimen.sw_px_30);
    private float ballRadius = ResourceUtil.getDimens(R.dimen.sw_px_135);
    private int ballInnerWidth = ResourceUtil.getDimens(R.dimen.sw_px_60);
    private int ballInnerGap = ResourceUtil.getDimens(R.dimen.sw_px_12);

    private int defaultWidth;
    private int defaultHeight;
    private int ballColor;
    private int ballUnableColor;
    private int ballInnerColor;
    private int innerColumnColor;
    private int columnColor;
    private int lineColor;
    private Paint paint;

    /**
     * Maps a y to a value by measuring its distance above the bottom cap center, scaling it so the
     * span columnHeight - columnWidth covers tempMax - tempMin, and rounding. With height 700, no
     * padding, columnWidth 90 and columnHeight 700, y 655 gives 10 and y 45 gives 10 + 610 * 90 /
     * 610 = 100. The result is not clamped here.
     */
    private int computeTemp(float currentY) {
        float heightDiff = height - getPaddingBottom() - columnWidth / 2 - currentY;
        return Math.round(tempMin + heightDiff * (tempMax - tempMin) / (columnHeight - columnWidth));
    }

    private void drawView(Canvas canvas, float width, float leftBallY) {
        float viewPaddingTop = getPaddingTop();
        // The track rectangle spans the full columnHeight below the top padding and is centered
        // horizontally; a corner radius of columnWidth/2 makes the round caps.
        rectF.set(width / 2 - columnWidth / 2, viewPaddingTop, width / 2 + columnWidth / 2, viewPaddingTop + columnHeight);

        /* draw circle column*/
        paint.setColor(columnColor);
        canvas.drawRoundRect(rectF, columnWidth / 2, columnWidth / 2, paint);

        /* draw center line*/
        paint.setColor(lineColor);
        // The line runs between the two cap centers, the same span the ball travels.
        canvas.drawLine(width / 2, rectF.top + columnWidth / 2, width / 2, rectF.bottom - columnWidth / 2, paint);

        /* inner column bounds (not drawn) */
        rectF.set(width / 2 - innerColumnWidth / 2, leftBallY, width / 2 + innerColumnWidth / 2, height - getPaddingBottom() - columnWidth / 2);
        paint.setColor(innerColumnColor);

        /* draw ball */
        paint.setColor(isDragAble ? ballColor : ballUnableColor);
        // The ball color shows whether dragging is on.
        canvas.drawCircle(width / 2, leftBallY, ballRadius, paint);
        paint.setColor(ballInnerColor);

        /* draw ball drawable on top */
        path.reset();
        // Up-pointing triangle: the base is ballInnerWidth wide and sits ballInnerGap/2 above the
        // ball center, and the apex is ballInnerWidth/2 above the base; the path returns to the
        // apex to close the shape.
        path.moveTo(width / 2, leftBallY - ballInnerGap / 2 - ballInnerWidth / 2);
        path.lineTo(width / 2 - ballInnerWidth / 2, leftBallY - ballInnerGap / 2);
        path.lineTo(width / 2 + ballInnerWidth / 2, leftBallY - ballInnerGap / 2);
        path.lineTo(width / 2, leftBallY - ballInnerGap / 2 - ballInnerWidth / 2);
        canvas.drawPath(path, paint);

        /* draw ball drawable on bottom*/
        path.reset();
        // Mirror image below the center, pointing down, so the bases of the two arrows are
        // ballInnerGap apart.
        path.moveTo(width / 2, leftBallY + ballInnerGap / 2 + ballInnerWidth / 2);
        path.lineTo(width / 2 - ballInnerWidth / 2, leftBallY + ballInnerGap / 2);
        path.lineTo(width / 2 + ballInnerWidth / 2, leftBallY + ballInnerGap / 2);
        path.lineTo(width / 2, leftBallY + ballInnerGap / 2 + ballInnerWidth / 2);
        canvas.drawPath(path, paint);
    }

    /**
     * EXACTLY returns the given size and UNSPECIFIED returns the default as is. AT_MOST adds
     * padding to the default and caps the result at the given size, so defaultWidth 640, no
     * padding and AT_MOST 500 give 500. defaultHeight already includes the vertical padding.
     */
    private int getMeasuredLength(int measureSpec, boolean isWidth) {
        int mode = MeasureSpec.getMode(measureSpec);
        int providedSize = MeasureSpec.getSize(measureSpec);
        int paddingLength = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        if (mode == MeasureSpec.EXACTLY) {
            return providedSize;
        } else if (mode == MeasureSpec.UNSPECIFIED) {
            return isWidth ? defaultWidth : defaultHeight;
        } else {
            int contentSize = paddingLength + (isWidth ? defaultWidth : defaultHeight);
            return mode == MeasureSpec.AT_MOST ? Math.min(contentSize, providedSize) : contentSize;
        }
    }

    /**
     * Accepts a y between the top and bottom cap centers, inclusive. A move outside that band is
     * dropped, so the ball stays at its last accepted spot.
     */
    private boolean isCanKeepDrag(float touchY) { /* 安全滑动 */
        return touchY >= height - getPaddingBottom() - columnHeight + columnWidth/2 && touchY <= height - getPaddingBottom()
                - columnWidth / 2;
    }

    /**
     * The hit test uses the ball's bounding square rather than the circle, so touches just outside
     * the circle near its corners also grab the ball.
     */
    private void isDropOnBall(float touchX, float touchY) {
        if (touchX >= width / 2 - ballRadius && touchX <= width / 2 + ballRadius
                && touchY <= leftBallY + ballRadius && touchY >= leftBallY - ballRadius)
            dragBall = true;
    }

    private void setCurrLeftTempNotInvalidate(int currLeftTemp) {
        // Clamps to tempMin..tempMax (150 becomes 100), then inverts computeTemp. With the sizes
        // from computeTemp, progress 30 gives y = 655 - 20 * 610 / 90 ≈ 519.4. Before the first
        // layout height is 0 and this y is provisional, since onSizeChanged places the ball again
        // from progress.
        progress = currLeftTemp > tempMax ? (currLeftTemp = tempMax) : currLeftTemp < tempMin ? (currLeftTemp = tempMin) : currLeftTemp;
        leftBallY = height - getPaddingBottom() - columnWidth / 2 - (float) (progress - tempMin) * (columnHeight - columnWidth)
                / (tempMax - tempMin);
    }

    /*
     * return x at the ball's right edge and y of the ball at progress 20
     */
    public int[] getLocation() {
        // Uses the same value-to-y formula as setCurrLeftTempNotInvalidate with the value fixed,
        // so it depends on the size set in onSizeChanged; x works out to width/2 + ballRadius.
        return new int[]{(int)((width - ballRadius * 2) / 2 + ballRadius * 2),
                (int)(height - getPaddingBottom() - columnWidth / 2 - (float) (20 - tempMin) * (columnHeight - columnWidth)
                        / (tempMax - tempMin))};
    }

    public int getProgress() {
        return progress;
    }

    public DragProgressView(Context context) {
        this(context, null);
    }

    public DragProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultWidth = MUtil.dp2px(context, 320);
        // Built from the dimension-based columnHeight and the padding known at construction.
        defaultHeight = getPaddingTop() + columnHeight + getPaddingBottom();

        ballColor = getResources().getColor(R.color.white);
        ballUnableColor = getResources().getColor(R.color.purple_2);
        ballInnerColor = getResources().getColor(R.color.purple_3);
        innerColumnColor = getResources().getColor(R.color.white);
        // The mask keeps the RGB and ANDs the alpha with 0x50, so an opaque black becomes
        // translucent.
        columnColor = getResources().getColor(R.color.black) & 0x50ffffff;
        lineColor = getResources().getColor(R.color.black);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(MUtil.dp2px(getContext(), 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawView(canvas, width, leftBallY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredLength(widthMeasureSpec, true), getMeasuredLength(heightMeasureSpec, false));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // The track fills the height between top and bottom padding; the ball is then placed again
        // for the current progress at the new size.
        columnHeight = height - (getPaddingTop() + getPaddingBottom());
        setCurrLeftTempNotInvalidate(progress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDropOnBall(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (dragBall) {
                    if (listener != null && isDragAble) listener.onRelease();
                    dragBall = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isCanKeepDrag(event.getY()) && dragBall && isDragAble) {
                    // The ball follows the finger exactly, and progress is derived from that y;
                    // the ball does not snap to the rounded value.
                    leftBallY = event.getY();
                    progress = computeTemp(leftBallY);
                    if (listener != null && isDragAble) listener.onDrag(progress);
                    invalidate();
                }
                break;
        }
        // Returns true for every event so the view keeps receiving the MOVE and UP events of a
        // gesture that started on it.
        return true;
    }

    /**
     * 设置是否可滑动
     * */
    public void setDragAble(boolean dragAble) {
        // Only redraws to change the ball color; the new state takes effect on the next touch
        // events.
        if (isDragAble == dragAble) return;
        isDragAble = dragAble;
        invalidate();
    }

    public void setOnViewDragListener(OnViewDragListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        // An unchanged value skips the work. Any other value is clamped and placed without a
        // listener callback.
        if (this.progress == progress) return;
        setCurrLeftTempNotInvalidate(progress);
        invalidate();
    }
}
