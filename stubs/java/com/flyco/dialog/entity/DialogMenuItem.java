package com.flyco.dialog.entity;

/** Stands in for the dialog library's list item DialogMenuItem (zone/AcSet): a text and an icon (0 = none). */
public class DialogMenuItem {
    public String text;
    public int iconRes;

    public DialogMenuItem(String text, int iconRes) {
        this.text = text;
        this.iconRes = iconRes;
    }
}
