package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

/** Stands in for MPAndroidChart's BarChart (zone/FmScoreSend, FmScoreReceive): bars, axis labels and values. */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean drawBarShadow, drawValueAboveBar = true;
    private float xMin, xMax, yMin, yMax;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean draw) {
        drawBarShadow = draw;
    }

    public void setDrawValueAboveBar(boolean above) {
        drawValueAboveBar = above;
    }

    public float getLowestVisibleX() {
        return xMin;
    }

    public float getHighestVisibleX() {
        return xMax;
    }

    private float px(float x) {
        return content.left + (x - xMin + 0.5f) / (xMax - xMin + 1) * content.width();
    }

    private float py(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    /** Fills bounds with the bar of the entry (pixels). */
    public void getBarBounds(BarEntry e, RectF bounds) {
        float half = data.barWidth / 2;
        bounds.set(px(e.getX() - half), py(e.getY() * phase), px(e.getX() + half), py(Math.max(yMin, 0)));
    }

    /** Where the entry's value is drawn (pixels). */
    public MPPointF getPosition(Entry e, YAxis.AxisDependency axis) {
        return new MPPointF(px(e.getX()), py(e.getY()));
    }

    @Override
    protected void legendEntries(List<String> labels, List<Integer> colors) {
        // This stub gives one legend entry per set, in its first colour; MPAndroidChart lists
        // every colour of a multi-colour set and labels only the last.
        for (int s = 0; s < data.getDataSetCount(); s++) {
            labels.add(data.getDataSetByIndex(s).getLabel());
            colors.add(data.getDataSetByIndex(s).getColor(0));
        }
    }

    @Override
    protected void drawChart(Canvas canvas) {
        int count = 0;
        float lo = Float.MAX_VALUE, hi = -Float.MAX_VALUE;
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++)
            for (BarEntry e : data.getDataSetByIndex(s).getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                lo = Math.min(lo, e.getY());
                hi = Math.max(hi, e.getY());
                count++;
            }
        if (count == 0) {
            xMin = xMax = lo = 0;
            hi = 1;
        }
        // Without a set minimum, the axis here starts at 0 or at the lowest value, whichever is
        // lower; MPAndroidChart instead pads below the lowest value by the axis's bottom space.
        yMin = axisLeft.axisMinimum != null ? axisLeft.axisMinimum : Math.min(0, lo);
        yMax = hi + (hi - yMin) * axisLeft.spaceTop / 100f;
        if (yMax <= yMin) yMax = yMin + 1;

        // y labels at a round step; their width and the x labels' height come off the content
        int n = Math.max(axisLeft.labelCount, 2);
        double raw = (yMax - yMin) / (n - 1), mag = Math.pow(10, Math.floor(Math.log10(raw))), r = raw / mag;
        double step = Math.max((r > 5 ? 10 : r > 2 ? 5 : r > 1 ? 2 : 1) * mag, axisLeft.granularity);
        List<Float> ys = new ArrayList<>();
        for (double y = Math.ceil(yMin / step) * step; y <= yMax + 1e-6; y += step) ys.add((float) y);
        paint.setTextSize(dp(axisLeft.textSize));
        paint.setTypeface(axisLeft.typeface);
        float labelWidth = 0;
        for (float y : ys) labelWidth = Math.max(labelWidth, paint.measureText(axisLeft.label(y)));
        if (axisLeft.enabled) content.left += labelWidth + dp(6);
        if (axisRight.enabled) content.right -= labelWidth + dp(6);
        paint.setTextSize(dp(xAxis.textSize));
        if (xAxis.enabled) content.bottom -= paint.getFontSpacing() + dp(xAxis.yOffset);

        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        paint.setColor(Color.GRAY);
        paint.setTextSize(dp(axisLeft.textSize));
        for (float y : ys) {
            float yp = py(y);
            if (axisLeft.drawGridLines) canvas.drawLine(content.left, yp, content.right, yp, paint);
            if (axisLeft.enabled) {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(axisLeft.label(y), content.left - dp(4), yp + paint.getTextSize() / 3, paint);
            }
            if (axisRight.enabled) {
                paint.setTextAlign(Paint.Align.LEFT);
                // The right axis reuses the left axis's values and formatter in this stub; in
                // MPAndroidChart the right axis is scaled and formatted on its own.
                canvas.drawText(axisLeft.label(y), content.right + dp(4), yp + paint.getTextSize() / 3, paint);
            }
        }
        canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        if (xAxis.enabled) {
            paint.setTextSize(dp(xAxis.textSize));
            paint.setTypeface(xAxis.typeface);
            paint.setTextAlign(Paint.Align.CENTER);
            float xStep = Math.max(xAxis.granularity > 0 ? xAxis.granularity : 1, (float) Math.ceil((xMax - xMin) / Math.max(xAxis.labelCount, 1)));
            for (float x = xMin; x <= xMax + 1e-6; x += xStep) {
                if (xAxis.drawGridLines) canvas.drawLine(px(x), content.top, px(x), content.bottom, paint);
                canvas.drawText(xAxis.label(x), px(x), content.bottom + dp(xAxis.yOffset) + paint.getTextSize(), paint);
            }
        }

        RectF bar = new RectF();
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            List<BarEntry> values = set.getValues();
            for (int k = 0; k < values.size(); k++) {
                BarEntry e = values.get(k);
                getBarBounds(e, bar);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(bar.left, content.top, bar.right, content.bottom, paint);
                }
                paint.setColor(set.getColor(k));
                canvas.drawRect(bar, paint);
                // Values are drawn here while the entry count is at most the limit; MPAndroidChart
                // draws them only while the count is below the limit times the zoom.
                if (count > maxVisibleValueCount) continue;
                paint.setColor(data.valueTextColor);
                paint.setTextSize(dp(data.valueTextSize));
                paint.setTypeface(data.valueTypeface);
                paint.setTextAlign(Paint.Align.CENTER);
                float ty = drawValueAboveBar ? bar.top - dp(4) : bar.top + paint.getTextSize() + dp(2);
                canvas.drawText(data.format(e.getY(), e, s), bar.centerX(), ty, paint);
            }
        }
    }
}
