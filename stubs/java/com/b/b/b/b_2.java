package com.b.b.b;

import android.widget.AdapterView;
import android.view.View;

/** Stands in for the dialog library's item-click listener com.b.b.b.b_2 (list dialog and action sheet). */
public interface b_2 {
    void a(AdapterView<?> parent, View view, int position, long id);
}
