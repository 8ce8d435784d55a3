package com.github.mikephil.charting.components;

/** Stands in for MPAndroidChart's Description (zone/FmScore*): a chart's description, which has no text here. */
public class Description extends ComponentBase {
}
