/*
 * Builds a dialog with no title whose content is a spinner followed by the loading hint text, in
 * one padded horizontal row. create only wraps the constructor; the caller shows and dismisses the
 * dialog.
 */
package com.gardevio.jw._cus;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardevio.jw._sundry.ConstantJW;

/**
 * 加载中对话框：转圈与“正在加载...”
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16dp of padding, for example 48px at density 3, is used around the row and between the
		// spinner and the text.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		TextView textView = new TextView(context);
		textView.setText(ConstantJW.LOADING_HINT);
		textView.setPadding(padding, 0, 0, 0);
		layout.addView(textView);
		setContentView(layout);
	}

	public static LoadingDialog create(Context context) {
		return new LoadingDialog(context);
	}
}
