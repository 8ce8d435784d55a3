package com.input.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

import standin.ColumnDialog;

/** Stands in for an unknown library's text-input dialog, b.a.b_2 in the original build (zone/UserInfoAdapter): a title, an input and cancel/OK. */
public class InputDialog extends ColumnDialog {
    /** Answers: onConfirm(text) on OK, onCancel() on cancel. */
    public interface OnInputListener {
        void onConfirm(String text);

        void onCancel();
    }

    private final EditText input;
    private OnInputListener callback;

    public InputDialog(Context context, int theme) {
        super(context, theme);
        input = new EditText(context);
        column.addView(input);
        addButtons("取消", "确定");
        ((android.widget.LinearLayout.LayoutParams) input.getLayoutParams()).setMargins(dp(16), 0, dp(16), dp(8));
    }

    public void setOnInputListener(OnInputListener callback) {
        this.callback = callback;
    }

    /** Title. */
    public void setTitle(String title) {
        setTitleText(title);
    }

    /** Text in the input. */
    public void setInputText(String text) {
        input.setText(text);
        input.setSelection(input.length());
    }

    /** Hint. */
    public void setHint(String hint) {
        input.setHint(hint);
    }

    /** Single-line input. */
    public void setSingleLine(boolean singleLine) {
        input.setSingleLine(singleLine);
    }

    /** Maximum length. */
    public void setMaxLength(int maxLength) {
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    @Override
    protected void onButton(int index) {
        dismiss();
        if (callback == null) return;
        if (index == 1) callback.onConfirm(input.getText().toString());
        else callback.onCancel();
    }
}
