/*
 * Draws one calendar day cell: the day number near the top and, when a score is set, a coloured
 * circle three quarters down with the score and an optional star at its top-left. setDayAndScore
 * or setText picks the day colour from the weekend and current-month flags and the circle colour
 * from score thresholds, then redraws. setOnScoreBallClickListener has to be called before
 * setDayAndScore for a positive score to make the cell clickable. A score of -1, the starting
 * value, means no score, and only the day number is drawn.
 */
package com.dorrebex.mh.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.entity.DayScoreBean;
import com.dorrebex.mh.ui.other.OnScoreBallClickListener;
import com.dorrebex.mh.util.ImageUtil;
import com.dorrebex.mh.util.MUtil;

/**
 * DIY 月日历的一天显示控件
 */

public class DayTextView extends View {

    private OnScoreBallClickListener mOnScoreBallClickListener;

    private int day;

    /**
     * -1 means no score; onDraw then stops after the day number.
     */
    private int score = -1;

    private boolean isBestScore = false;

    private Bitmap bestStar;

    private int dayTextColor;

    private int scoreTextColor;

    private int dayTextSize;

    private int scoreTextSize;

    /**
     * Circle colours for high, middle and low scores, chosen by getLayerColor.
     */
    private int color_hig;

    private int color_mid;

    private int color_low;

    private int layerRadius;

    private int layerColor;

    /**
     * Day number colours read only by setText, so changing them has effect at the next setText or
     * setDayAndScore call.
     */
    private int work_day_color;

    private int weekend_color;

    private int other_month_color;

    private int width;

    private int height;

    private int defaultWidth;

    private int defaultHeight;

    private android.text.TextPaint textPaint;

    private android.graphics.Paint layerPaint;

    public DayTextView(Context context) {
        this(context, null);
    }

    public DayTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public DayTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes come from the SleepEvaluateCalendar styleable; any not set in XML fall back
        // to the colours, sizes and star icon given here.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SleepEvaluateCalendar, defStyleAttr, 0);

        dayTextColor = a.getColor(R.styleable.SleepEvaluateCalendar_day_textColor, getResources().getColor(R.color.white));
        scoreTextColor = a.getColor(R.styleable.SleepEvaluateCalendar_score_textColor, getResources().getColor(R.color.white));
        dayTextSize = a.getDimensionPixelSize(R.styleable.SleepEvaluateCalendar_day_textSize, MUtil.sp2px(context, 12));
        scoreTextSize = a.getDimensionPixelSize(R.styleable.SleepEvaluateCalendar_score_textSize, MUtil.sp2px(context, 13));

        color_hig = a.getColor(R.styleable.SleepEvaluateCalendar_color_hig, getResources().getColor(R.color.purple_3));
        color_mid = a.getColor(R.styleable.SleepEvaluateCalendar_color_mid, getResources().getColor(R.color.purple_5));
        color_low = a.getColor(R.styleable.SleepEvaluateCalendar_color_low, getResources().getColor(R.color.grey_3));

        layerRadius = a.getInt(R.styleable.SleepEvaluateCalendar_layer_radius, MUtil.dp2px(context, 13));

        int bestScore = a.getResourceId(R.styleable.SleepEvaluateCalendar_best_score_icon, R.drawable.ic_best_star);
        a.recycle();

        work_day_color = getResources().getColor(R.color.white);// 平日的字体颜色
        weekend_color = getResources().getColor(R.color.purple_3); // 周六周日周末的字体颜色
        other_month_color = getResources().getColor(R.color.white_half); // 其他月（第一排和最后一排）的字体颜色

        // Until a score is set, the circle uses the middle colour.
        layerColor = color_mid;

        defaultWidth = MUtil.dp2px(context, 48);
        defaultHeight = MUtil.dp2px(context, 67);

        bestStar = ImageUtil.getBitmapFromDrawable(context, bestScore);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);

        layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        layerPaint.setStyle(Paint.Style.FILL);
    }

    private void setText(int day, int score, boolean isWeekend, boolean isCurrMonth, boolean isBestScore) {
        this.day = day;
        this.score = score;
        this.isBestScore = isBestScore;

        if (isCurrMonth) {// 本月
            // Days of other months get one colour whether or not they fall on a weekend.
            dayTextColor = isWeekend ? weekend_color : work_day_color;// 周末和平日的颜色区别
        } else { //其他月
            dayTextColor = other_month_color;
        }

        // The circle colour follows the new score, replacing any colour given through
        // setLayerColor.
        layerColor = getLayerColor();

        invalidate();
    }

    public int getLayerColor() {
        // 86 and above is high, 74 and below low, 75 to 85 middle, so 85 stays middle. A score of
        // -1 maps to low but is never drawn.
        if (score > 85) {
            return color_hig;
        } else if (score < 75) {
            return color_low;
        } else {
            return color_mid;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setColor(dayTextColor);
        textPaint.setTextSize(dayTextSize);

        canvas.drawText(String.valueOf(day), width / 2, MUtil.getBaseLine(textPaint, height / 2, height / 2), textPaint);

        if (score == -1) {
            return;
        }

        layerPaint.setColor(layerColor);
        // The circle is centred at three quarters of the height. The star bitmap's top-left corner
        // goes at the top-left of the circle's bounding square.
        canvas.drawCircle(width / 2, height * 3f / 4, layerRadius, layerPaint);

        if (isBestScore) {
            canvas.drawBitmap(bestStar, (width / 2) - layerRadius, (height * 3f / 4) - layerRadius, null);
        }

        // The score is drawn over the circle, in the lower half, with the score size and colour.
        textPaint.setColor(scoreTextColor);
        textPaint.setTextSize(scoreTextSize);
        canvas.drawText(String.valueOf(score), width / 2, MUtil.getBaseLine(textPaint, height, height / 2), textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Both AT_MOST or both UNSPECIFIED give the 48dp by 67dp defaults. Otherwise a non-EXACTLY
        // width uses the default width with the given height, and a non-EXACTLY height uses the
        // given width with the default height. When both are EXACTLY no branch matches and the
        // size from super.onMeasure stays.
        if ((widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST)
                || (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED)) {
            setMeasuredDimension(defaultWidth, defaultHeight);
        } else if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            setMeasuredDimension(defaultWidth, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED){
            setMeasuredDimension(widthSize, defaultHeight);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    public void setBestScore(boolean bestScore) {
        isBestScore = bestScore;
        invalidate();
    }

    public void setBestStart(Bitmap bitmap) {
        bestStar = bitmap;
        invalidate();
    }

    public void setDay(int day) {
        this.day = day;
        invalidate();
    }

    public void setDayAndScore(final DayScoreBean ds) {
        if (ds == null) {
            return;
        }
        setText(ds.getDay(), ds.getScore(), ds.isWeekend(), ds.isCurrMonth(), ds.isBestScore());

        // A click listener is attached only for a positive score and only if one was registered
        // beforehand; it reports the bean's date.
        if (ds.getScore() > 0) {
            if (mOnScoreBallClickListener != null) {
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnScoreBallClickListener.onClick(ds.getDate());
                    }
                });
            }
        }
    }

    public void setDayColors(int work_day_color, int weekend_color, int other_month_color) {
        this.work_day_color = work_day_color;
        this.weekend_color = weekend_color;
        this.other_month_color = other_month_color;
        invalidate();
    }

    public void setDayTextColor(int dayTextColor) {
        this.dayTextColor = dayTextColor;
        invalidate();
    }

    public void setDayTextSize(int dayTextSize) {
        // There is no invalidate here, so the new size shows at the next redraw.
        this.dayTextSize = dayTextSize;
    }

    /**
     * The colour holds until the next setScore or setText, which recompute it from the score.
     */
    public void setLayerColor(int layerColor) {
        this.layerColor = layerColor;
        invalidate();
    }

    public void setLayerRadius(int layerRadius) {
        this.layerRadius = layerRadius;
        invalidate();
    }

    public void setOnScoreBallClickListener(OnScoreBallClickListener mOnScoreBallClickListener) {
        this.mOnScoreBallClickListener = mOnScoreBallClickListener;
    }

    public void setScore(int score) {
        this.score = score;

        layerColor = getLayerColor();
        invalidate();
    }

    public void setScoreTextColor(int scoreTextColor) {
        this.scoreTextColor = scoreTextColor;
        invalidate();
    }

    public void setScoreTextSize(int scoreTextSize) {
        this.scoreTextSize = scoreTextSize;
    }

    public void setTextColors(int dayTextColor, int scoreTextColor) {
        this.dayTextColor = dayTextColor;
        this.scoreTextColor = scoreTextColor;
        invalidate();
    }

    public void setTextSizes(int dayTextSize, int scoreTextSize) {
        this.dayTextSize = dayTextSize;
        this.scoreTextSize = scoreTextSize;
        invalidate();
    }
}
