package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for MPAndroidChart's Chart (zone/FmScore*): a plain view that keeps its data and draws it
 * (the no-data text, the legend, then the chart part of the subclass). Taps are not handled: no value
 * is ever picked, so the selection listener is only kept.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected T data;
    protected String noDataText = "No chart data available.";
    /**
     * The description is kept but never drawn in this stub, while MPAndroidChart draws its text in
     * the bottom right corner when it is enabled.
     */
    protected final Description description = new Description();
    protected final Legend legend = new Legend();
    protected OnChartValueSelectedListener selectionListener;
    protected boolean highlightPerTap = true;
    protected final float[] extraOffsets = new float[4];
    protected float phase = 1f;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF content = new RectF();

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    /** Extra space around the chart (dp). */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    /** Draws the values in, growing over the given times (ms). */
    public void animateXY(int durationX, int durationY) {
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        // A single phase runs for the longer time here; MPAndroidChart runs separate x and y
        // phases, each for its own duration.
        anim.setDuration(Math.max(durationX, durationY));
        anim.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        anim.start();
    }

    /** Highlights the given values (null: none); nothing is drawn highlighted here. */
    public void highlightValues(Highlight[] highlights) {
        invalidate();
    }

    /** The data changed. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    protected float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    /** Labels and colours of the legend. */
    protected abstract void legendEntries(List<String> labels, List<Integer> colors);

    /** Draws the chart part inside content. */
    protected abstract void drawChart(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setTypeface(null);
        paint.setTextAlign(Paint.Align.CENTER);
        if (data == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(dp(12));
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        content.set(getPaddingLeft() + dp(extraOffsets[0]), getPaddingTop() + dp(extraOffsets[1]),
                getWidth() - getPaddingRight() - dp(extraOffsets[2]), getHeight() - getPaddingBottom() - dp(extraOffsets[3]));
        if (legend.enabled) drawLegend(canvas);
        drawChart(canvas);
    }

    private void drawLegend(Canvas canvas) {
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        legendEntries(labels, colors);
        paint.setTextSize(dp(legend.textSize));
        paint.setTypeface(legend.typeface);
        paint.setTextAlign(Paint.Align.LEFT);
        float form = dp(legend.formSize), gap = dp(4), line = Math.max(form, paint.getFontSpacing());
        boolean vertical = legend.orientation == Legend.LegendOrientation.VERTICAL;
        float[] widths = new float[labels.size()];
        float width = 0, height = vertical ? 0 : line;
        for (int k = 0; k < widths.length; k++) {
            widths[k] = form + gap + paint.measureText(labels.get(k));
            if (vertical) {
                width = Math.max(width, widths[k]);
                height += line + dp(legend.yEntrySpace);
            } else width += widths[k] + dp(legend.xEntrySpace);
        }
        boolean right = legend.horizontal == Legend.LegendHorizontalAlignment.RIGHT;
        boolean top = legend.vertical == Legend.LegendVerticalAlignment.TOP;
        float x = right ? content.right - width : content.left;
        float y = top ? content.top + dp(legend.yOffset) : content.bottom - height - dp(legend.yOffset);
        for (int k = 0; k < widths.length; k++) {
            paint.setColor(colors.get(k));
            canvas.drawRect(x, y + (line - form) / 2, x + form, y + (line + form) / 2, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(labels.get(k), x + form + gap, y + line - paint.descent(), paint);
            if (vertical) y += line + dp(legend.yEntrySpace);
            else x += widths[k] + dp(legend.xEntrySpace);
        }
        if (legend.drawInside) return;
        if (vertical && right) content.right -= width + dp(legend.xEntrySpace);
        else if (vertical) content.left += width + dp(legend.xEntrySpace);
        else if (top) content.top += height + dp(legend.yOffset);
        else content.bottom -= height + dp(legend.yOffset);
    }
}
