package com.b.b.d;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import standin.ColumnDialog;

/** Stands in for the dialog library's action sheet com.b.b.d.a_2 (pub/JWPostAdapter, zone/FfListAdapter, zone/UserInfoAdapter). */
public class a_2 extends ColumnDialog {
    private com.b.b.b.b_2 listener;

    /** animateView is not used (callers pass null). */
    public a_2(Context context, String[] items, View animateView) {
        super(context, 0);
        setAtBottom();
        addList(items, null, new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) listener.a(parent, view, position, id);
            }
        });
    }

    /** Title. */
    public a_2 a(String title) {
        setTitleText(title);
        return this;
    }

    /** Title text size (sp). */
    public a_2 b(float size) {
        titleView.setTextSize(size);
        return this;
    }

    public void a(com.b.b.b.b_2 listener) {
        this.listener = listener;
    }
}
