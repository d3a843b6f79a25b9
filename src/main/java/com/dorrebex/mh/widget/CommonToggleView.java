/*
 * Draws a pill-shaped two-segment switch: a background, a highlighted half on the left when
 * checked or on the right when not, and one centered label in each half. Each state or label
 * change calls invalidate, and onDraw reads checked and strings on every pass.
 */
package com.dorrebex.mh.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.dorrebex.mh.R;
import com.dorrebex.mh.util.MUtil;

/**
 * 两段式开关：左边为开（checked），右边为关。
 * 点击时通过OnClickCheckedListener通知想要切换到的状态，由调用方决定是否setChecked；
 * 未设置监听时直接切换。
 */
public class CommonToggleView extends View {
    /**
     * Labels for the left (index 0) and right (index 1) halves; two empty strings let onDraw index
     * both before setStrings is ever called.
     */
    private String[] strings = new String[]{"", ""};
    private boolean checked;
    private OnClickCheckedListener onClickCheckedListener;

    private int defaultWidth, defaultHeight;
    private int bgColor, thumbColor, selectedTextColor, normalTextColor;
    private RectF rectF = new RectF();
    private Paint bgPaint;
    private TextPaint textPaint;

    public CommonToggleView(Context context) {
        this(context, null);
    }

    public CommonToggleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultWidth = MUtil.dp2px(context, 120);
        defaultHeight = MUtil.dp2px(context, 32);
        bgColor = getResources().getColor(R.color.white_third);
        thumbColor = getResources().getColor(R.color.purple_3);
        selectedTextColor = getResources().getColor(R.color.white);
        normalTextColor = getResources().getColor(R.color.white_half);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(MUtil.sp2px(context, 14));

        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCheckedListener != null) {
                    onClickCheckedListener.onClickChecked(CommonToggleView.this, !checked);
                } else {
                    setChecked(!checked);
                }
            }
        });
    }

    /**
     * 设置开、关两种状态显示的文字
     */
    public void setStrings(String[] strings) {
        // Arrays with fewer than two entries are ignored and the old labels stay, since onDraw
        // reads indexes 0 and 1.
        if (strings != null && strings.length >= 2) {
            this.strings = strings;
            invalidate();
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnClickCheckedListener(OnClickCheckedListener onClickCheckedListener) {
        this.onClickCheckedListener = onClickCheckedListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the default size unless the parent's spec is exact or caps it smaller.
        setMeasuredDimension(resolveSize(defaultWidth, widthMeasureSpec), resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Half the height turns the ends of both the background and the thumb into semicircles;
        // height 64 gives radius 32.
        float radius = height / 2f;

        // 背景
        bgPaint.setColor(bgColor);
        rectF.set(0, 0, width, height);
        canvas.drawRoundRect(rectF, radius, radius, bgPaint);

        // 选中的一半
        bgPaint.setColor(thumbColor);
        // With width 240, checked puts the thumb over 0..120 and unchecked over 120..240.
        if (checked) {
            rectF.set(0, 0, width / 2f, height);
        } else {
            rectF.set(width / 2f, 0, width, height);
        }
        canvas.drawRoundRect(rectF, radius, radius, bgPaint);

        // 文字
        float baseLine = MUtil.getBaseLine(textPaint, height, height);
        // The label under the thumb gets selectedTextColor and the other gets normalTextColor, so
        // the colors swap with checked.
        textPaint.setColor(checked ? selectedTextColor : normalTextColor);
        // A quarter and three quarters of the width are the centers of the two halves, which
        // matches the CENTER alignment set in the constructor; width 240 puts the labels at 60 and
        // 180.
        canvas.drawText(strings[0], width / 4f, baseLine, textPaint);
        textPaint.setColor(checked ? normalTextColor : selectedTextColor);
        canvas.drawText(strings[1], width * 3 / 4f, baseLine, textPaint);
    }

    public interface OnClickCheckedListener {
        /**
         * Receives this view and the state the click asks for, which is the opposite of the
         * current one.
         */
        void onClickChecked(View view, boolean checked);
    }
}
