/*
 * Edits a user's intro text and returns it to the caller as an activity result. The text arrives
 * in the intro extra and is put in the EditText with the cursor at its end; every later edit sets
 * the modified flag and updates a remaining-character counter. The back key, the action bar back
 * button and a swipe all check that flag. When nothing changed they close at once; otherwise they
 * open a confirm dialog that either discards or saves. The action bar's right text button saves
 * without asking.
 */
package com.gardevio.jw.zone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardevio.jw.R;
import com.gardevio.jw._cus.ActionBar;
import com.gardevio.jw._cus.SlideRelativeLayout;
import com.gardevio.jw._sundry.DensityUtil;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw.pub.AcBase;
import com.popup.dialog.listener.OnButtonClickListener;
import com.popup.dialog.widget.ConfirmDialog;

/**
 * 
 * 用户介绍Activity
 * 
 */
public class AcIntro extends AcBase {
	public static final String EXTRA_INTRO = "intro";

	private Context context;

	private TextView countView;
	private EditText editText;

	private boolean modified;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.intro);

		String intro = getIntent().getStringExtra(EXTRA_INTRO);

		SlideRelativeLayout sl = (SlideRelativeLayout) findViewById(R.id.sildingFinishVG);
		sl.setOnSildeFinishListener(new IntroSlideFinishListener());

		bindActionBar(clickListener);

		editText = (EditText) findViewById(R.id.intro_ET);
		// A null intro becomes empty text with the cursor at 0; a 12-character intro puts the
		// cursor after the 12th character. The text is set before the watcher is added, so it does
		// not mark the screen as modified.
		editText.setText(intro == null ? "" : intro);
		editText.setSelection(intro == null ? 0 : intro.length());
		editText.addTextChangedListener(textWatcher);

		// The counter keeps its layout text until the first edit runs the watcher.
		countView = (TextView) findViewById(R.id.intro_countTV);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 重写监听返回事件
		// Returning true consumes the back key, so the activity only closes through finishActivity
		// or the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (modified)
				confirmExit();
			else
				AppHelper.getInstance().finishActivity(context, null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void bindActionBar(View.OnClickListener onClkListener) {
		ActionBar actionBar = (ActionBar) findViewById(R.id.intro_actionbar);
		actionBar.leftIcon1Layout.setOnClickListener(onClkListener);
		actionBar.rightTextLayout.setOnClickListener(onClkListener);
		actionBar.rightIcon1Layout.setOnClickListener(onClkListener);
		actionBar.rightIcon2Layout.setOnClickListener(onClkListener);
	}

	// 退出确认
	private void confirmExit() {
		// The first listener in the array discards and finishes; the second saves through
		// saveAndFinish. Both dismiss the dialog first.
		final ConfirmDialog dialog = DensityUtil.getInstance().showConfirmDialog(context, "退出提示", "是否保存修改?", false);
		dialog.setOnButtonClickListeners(new OnButtonClickListener[] { new OnButtonClickListener() {
			public void onButtonClick() {
				dialog.dismiss();
				AppHelper.getInstance().finishActivity(context, null);
			}
		}, new OnButtonClickListener() {
			public void onButtonClick() {
				dialog.dismiss();
				saveAndFinish();
			}
		} });
	}

	// 保存并退出
	private void saveAndFinish() {
		Intent intent = new Intent();
		// The edited text goes back under "intro_result" with RESULT_OK. The discard paths finish
		// without setting a result.
		intent.putExtra("intro_result", editText.getText().toString());
		setResult(RESULT_OK, intent);
		AppHelper.getInstance().finishActivity(context, null);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {

			case R.id.cusactionbar_left1IV_LIN:
				if (modified)
					confirmExit();
				else
					AppHelper.getInstance().finishActivity(context, null);
				break;

			// Saves at once, whether or not anything was changed.
			case R.id.cusactionbar_right1TV_LIN:
				saveAndFinish();
				break;

			default:
				break;
			}
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any change sets the flag, even one that restores the original text, and nothing
			// clears it again.
			modified = true;
			int countReal = Integer.parseInt(getResources().getString(R.string.intro_sum));
			int countS = editText.getText().length();
			// The remaining count is the limit parsed from the intro_sum string minus the current
			// length. A limit of 200 with 150 characters typed shows 50, and the value turns
			// negative if the text grows past the limit.
			int surplus = countReal - countS;
			countView.setText(surplus + "");
		}
	};

	public class IntroSlideFinishListener extends BackKeyListener {

		/**
		 * The swipe hooks only delegate; canSwipe is the one that adds behavior.
		 */
		@Override
		public void onSwipeLeft() {
			super.onSwipeLeft();
		}

		@Override
		public void onSwipeRightFinished() {
			super.onSwipeRightFinished();
		}

		@Override
		public boolean canSwipe() {
			// 有未保存的修改时先弹出确认框，不直接退出
			if (modified) {
				confirmExit();
				return false;
			} else
				return super.canSwipe();
		}
	}
}
