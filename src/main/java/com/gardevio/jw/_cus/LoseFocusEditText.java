/*
 * Text field that handles the back key itself while the soft keyboard is up: it clears its own
 * focus, then asks the input method manager to hide the keyboard for its window.
 */
package com.gardevio.jw._cus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class LoseFocusEditText extends EditText {
	protected final String className = getClass().getName();

	private Context context;

	public LoseFocusEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public LoseFocusEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public LoseFocusEditText(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Returning true consumes the back press, so it is not dispatched on to the input method
		// or the activity; every other key returns false and is handled normally.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 一定要先将焦点清除
			this.clearFocus();

			// 再将输入法隐藏
			InputMethodManager in = (InputMethodManager)context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			in.hideSoftInputFromWindow(this.getWindowToken(), 0);
			return true;

		} else {
			return false;
		}
	}
}
