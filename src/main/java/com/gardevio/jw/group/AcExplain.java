/*
 * Shows an explanation screen: the action bar shows the title extra, and a single TextView gets
 * each heading from one list followed by the text at the same index in a second list. A swipe
 * finishes the screen, and so does the left action-bar button, through AppHelper.
 */
package com.gardevio.jw.group;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.gardevio.jw.R;
import com.gardevio.jw._cus.ActionBar;
import com.gardevio.jw._cus.SlideRelativeLayout;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw.pub.AcBase;

import java.util.ArrayList;

public class AcExplain extends AcBase {

	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_TITLE_ARR = "explain_titleArr";
	public static final String EXTRA_CONTENT_ARR = "explain_contentArr";

	private String				title;
	private Context				context;
	private ActionBar			actionBar;

	private ArrayList<String>	titles;
	private ArrayList<String>	contents;

	private TextView			contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explain);

		context = this;
		((SlideRelativeLayout) findViewById(R.id.sildingFinishVG))
				.setOnSildeFinishListener(new BackKeyListener());

		title = getIntent().getStringExtra(EXTRA_TITLE);
		titles = getIntent().getStringArrayListExtra(EXTRA_TITLE_ARR);
		contents = getIntent().getStringArrayListExtra(EXTRA_CONTENT_ARR);

		bindActionBar(clickListener);

		populateContent();
	}

	private void bindActionBar(OnClickListener listener) {

		actionBar = (ActionBar) findViewById(R.id.explain_actionbar);

		actionBar.leftIcon1Layout.setOnClickListener(listener);
		actionBar.rightIcon1Layout.setOnClickListener(listener);
		actionBar.rightIcon2Layout.setOnClickListener(listener);

		actionBar.setActionBarTitle(title);
	}

	private OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {

			switch (v.getId()) {
				// 头部左按钮
				case R.id.cusactionbar_left1IV_LIN:

					// Closes through AppHelper.finishActivity; the two right buttons share this
					// listener but match no case.
					AppHelper.getInstance().finishActivity(context, null);
					break;

			}
		}
	};

	private void populateContent() {

		contentView = (TextView) findViewById(R.id.explain_contentTV);

		// The title list drives the loop, and contents is read at each title's index, so it needs
		// at least as many entries. Titles ["A","B"] with contents ["x","y"] give "AxBy", with A
		// and B coloured. No separator is added, so any line breaks must already be in the
		// strings. Without a title list, nothing is appended.
		if (titles != null) {
			for (int i = 0; i < titles.size(); i++) {

				SpannableString ss = new SpannableString(titles.get(i));
				ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_blue_light)), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				contentView.append(ss);
				contentView.append(contents.get(i));
			}
		}
	}
}
