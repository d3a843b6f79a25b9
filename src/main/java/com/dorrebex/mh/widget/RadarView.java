/*
 * Draws a five-axis radar chart: six nested background pentagons, five text labels around the
 * outer one, and a value pentagon whose vertices lie along the same axes. Geometry is rebuilt on
 * each draw from the size captured in onSizeChanged, with the height fitted so the largest ring
 * and its labels fill the view. The shared points list carries each polygon's vertices into
 * drawPolygon and also hands the outermost ring's vertices to drawLabels. Values from setValue are
 * fractions of the outermost ring's radius, in the order top, upper right, lower right, lower
 * left, upper left.
 */
package com.dorrebex.mh.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.dorrebex.mh.R;
import com.dorrebex.mh.util.MUtil;

import java.util.ArrayList;
import java.util.List;

public class RadarView extends View {

    /**
     * Holds six vertices per polygon: the midpoint of the top edge, then the upper-right,
     * lower-right, lower-left, upper-left and top vertices.
     */
    private List<PointF> points = new ArrayList<>();

    private Path polygonPath = new Path();

    private String[] labels = new String[5];
    private float labelOffset;
    private float labelMargin;

    private int viewWidth, viewHeight;
    private float radiusUnit;

    float centerX, centerY;

    private float[] values;
    private float bgLineWidth, valueLineWidth;
    /**
     * Set in onDraw to twice radiusUnit, so ring i has radius radiusUnit times (1 + 2i): 1, 3, 5,
     * 7, 9, 11.
     */
    private float ringStep;
    private int bgLineColor, valueLineColor;

    private Paint linePaint;
    private TextPaint textPaint;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        labelOffset = MUtil.dp2px(context, 10f);
        labelMargin = MUtil.dp2px(context, 15f);

        bgLineWidth = MUtil.dp2px(context, 1f);
        valueLineWidth = MUtil.dp2px(context, 3f);
        // Only the RGB part is used as is; each ring ORs its own alpha into it in drawBgRings.
        bgLineColor = 0x00FFFFFF;
        valueLineColor = 0xFF7D55FF;

        labels[0] = context.getString(R.string.text_deep_sleep);
        labels[1] = context.getString(R.string.text_rem);
        labels[2] = context.getString(R.string.text_sleep_duration);
        labels[3] = context.getString(R.string.text_fall_sleep_time);
        labels[4] = context.getString(R.string.text_leave_bed);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(MUtil.sp2px(context, 12f));
        textPaint.setColor(0x7FFFFFFF);
        values = new float[5];
        values[0] = 0;
        values[1] = 0;
        values[2] = 0;
        values[3] = 0;
        values[4] = 0;
    }

    /**
     * Returns the baseline that vertically centres text inside a box of height textHeight around
     * centerY, e.g. textHeight 45 with font top -30 and bottom 10 gives centerY - 2.5 - 10.
     */
    public static float textBaselineY(TextPaint paint, float centerY, float textHeight) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baselineHeight = textHeight - (metrics.bottom - metrics.top);
        return centerY - baselineHeight / 2 - metrics.bottom;
    }

    /**
     * Returns the plain midpoint of the two points: the smaller x plus half the x distance and the
     * larger y minus half the y distance.
     */
    private PointF midPoint(float x1, float y1, float x2, float y2) {
        float topX = Math.min(x1, x2);
        float topY = Math.max(y1, y2);
        float dx = Math.abs(x1 - x2);
        float dy = Math.abs(y1 - y2);
        return new PointF(topX + dx / 2, topY - dy / 2);
    }

    private void drawBgRings(Canvas canvas) {
        // Each iteration overwrites points, so after the loop it holds the outermost ring (i = 5),
        // which drawLabels relies on.
        for (int i = 0; i < 6; i++) {
            points.clear();
            float r = radiusUnit + ringStep * i;
            float x4pos = centerX, y4pos = centerY - r;
            // Axes sit 72 degrees apart: top (90), upper right (18 = PI/10), lower right and lower
            // left (54 degrees below the horizontal), upper left (162).
            float x5pos = (float) (centerX + Math.cos(Math.PI / 10) * r), y5pos = (float) (centerY - Math.sin(Math.PI / 10) * r);
            // The path begins midway along the top-right edge, so the top vertex is an inner
            // corner of the path rather than its start point, where the corner rounding might not
            // be applied.
            points.add(midPoint(x4pos, y4pos, x5pos, y5pos));
            points.add(new PointF(x5pos, y5pos));
            points.add(new PointF((float) (centerX + Math.cos(Math.PI / 30 * 9) * r), (float) (centerY + Math.sin(Math.PI / 30 * 9) * r)));
            points.add(new PointF((float) (centerX - Math.cos(Math.PI / 30 * 9) * r), (float) (centerY + Math.sin(Math.PI / 30 * 9) * r)));
            points.add(new PointF((float) (centerX - Math.cos(Math.PI / 10) * r), (float) (centerY - Math.sin(Math.PI / 10) * r)));
            points.add(new PointF(x4pos, y4pos));
            linePaint.setPathEffect(new CornerPathEffect(10 + 10 * i));

            linePaint.setStrokeWidth(bgLineWidth);
            // Alpha grows with the ring index: (255 * 8(i+1) / 100) << 24 gives 20 for the inner
            // ring and 122 for the outer one, ORed onto the base colour.
            linePaint.setColor(bgLineColor | 255 * (8 * (i + 1)) / 100 << 24);
            drawPolygon(canvas);
        }
    }

    /**
     * Positions come from points, so this must run after drawBgRings and before drawValues clears
     * the list.
     */
    private void drawLabels(Canvas canvas) {
        //深度睡眠
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(labels[0], points.get(5).x, textBaselineY(textPaint, points.get(5).y, labelMargin), textPaint);

        //REM
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(labels[1], points.get(1).x + labelOffset, textBaselineY(textPaint, points.get(1).y, labelMargin), textPaint);

        //睡眠时长
        canvas.drawText(labels[2], points.get(2).x + labelOffset, textBaselineY(textPaint, points.get(2).y + labelOffset, labelMargin), textPaint);

        textPaint.setTextAlign(Paint.Align.RIGHT);
        //入睡时间
        canvas.drawText(labels[3], points.get(3).x - labelOffset, textBaselineY(textPaint, points.get(3).y + labelOffset, labelMargin), textPaint);

        //清醒时间
        canvas.drawText(labels[4], points.get(4).x - labelOffset, textBaselineY(textPaint, points.get(4).y, labelMargin), textPaint);
    }

    /**
     * Each vertex sits at value times the outer ring radius along its axis, e.g. value 0.5 on an
     * 11-unit outer ring lands on 5.5 units.
     */
    private void drawValues(Canvas canvas) {
        if (hasNoValues()) {
            return;
        }
        points.clear();
        // radius of the outermost ring
        float bigR = radiusUnit + ringStep * 5;
        // Reads values[0] to values[4], so any non-empty, non-zero array passed to setValue needs
        // at least five entries.
        float valR = bigR * values[0];
        float x4pos = centerX, y4pos = centerY - valR;
        valR = bigR * values[1];
        float x5pos = (float) (centerX + Math.cos(Math.PI / 10) * valR), y5pos = (float) (centerY - valR * Math.sin(Math.PI / 10));
        points.add(midPoint(x4pos, y4pos, x5pos, y5pos));
        points.add(new PointF(x5pos, y5pos));
        valR = bigR * values[2];
        points.add(new PointF((float) (centerX + Math.cos(Math.PI / 30 * 9) * valR), (float) (centerY + valR * Math.sin(Math.PI / 30 * 9))));
        valR = bigR * values[3];
        points.add(new PointF((float) (centerX - Math.cos(Math.PI / 30 * 9) * valR), (float) (centerY + valR * Math.sin(Math.PI / 30 * 9))));
        valR = bigR * values[4];
        points.add(new PointF((float) (centerX - Math.cos(Math.PI / 10) * valR), (float) (centerY - valR * Math.sin(Math.PI / 10))));
        points.add(new PointF(x4pos, y4pos));

        linePaint.setColor(valueLineColor);
        linePaint.setStrokeWidth(valueLineWidth);
        linePaint.setPathEffect(new CornerPathEffect(50));
        drawPolygon(canvas);
    }

    private void drawPolygon(Canvas canvas) {
        polygonPath.reset();
        polygonPath.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            polygonPath.lineTo(points.get(i).x, points.get(i).y);
        }
        polygonPath.close();
        canvas.drawPath(polygonPath, linePaint);
    }

    /**
     * True for a null or empty array, or when every entry equals zero; in that case no value
     * polygon is drawn.
     */
    public boolean hasNoValues() {
        if (values == null) {
            return true;
        }
        if (values.length == 0) {
            return true;
        }
        int zeroCount = 0;
        for (float v : values) {
            if (v == 0) {
                zeroCount++;
            }
        }
        if (zeroCount == values.length) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The outermost ring has a radius of 11 units; its top vertex and lower vertices
        // must fit into the height left between the label margins.
        radiusUnit = (viewHeight - labelMargin * 2) / (float) (11 * (1 + Math.sin(Math.PI / 30 * 9)));
        // Worked example: height 400 px and label margin 45 px leave 310 px; 11 * (1 + sin 54°) is
        // about 19.9, so radiusUnit is about 15.6 px and the outer ring is about 171 px.
        ringStep = radiusUnit * 2;
        centerX = viewWidth / 2;
        centerY = labelMargin + radiusUnit * 11;

        // The order matters: labels read the points left by the last background ring, and
        // drawValues replaces them afterwards.
        drawBgRings(canvas);
        drawLabels(canvas);
        drawValues(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    public void setBgLineColor(int bgLineColor) {
        this.bgLineColor = bgLineColor;
    }

    public void setBgLineWidth(float bgLineWidth) {
        this.bgLineWidth = bgLineWidth;
    }

    public void setValue(float... values) {
        // The array is cloned, so later changes to the caller's array do not alter the chart.
        this.values = values.clone();
        invalidate();
    }

    public void setValueLineColor(int valueLineColor) {
        this.valueLineColor = valueLineColor;
    }

    public void setValueLineWidth(float valueLineWidth) {
        this.valueLineWidth = valueLineWidth;
    }
}
