package com.ui.dialog.widget;

import android.content.Context;

import com.ui.dialog.listener.ButtonClickListener;

import standin.ColumnDialog;

/** Stands in for the ui dialog library's two-button MessageDialog (DensityUtil, zone/AcIntro). */
public class MessageDialog extends ColumnDialog {
    private ButtonClickListener[] listeners;

    public MessageDialog(Context context, String title, String message, boolean cancelable) {
        super(context, 0);
        buildMessage(title, message, cancelable);
    }

    /** One listener per button: [0] left, [1] right. */
    public void setOnButtonClickListeners(ButtonClickListener... listeners) {
        this.listeners = listeners;
    }

    @Override
    protected void onButton(int index) {
        if (listeners != null && index < listeners.length && listeners[index] != null) listeners[index].onButtonClick();
        else dismiss();
    }
}
