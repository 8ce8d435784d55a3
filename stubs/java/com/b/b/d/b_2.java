package com.b.b.d;

import android.content.Context;

import standin.ColumnDialog;

/** Stands in for the dialog library's two-button message dialog com.b.b.d.b_2 (DensityUtil.createDialog, update/UpdateDownloader). */
public class b_2 extends ColumnDialog {
    private com.b.b.b.a_2[] listeners;

    public b_2(Context context, String title, String message, boolean cancelable) {
        super(context, 0);
        buildMessage(title, message, cancelable);
    }

    /** One listener per button: [0] left, [1] right. */
    public void a(com.b.b.b.a_2... listeners) {
        this.listeners = listeners;
    }

    @Override
    protected void onButton(int index) {
        if (listeners != null && index < listeners.length && listeners[index] != null) listeners[index].a();
        else dismiss();
    }
}
