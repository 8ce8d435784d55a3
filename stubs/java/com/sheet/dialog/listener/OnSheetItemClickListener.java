package com.sheet.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

/** Stands in for the sheet dialog library's item listener (zone/AcUser). */
public interface OnSheetItemClickListener {
    void onItemClick(AdapterView<?> parent, View view, int which, long id);
}
