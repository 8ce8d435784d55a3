package com.sheet.dialog.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.sheet.dialog.listener.OnSheetItemClickListener;

import standin.ColumnDialog;

/** Stands in for the sheet dialog library's ListSheetDialog (zone/AcUser): a list at the bottom of the screen. */
public class ListSheetDialog extends ColumnDialog {
    private OnSheetItemClickListener listener;

    /** animateView is not used (the caller passes null). */
    public ListSheetDialog(Context context, String[] items, View animateView) {
        super(context, 0);
        setAtBottom();
        setTitleText("请选择");
        addList(items, null, new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) listener.onItemClick(parent, view, position, id);
            }
        });
    }

    public ListSheetDialog setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public void setOnItemClickListener(OnSheetItemClickListener listener) {
        this.listener = listener;
    }
}
