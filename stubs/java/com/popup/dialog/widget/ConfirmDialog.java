package com.popup.dialog.widget;

import android.content.Context;

import com.popup.dialog.listener.OnButtonClickListener;

import standin.ColumnDialog;

/** Stands in for the popup dialog library's two-button ConfirmDialog (DensityUtil, group/AcPublish, zone/AcUserInfo). */
public class ConfirmDialog extends ColumnDialog {
    private OnButtonClickListener[] listeners;

    public ConfirmDialog(Context context, String title, String message, boolean cancelable) {
        super(context, 0);
        buildMessage(title, message, cancelable);
    }

    /** One listener per button: [0] left, [1] right. */
    public void setOnButtonClickListeners(OnButtonClickListener... listeners) {
        this.listeners = listeners;
    }

    @Override
    protected void onButton(int index) {
        if (listeners != null && index < listeners.length && listeners[index] != null) listeners[index].onButtonClick();
        else dismiss();
    }
}
