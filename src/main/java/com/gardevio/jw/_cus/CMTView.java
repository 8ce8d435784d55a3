/*
 * Implements a comment input bar holding a text field, a publish icon, an attitude radio group, a
 * count area and a help icon. One click listener serves the bar, the publish icon, the help icon
 * and the count area, and dispatches by view id to the optional publish or count callbacks. The
 * help icon opens an explanation screen, and a tap on the bar itself clears focus and hides the
 * soft keyboard. The radio group listener keeps attitudeIndex and attitudeStr in step with the
 * checked button. onLayout compares the view's bottom edge with the previous pass and reports
 * through LayoutListener whether the keyboard opened or closed.
 */
package com.gardevio.jw._cus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardevio.jw.R;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw.group.AcExplain;

import java.util.ArrayList;

public class CMTView extends LinearLayout {

	private EditText inputEditText;
	private LayoutListener layoutListener;
	private MeasureListener measureListener;
	private PublishListener publishListener;
	private NumClickListener numClickListener;
	private RadioGroup attitudeRadioGroup;
	private ViewGroup numWrap;
	private View radioWrap;
	/**
	 * Holds 0 for neutral, 1 for praise and 2 for oppose; both this and attitudeStr keep their
	 * constructor values until the radio group reports a check.
	 */
	private int attitudeIndex;
	private String attitudeStr;
	private Context context;
	private ImageView publishIcon;
	private TextView numText;

	/**
	 * 每次onLayout函数执行后都会保存当前VIEW的底部坐标，用于检测onLayout函数执行前后VIEW底部的变化，以判断键盘是否弹出
	 */
	private int lastHeight = -1;

	public CMTView(Context context) {
		this(context, null);
	}

	public CMTView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attitudeIndex = 0;
		attitudeStr = "";
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.cus_cmtview, this, true);
		// The bar registers the shared listener on itself so that taps outside the child controls
		// reach the default branch that dismisses the keyboard.
		setOnClickListener(clickListener);

		inputEditText = (EditText) findViewById(R.id.cmtView_inputET);
		publishIcon = (ImageView) findViewById(R.id.cmtView_publishIV);
		publishIcon.setOnClickListener(clickListener);

		radioWrap = findViewById(R.id.cmtView_radioWrap);
		attitudeRadioGroup = (RadioGroup) findViewById(R.id.cmtView_attitudeRG);
		attitudeRadioGroup.setOnCheckedChangeListener(checkedChangeListener);

		findViewById(R.id.cmtView_questionIV).setOnClickListener(clickListener);

		numWrap = (ViewGroup) findViewById(R.id.cmtView_numWrap);
		numWrap.setOnClickListener(clickListener);
		numText = (TextView) findViewById(R.id.cmtView_numTV);

		setWillNotDraw(false);//不设置的话，onDraw()不会执行
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Fires before every measure pass, which can happen several times per layout, so the
		// callback should be cheap.
		if (measureListener != null) measureListener.onMeasured();
		setOrientation(HORIZONTAL);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The first layout only records the bottom edge. For example, a bottom going from 1200 to
		// 700 reports true (keyboard open), going back to 1200 reports false, and an unchanged
		// bottom reports nothing.
		if (lastHeight != -1 && layoutListener != null) {
			if (b < lastHeight) {
				layoutListener.onLayoutChanged(true);
			} else if (b > lastHeight) {
				layoutListener.onLayoutChanged(false);
			}
		}
		lastHeight = b;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void setOnLayoutListener(LayoutListener l) {
		layoutListener = l;
	}

	public void setOnMeasureListener(MeasureListener l) {
		measureListener = l;
	}

	public void setOnCmtPublishListener(PublishListener l) {
		publishListener = l;
	}

	public void setOnNumClickListener(NumClickListener l) {
		numClickListener = l;
	}

	public EditText getInputET() {
		return inputEditText;
	}

	public ImageView getPublishIV() {
		return publishIcon;
	}

	public int getAttitudeIndex() {
		return attitudeIndex;
	}

	public String getAttitudeStr() {
		return attitudeStr;
	}

	public View getmRadioWrap() {
		return radioWrap;
	}

	/**
	 * check() triggers the radio group listener, which updates attitudeIndex and attitudeStr. A
	 * value outside 0–2 leaves id at -1, which clears the selection; the listener then hits its
	 * default branch, so the stored attitude keeps its previous values.
	 */
	public void setAttitude(int attitude) {
		int id = -1;
		switch (attitude) {
			case 0:
				id = R.id.cmtView_neutralRB;
				break;
			case 1:
				id = R.id.cmtView_praiseRB;
				break;
			case 2:
				id = R.id.cmtView_opposeRB;
				break;
		}
		attitudeRadioGroup.check(id);
	}

	public void setRadioVisibility(int v) {
		radioWrap.setVisibility(v);
	}

	public void setNumVisibility(int v) {
		numWrap.setVisibility(v);
	}

	public void setPublishVisibility(int v) {
		publishIcon.setVisibility(v);
	}

	public void setNum(String num) {
		numText.setText(num);
	}

	public TextView getNumTV() {
		return numText;
	}

	/**
	 * Index and label are set together from string resources; ids not listed leave both unchanged.
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
				case R.id.cmtView_praiseRB:
					attitudeIndex = 1;
					attitudeStr = context.getResources().getString(R.string.sundry_praise);
					break;

				case R.id.cmtView_opposeRB:
					attitudeIndex = 2;
					attitudeStr = context.getResources().getString(R.string.sundry_oppose);
					break;

				case R.id.cmtView_neutralRB:
					attitudeIndex = 0;
					attitudeStr = context.getResources().getString(R.string.sundry_neutral);
					break;

				default:
					break;
			}
		}
	};

	public interface LayoutListener {
		void onLayoutChanged(boolean isKeyboardOpen);
	}

	public interface MeasureListener {
		void onMeasured();
	}

	public interface PublishListener {
		void onPublish();
	}

	public interface NumClickListener {
		void onNumClick();
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.cmtView_publishIV:
					if (publishListener != null) publishListener.onPublish();
					break;

				case R.id.cmtView_questionIV:
					// Opens the explanation screen with parallel one-entry title and content
					// lists, started through AppHelper.
					Intent explainIntent = new Intent(context, AcExplain.class);
					explainIntent.putExtra("title", "态度");
					ArrayList<String> titleArr = new ArrayList<>();
					titleArr.add("");
					ArrayList<String> contentArr = new ArrayList<>();
					contentArr.add("对该见闻所述事件、内容的态度 ( 若对该见闻可读性不满，请点击垃圾 )");
					explainIntent.putStringArrayListExtra("explain_titleArr", titleArr);
					explainIntent.putStringArrayListExtra("explain_contentArr", contentArr);
					AppHelper.getInstance().startActivity(context, explainIntent);
					break;

				case R.id.cmtView_numWrap:
					if (numClickListener != null) numClickListener.onNumClick();
					break;

				// The bar itself is the only other view wired to this listener, so this branch
				// handles taps on empty bar space.
				default://清除输入框焦点并收起软键盘
					inputEditText.clearFocus();
					// Hiding uses this view's window token, which is only valid while the view is
					// attached to a window.
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindowToken(), 0);
					break;
			}
		}
	};

}
