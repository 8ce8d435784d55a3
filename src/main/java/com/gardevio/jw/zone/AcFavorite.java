/*
 * Hosts the shared JW list fragment in favorite mode, inside a swipe-to-close frame and a title
 * bar whose back button closes the screen. onCreate finds the fragment declared in the layout,
 * switches it to the favorite type and hands it the CMTView. The fragment and this activity then
 * share that view, and the activity's layout listener only shows or hides it.
 */
package com.gardevio.jw.zone;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.gardevio.jw.R;
import com.gardevio.jw._cus.ActionBar;
import com.gardevio.jw._cus.CMTView;
import com.gardevio.jw._cus.SlideFrameLayout;
import com.gardevio.jw._sundry.ConstantJW;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw.pub.AcFmBase;
import com.gardevio.jw.pub.FmJWBase;

/**
 * 
 * 我的收藏
 * 
 */
public class AcFavorite extends AcFmBase {

	private Context context;

	private CMTView cmtView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite);
		context = this;

		// The fragment comes from the inflated layout, so setContentView has to run first. The
		// cast requires it to be an FmJWBase.
		FmJWBase fmFavorite = (FmJWBase) getSupportFragmentManager().findFragmentById(R.id.favorite_fragment);
		fmFavorite.switchType(ConstantJW.JWTYPE.favorite);

		SlideFrameLayout sl = (SlideFrameLayout) findViewById(R.id.sildingFinishVG);
		sl.setOnSildeFinishListener(new BackKeyListener());

		bindActionBar(clickListener);
		bindCMTView(fmFavorite);
	}

	private void bindActionBar(View.OnClickListener onClkListener) {
		ActionBar actionBar = (ActionBar) findViewById(R.id.favorite_actionbar);
		actionBar.leftIcon1Layout.setOnClickListener(onClkListener);
		actionBar.rightIcon1Layout.setOnClickListener(onClkListener);
		actionBar.rightIcon2Layout.setOnClickListener(onClkListener);

	}

	private void bindCMTView(FmJWBase fmFavorite) {
		cmtView = (CMTView) findViewById(R.id.favorite_CMTView);
		// The layout listener is registered before the view is handed to the fragment.
		cmtView.setOnLayoutListener(new FavoriteLayoutListener());
		fmFavorite.bindCmtView(cmtView);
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

	private class FavoriteLayoutListener implements CMTView.LayoutListener {
		@Override
		public void onLayoutChanged(boolean isShown) {
			// isShown maps straight to VISIBLE or GONE. GONE takes the view out of layout rather
			// than leaving an empty gap.
			if (isShown)
				cmtView.setVisibility(View.VISIBLE);
			else
				cmtView.setVisibility(View.GONE);
		}
	}

}
