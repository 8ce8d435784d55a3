/*
 * Hosts a shared list fragment switched to the celebrity type, hands it the comment-input view,
 * and wires swipe-to-close and the action bar's left icon to finishing the activity. The comment
 * view is shown or removed from layout whenever it reports a layout change, and the fragment
 * drives it through bindCmtView.
 */
package com.gardevio.jw.discover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.gardevio.jw.R;
import com.gardevio.jw._cus.ActionBar;
import com.gardevio.jw._cus.CMTView;
import com.gardevio.jw._cus.SlideFrameLayout;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw._sundry.ConstantJW;
import com.gardevio.jw.pub.AcFmBase;
import com.gardevio.jw.pub.FmJWBase;

public class AcCelebrity extends AcFmBase {
	private Context context ;
	private CMTView cmtView ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this ;
		
		setContentView(R.layout.discover_celebrity) ;
		
		// The fragment comes from the inflated layout, so setContentView must run first or this
		// lookup returns null.
		FmJWBase fm = (FmJWBase) getSupportFragmentManager().findFragmentById(R.id.celebrity_fragment) ;
		fm.switchType(ConstantJW.JWTYPE.celebrity) ;
		
		SlideFrameLayout slideFrameLayout = (SlideFrameLayout) findViewById(R.id.sildingFinishVG) ;
		slideFrameLayout.setOnSildeFinishListener(new AcFmBase.BackKeyListener()) ;
		
		// clickListener is a field initialized at construction, so it is already set when onCreate
		// passes it here.
		setupActionBar(clickListener) ;
		setupCmtView(fm) ;
	}
	
	private void setupActionBar(View.OnClickListener clickListener)	{
		ActionBar actionBar = (ActionBar) findViewById(R.id.celebrity_actionbar) ;
		
		actionBar.leftIcon1Layout.setOnClickListener(clickListener) ;
		actionBar.rightIcon1Layout.setOnClickListener(clickListener) ;
		actionBar.rightIcon2Layout.setOnClickListener(clickListener) ;
	}
	
	private void setupCmtView(FmJWBase fm)	{
		cmtView = (CMTView) findViewById(R.id.celebrity_CMTView) ;
		cmtView.setOnLayoutListener(new LayoutVisibilityListener()) ;
		
		fm.bindCmtView(cmtView) ;
	}
	
	private class LayoutVisibilityListener implements CMTView.LayoutListener	{

		@Override
		public void onLayoutChanged(boolean visiable) {
			if (visiable)	{
				cmtView.setVisibility(View.VISIBLE) ;
			}else	{
				cmtView.setVisibility(View.GONE) ;
			}
		}
		
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only the left icon acts; taps on the two right icons reach this switch and match no
			// case.
			case R.id.cusactionbar_left1IV_LIN:
				AppHelper.getInstance().finishActivity(context, null) ;
				break ;
			}
		}
	};
}
