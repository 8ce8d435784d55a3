package com.github.mikephil.charting.components;

/** Stands in for MPAndroidChart's XAxis (zone/FmScoreSend, FmScoreReceive); labels below the bars. */
public class XAxis extends AxisBase {
    public enum XAxisPosition {BOTTOM}

    public XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
