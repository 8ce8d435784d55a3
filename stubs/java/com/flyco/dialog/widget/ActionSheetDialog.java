package com.flyco.dialog.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import standin.ColumnDialog;

/** Stands in for the dialog library's action sheet ActionSheetDialog (pub/JWPostAdapter, zone/FfListAdapter, zone/UserInfoAdapter). */
public class ActionSheetDialog extends ColumnDialog {
    private com.flyco.dialog.listener.OnOperItemClickL listener;

    /** animateView is not used (callers pass null). */
    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context, 0);
        setAtBottom();
        addList(items, null, new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) listener.onOperItemClick(parent, view, position, id);
            }
        });
    }

    /** Title. */
    public ActionSheetDialog title(String title) {
        setTitleText(title);
        return this;
    }

    /** Title text size (sp). */
    public ActionSheetDialog titleTextSize_SP(float size) {
        titleView.setTextSize(size);
        return this;
    }

    public void setOnOperItemClickL(com.flyco.dialog.listener.OnOperItemClickL listener) {
        this.listener = listener;
    }
}
