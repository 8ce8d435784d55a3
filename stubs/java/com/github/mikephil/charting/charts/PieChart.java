package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * Stands in for MPAndroidChart's PieChart (zone/FmScoreScore): slices, a hole with a centre text, and
 * each slice's value and label. It is not rotated or flung by touch.
 */
public class PieChart extends Chart<PieData> {
    private boolean usePercentValues, drawHole = true, drawCenterText = true;
    private CharSequence centerText;
    private Typeface centerTypeface, entryLabelTypeface;
    private int holeColor = Color.WHITE, transparentCircleColor = Color.WHITE, transparentCircleAlpha = 100;
    private int entryLabelColor = Color.WHITE;
    private float holeRadius = 50, transparentCircleRadius = 55, rotationAngle = 270, entryLabelTextSize = 13;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Values are shown as percentages of the total. */
    public void setUsePercentValues(boolean percent) { usePercentValues = percent; }
    /**
     * The coefficient is ignored here. In MPAndroidChart it sets how quickly a flung pie slows its
     * spin.
     */
    public void setDragDecelerationFrictionCoef(float coef) { }
    public void setCenterText(CharSequence text) { centerText = text; }
    public void setCenterTextTypeface(Typeface typeface) { centerTypeface = typeface; }
    public void setDrawHoleEnabled(boolean draw) { drawHole = draw; }
    public void setHoleColor(int color) { holeColor = color; }
    public void setTransparentCircleColor(int color) { transparentCircleColor = color; }
    public void setTransparentCircleAlpha(int alpha) { transparentCircleAlpha = alpha; }
    /** Hole radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) { holeRadius = percent; }
    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }
    public void setDrawCenterText(boolean draw) { drawCenterText = draw; }
    /** Angle (degrees) where the first slice starts. */
    public void setRotationAngle(float angle) { rotationAngle = angle; }
    /**
     * The flag is ignored here. In MPAndroidChart, false stops the user from turning the pie by
     * touch.
     */
    public void setRotationEnabled(boolean enabled) { }
    public void setEntryLabelColor(int color) { entryLabelColor = color; }
    public void setEntryLabelTypeface(Typeface typeface) { entryLabelTypeface = typeface; }
    /** Entry label text size (dp). */
    public void setEntryLabelTextSize(float size) { entryLabelTextSize = size; }

    @Override
    protected void legendEntries(List<String> labels, List<Integer> colors) {
        PieDataSet set = data.getDataSetByIndex(0);
        for (int k = 0; k < set.getValues().size(); k++) {
            labels.add(set.getValues().get(k).getLabel());
            colors.add(set.getColor(k));
        }
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = data.getDataSetByIndex(0);
        List<PieEntry> values = set.getValues();
        float total = 0;
        for (PieEntry e : values) total += e.getY();
        float radius = Math.min(content.width(), content.height()) / 2f - dp(set.selectionShift);
        if (radius <= 0) return;
        float cx = content.centerX(), cy = content.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float[] sweeps = new float[values.size()];
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int k = 0; k < sweeps.length; k++) {
            sweeps[k] = total > 0 ? values.get(k).getY() / total * 360f * phase : 0;
            paint.setColor(set.getColor(k));
            canvas.drawArc(oval, angle, sweeps[k], true, paint);
            angle += sweeps[k];
        }
        if (set.sliceSpace > 0 && sweeps.length > 1) {
            paint.setColor(holeColor);
            paint.setStrokeWidth(dp(set.sliceSpace));
            angle = rotationAngle;
            for (float sweep : sweeps) {
                double a = Math.toRadians(angle);
                canvas.drawLine(cx, cy, cx + radius * (float) Math.cos(a), cy + radius * (float) Math.sin(a), paint);
                angle += sweep;
            }
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
        float labelRadius = drawHole ? radius * (1 + holeRadius / 100f) / 2 : radius * 0.7f;
        angle = rotationAngle;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int k = 0; k < sweeps.length; k++) {
            PieEntry e = values.get(k);
            double mid = Math.toRadians(angle + sweeps[k] / 2);
            angle += sweeps[k];
            if (e.getY() <= 0) continue;
            float x = cx + labelRadius * (float) Math.cos(mid), y = cy + labelRadius * (float) Math.sin(mid);
            paint.setColor(data.valueTextColor);
            paint.setTextSize(dp(data.valueTextSize));
            paint.setTypeface(data.valueTypeface);
            canvas.drawText(data.format(usePercentValues ? e.getY() / total * 100f : e.getY(), e, 0), x, y, paint);
            paint.setColor(entryLabelColor);
            paint.setTextSize(dp(entryLabelTextSize));
            paint.setTypeface(entryLabelTypeface);
            canvas.drawText(e.getLabel(), x, y + paint.getFontSpacing(), paint);
        }
        if (drawHole && drawCenterText && centerText != null) {
            TextPaint tp = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            tp.setTextSize(dp(12));
            tp.setTypeface(centerTypeface);
            int w = (int) Math.max(1, radius * holeRadius / 100f * 1.6f);
            StaticLayout layout = new StaticLayout(centerText, tp, w, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(cx - w / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
