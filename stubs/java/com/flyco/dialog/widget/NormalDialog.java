package com.flyco.dialog.widget;

import android.content.Context;

import standin.ColumnDialog;

/** Stands in for the dialog library's two-button message dialog NormalDialog (DensityUtil.createDialog, update/UpdateDownloader). */
public class NormalDialog extends ColumnDialog {
    private com.flyco.dialog.listener.OnBtnClickL[] listeners;

    public NormalDialog(Context context, String title, String message, boolean cancelable) {
        super(context, 0);
        buildMessage(title, message, cancelable);
    }

    /** One listener per button: [0] left, [1] right. */
    public void setOnBtnClickL(com.flyco.dialog.listener.OnBtnClickL... listeners) {
        this.listeners = listeners;
    }

    @Override
    protected void onButton(int index) {
        if (listeners != null && index < listeners.length && listeners[index] != null) listeners[index].onBtnClick();
        else dismiss();
    }
}
