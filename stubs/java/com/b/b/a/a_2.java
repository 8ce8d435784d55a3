package com.b.b.a;

/** Stands in for the dialog library's list item com.b.b.a.a_2 (zone/AcSet): a text and an icon (0 = none). */
public class a_2 {
    public String text;
    public int iconRes;

    public a_2(String text, int iconRes) {
        this.text = text;
        this.iconRes = iconRes;
    }
}
