/*
 * Shows the JW list of the user passed in the userPO extra by reusing the shared fragment in myJW
 * mode. onCreate reads the user before configuring the fragment so that switchTypeForUser receives
 * it. It then enables swipe-to-close, binds the title bar, where only the back button acts, and
 * gives the fragment the CMTView; this activity's listener toggles that view's visibility.
 */
package com.gardevio.jw.zone;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.UserPO;
import com.gardevio.jw._cus.ActionBar;
import com.gardevio.jw._cus.CMTView;
import com.gardevio.jw._cus.SlideFrameLayout;
import com.gardevio.jw._sundry.ConstantJW;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw.pub.AcFmBase;
import com.gardevio.jw.pub.FmJWBase;

/**
 * 
 * 用户的JW列表Activity
 * 
 */
public class AcMyJW extends AcFmBase {
	public static final String EXTRA_USER_PO = "userPO";

	private Context context;

	private CMTView cmtView;
	private UserPO user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.myjw);

		// The extra is read before the fragment is configured. If the extra is missing, null is
		// passed on to switchTypeForUser.
		user = (UserPO) getIntent().getSerializableExtra(EXTRA_USER_PO);

		// The fragment is the one declared in the inflated layout, so it exists only after
		// setContentView.
		FmJWBase fmMyJW = (FmJWBase) getSupportFragmentManager().findFragmentById(R.id.myjw_fragment);
		fmMyJW.switchTypeForUser(ConstantJW.JWTYPE.myJW, user);

		SlideFrameLayout sl = (SlideFrameLayout) findViewById(R.id.sildingFinishVG);
		sl.setOnSildeFinishListener(new BackKeyListener());

		bindActionBar(clickListener);
		bindCMTView(fmMyJW);
	}

	private void bindActionBar(View.OnClickListener onClkListener) {
		ActionBar actionBar = (ActionBar) findViewById(R.id.myjw_actionbar);
		actionBar.leftIcon1Layout.setOnClickListener(onClkListener);
		actionBar.rightIcon1Layout.setOnClickListener(onClkListener);
		actionBar.rightIcon2Layout.setOnClickListener(onClkListener);
	}

	private void bindCMTView(FmJWBase fmMyJW) {
		cmtView = (CMTView) findViewById(R.id.myjw_CMTView);
		cmtView.setOnLayoutListener(new MyJWLayoutListener());
		// The fragment and this activity share the same CMTView instance.
		fmMyJW.bindCmtView(cmtView);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {

			case R.id.cusactionbar_left1IV_LIN:// 返回
				AppHelper.getInstance().finishActivity(context, null);
				break;

			default:
				break;
			}
		}
	};

	private class MyJWLayoutListener implements CMTView.LayoutListener {
		@Override
		public void onLayoutChanged(boolean isShown) {
			// isShown maps straight to VISIBLE or GONE, so a hidden view takes no layout space.
			if (isShown)
				cmtView.setVisibility(View.VISIBLE);
			else
				cmtView.setVisibility(View.GONE);
		}
	}
}
