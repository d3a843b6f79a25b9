/*
 * Draws a sleep-quality radar chart: six concentric pentagon rings, five labels placed around the
 * outermost ring, and a thicker polygon whose vertex distances come from the stored values.
 * onSizeChanged records the view size, and each onDraw recomputes the ring geometry from it. The
 * draw helpers then run in a fixed order, sharing pointList and path as scratch buffers. setValue
 * and setValues replace the values and invalidate the view so it is redrawn.
 */
package com.dorrebex.mh.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.dorrebex.mh.R;
import com.dorrebex.mh.util.MUtil;

import java.util.ArrayList;
import java.util.List;

public class RadarChartView extends View {

    private Paint linePaint;
    private TextPaint textPaint;
    /**
     * Recomputed at the start of every onDraw and read by all the drawing helpers.
     */
    float centerX;
    float centerY;
    private int width;
    private int height;
    private float[] values;
    private Path path = new Path();
    /**
     * Radius of the innermost ring; each following ring is intervalLength (twice this) further
     * out.
     */
    private float initLength;
    private float intervalLength;
    /**
     * Scratch vertex list. Each ring and the value polygon refill it, and drawRadarText reads
     * whatever the last background ring left in it.
     */
    private List<PointF> pointList = new ArrayList<>();
    private float bgLineWidth;
    private float valueLineWidth;
    private int bgLineColor;
    private int valueLineColor;
    private float textHeight;
    /**
     * Label order matches the order of values after setValues remaps them.
     */
    private String[] texts = new String[6];
    private float offset;
    private boolean isCircleRadar = true;

    public RadarChartView(Context context) {
        this(context, null);
    }

    public RadarChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        offset = MUtil.dp2px(context, 10f);
        textHeight = MUtil.dp2px(context, 15f);
        bgLineWidth = MUtil.dp2px(context, 1f);
        valueLineWidth = MUtil.dp2px(context, 3f);
        // The alpha byte is zero here; drawBgRadarLine ORs a per-ring alpha into this color.
        bgLineColor = 0xffffff;
        valueLineColor = 0xff7d55ff;
        texts[0] = context.getString(R.string.text_deep_sleep);
        texts[1] = context.getString(R.string.text_rem);
        texts[2] = context.getString(R.string.text_sleep_duration);
        texts[3] = context.getString(R.string.text_fall_sleep_time);
        texts[4] = context.getString(R.string.text_leave_bed);
        texts[5] = context.getString(R.string.text_snore_count);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(MUtil.sp2px(context, 12f));
        textPaint.setColor(0x7fffffff);
        // All zeros makes valueIsNull true, so no value polygon is drawn until values are set.
        values = new float[]{0, 0, 0, 0, 0, 0};
    }

    /**
     * 求线段的中点坐标
     */
    private PointF calculateCenterPoint(float x1, float y1, float x2, float y2) {
        // Equivalent to the plain average of the two points: (100,50) and (140,80) give startX
        // 100, startY 80, width 40, height 30, so the result is (120,65).
        float startX = Math.min(x1, x2);
        float startY = Math.max(y1, y2);
        float width = Math.abs(x1 - x2);
        float height = Math.abs(y1 - y2);
        return new PointF(startX + width / 2, startY - height / 2);
    }

    // Angles in radians: 0.3141592653589793 is 18 degrees, 0.9424777960769379 is 54 degrees
    private void drawBgRadarLine(Canvas canvas) {
        // Ring i has radius initLength plus i times intervalLength, giving 1, 3, 5, 7, 9 and 11
        // times initLength.
        for (int i = 0; i < 6; i++) {
            pointList.clear();
            float length = initLength + intervalLength * i;
            float x1 = centerX;
            float y1 = centerY - length;
            float x2 = (float) (centerX + length * Math.cos(0.3141592653589793));
            float y2 = (float) (centerY - length * Math.sin(0.3141592653589793));
            // The path starts at the middle of the top-to-upper-right edge, so every pentagon
            // corner, including the top one, sits inside the path where the CornerPathEffect can
            // round it.
            pointList.add(calculateCenterPoint(x1, y1, x2, y2));
            pointList.add(new PointF(x2, y2));
            pointList.add(new PointF((float) (centerX + length * Math.cos(0.9424777960769379)), (float) (centerY + length * Math.sin(0.9424777960769379))));
            pointList.add(new PointF((float) (centerX - length * Math.cos(0.9424777960769379)), (float) (centerY + length * Math.sin(0.9424777960769379))));
            pointList.add(new PointF((float) (centerX - length * Math.cos(0.3141592653589793)), (float) (centerY - length * Math.sin(0.3141592653589793))));
            pointList.add(new PointF(x1, y1));
            linePaint.setPathEffect(new CornerPathEffect(10 * (i + 1)));
            linePaint.setStrokeWidth(bgLineWidth);
            // Alpha is 8*(i+1) percent of 255 with integer division: 20 for the inner ring and 122
            // for the outer ring.
            linePaint.setColor(bgLineColor | ((8 * (i + 1) * 255 / 100) << 24));
            drawLine(canvas);
        }
    }

    private void drawCircleRadar(Canvas canvas) {

    }

    /**
     * Joins the points in list order and closes back to the first point, drawing an outline only
     * because linePaint is set to STROKE.
     */
    private void drawLine(Canvas canvas) {
        path.reset();
        path.moveTo(pointList.get(0).x, pointList.get(0).y);
        for (int i = 1; i < pointList.size(); i++) {
            path.lineTo(pointList.get(i).x, pointList.get(i).y);
        }
        path.close();
        canvas.drawPath(path, linePaint);
    }

    /**
     * Anchors labels on the outer ring's vertices, so it must run right after drawBgRadarLine and
     * before drawValueLine clears pointList. Labels on the right are left-aligned and pushed right
     * by offset; labels on the left are the mirror image.
     */
    private void drawRadarText(Canvas canvas) {
        // 深度睡眠
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(texts[0], pointList.get(5).x, getBaseLine(textPaint, pointList.get(5).y, textHeight), textPaint);
        // REM
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(texts[1], pointList.get(1).x + offset, getBaseLine(textPaint, pointList.get(1).y, textHeight), textPaint);
        // 睡眠时长
        canvas.drawText(texts[2], pointList.get(2).x + offset, getBaseLine(textPaint, pointList.get(2).y + offset, textHeight), textPaint);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // 入睡时间
        canvas.drawText(texts[3], pointList.get(3).x - offset, getBaseLine(textPaint, pointList.get(3).y + offset, textHeight), textPaint);
        // 离床时间
        canvas.drawText(texts[4], pointList.get(4).x - offset, getBaseLine(textPaint, pointList.get(4).y, textHeight), textPaint);
    }

    private void drawValueLine(Canvas canvas) {
        if (valueIsNull()) return;
        pointList.clear();
        // This equals 11 times initLength, the outer ring's radius, so a value of 1 reaches the
        // outer ring and 0 collapses to the center.
        float maxLength = initLength + intervalLength * 5;
        // 深度睡眠
        float deepLength = maxLength * values[0];
        float x1 = centerX;
        float y1 = centerY - deepLength;
        // REM
        float lightLength = maxLength * values[1];
        float x2 = (float) (centerX + lightLength * Math.cos(0.3141592653589793));
        float y2 = (float) (centerY - lightLength * Math.sin(0.3141592653589793));
        pointList.add(calculateCenterPoint(x1, y1, x2, y2));
        pointList.add(new PointF(x2, y2));
        // 睡眠时长
        float durationLength = maxLength * values[2];
        pointList.add(new PointF((float) (centerX + durationLength * Math.cos(0.9424777960769379)), (float) (centerY + durationLength * Math.sin(0.9424777960769379))));
        // 入睡时间
        float onbedLength = maxLength * values[3];
        pointList.add(new PointF((float) (centerX - onbedLength * Math.cos(0.9424777960769379)), (float) (centerY + onbedLength * Math.sin(0.9424777960769379))));
        // 离床时间
        float sleepLength = maxLength * values[4];
        pointList.add(new PointF((float) (centerX - sleepLength * Math.cos(0.3141592653589793)), (float) (centerY - sleepLength * Math.sin(0.3141592653589793))));
        pointList.add(new PointF(x1, y1));

        linePaint.setColor(valueLineColor);
        linePaint.setStrokeWidth(valueLineWidth);
        linePaint.setPathEffect(new CornerPathEffect(50));
        drawLine(canvas);
    }

    /**
     * Treats centerY as the bottom edge of a band viewHeight tall and centers the font's
     * top-to-bottom box in that band. With viewHeight 45, font height 16 and bottom 4, the
     * baseline lands 18.5 above centerY.
     */
    public static float getBaseLine(TextPaint textPaint, float centerY, float viewHeight) {
        float newCenterY = centerY - (viewHeight - (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top)) / 2;
        return newCenterY - textPaint.getFontMetrics().bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outer ring spans 11*initLength above the center and 11*initLength*sin54° below it,
        // so its full height equals the view height minus two text bands. For example, a height of
        // 300 with textHeight 45 gives initLength about 10.55 and centerY about 161, and the
        // lowest vertices sit near 255.
        initLength = (height - textHeight * 2) / (float) (11 * (1 + Math.sin(0.9424777960769379)));
        intervalLength = initLength * 2;
        centerX = width / 2;
        centerY = textHeight + initLength * 11;
        drawBgRadarLine(canvas);
        drawRadarText(canvas);
        drawValueLine(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    /**
     * Colour and width setters do not invalidate, so their changes appear on the next redraw.
     */
    public void setBgLineColor(int bgLineColor) {
        this.bgLineColor = bgLineColor;
    }

    public void setBgLineWidth(float bgLineWidth) {
        this.bgLineWidth = bgLineWidth;
    }

    /**
     * The array is cloned so that later edits to the caller's array do not change the chart.
     */
    public void setValue(float... values) {
        this.values = values.clone();
        invalidate();
    }

    /**
     * 按调用方的顺序设置数值：
     * 5个值为 深度睡眠、REM、睡眠时长、入睡时间、离床时间；
     * 6个值为 深度睡眠、REM、打鼾次数、睡眠时长、离床时间、入睡时间。
     * 统一转换为texts的顺序（深度睡眠、REM、睡眠时长、入睡时间、离床时间、打鼾次数）
     */
    public void setValues(float... values) {
        // For example, setValues(a,b,c,d,e,f) stores {a,b,d,f,e,c}; any other length is stored as
        // given.
        if (values.length == 6) {
            setValue(values[0], values[1], values[3], values[5], values[4], values[2]);
        } else {
            setValue(values);
        }
    }

    public void setValueLineColor(int valueLineColor) {
        this.valueLineColor = valueLineColor;
    }

    public void setValueLineWidth(float valueLineWidth) {
        this.valueLineWidth = valueLineWidth;
    }

    /**
     * Returns true for null, for an empty array (setValue called with no arguments), or when every
     * entry is exactly zero.
     */
    public boolean valueIsNull() {
        if (values == null) {
            return true;
        }
        if (values.length == 0) {
            return true;
        }
        int count = 0;
        for (float value : values) {
            if (value == 0f) {
                count++;
            }
        }
        if (count == values.length) {
            return true;
        }
        return false;
    }
}
