package com.flyco.dialog.listener;

import android.widget.AdapterView;
import android.view.View;

/** Stands in for the dialog library's item-click listener OnOperItemClickL (list dialog and action sheet). */
public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
