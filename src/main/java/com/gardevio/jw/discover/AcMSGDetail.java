/*
 * Shows one message's likes and comments: the JWPO and an optional title arrive as intent extras,
 * and the embedded FmCMTBase fragment receives the JWPO with the comment-input view, rebuilds its
 * adapter and loads attitudes. The action bar's left icon and a swipe gesture both finish the
 * activity.
 */
package com.gardevio.jw.discover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.JWPO;
import com.gardevio.jw._cus.ActionBar;
import com.gardevio.jw._cus.CMTView;
import com.gardevio.jw._cus.SlideFrameLayout;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw.pub.AcFmBase;
import com.gardevio.jw.pub.FmCMTBase;

/**
 * 该页面要求存对应的JWPO让下层分别即赞和评论
 */
public class AcMSGDetail extends AcFmBase {
	/**
	 * Callers must put the JWPO as a Serializable under this key before starting the activity.
	 */
	public static final String EXTRA_ORIGINAL_JWPO = "originalJWPO" ;
	/**
	 * Optional; when absent the action bar keeps its layout title.
	 */
	public static final String EXTRA_TITLE = "title" ;
	
	private Context context ;
	private ActionBar actionBar ;
	private JWPO jwpo ;
	private String title ;
	private CMTView cmtView ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this ;
		
		setContentView(R.layout.message_detail) ;
		
		jwpo = (JWPO) getIntent().getSerializableExtra(EXTRA_ORIGINAL_JWPO) ;
		title = getIntent().getStringExtra(EXTRA_TITLE) ;
		
		View.OnClickListener clickListener = new BackClickListener() ;
		
		SlideFrameLayout slideFrameLayout = (SlideFrameLayout) findViewById(R.id.sildingFinishVG) ;
		slideFrameLayout.setOnSildeFinishListener(new AcFmBase.BackKeyListener()) ;
		
		setupActionBar(clickListener) ;
		// initCmtView must run before the fragment lookup below so setData receives the assigned
		// cmtView rather than null.
		initCmtView() ;
		FmCMTBase fmCMTBase = (FmCMTBase) getSupportFragmentManager().findFragmentById(R.id.message_fragment) ;
		// setData runs first so the JWPO and view are handed over before rebuildAdapter and
		// loadAttitudes are called.
		fmCMTBase.setData(jwpo, cmtView) ;
		fmCMTBase.rebuildAdapter() ;
		fmCMTBase.loadAttitudes() ;
	}
	
	private void setupActionBar(View.OnClickListener clickListener)	{
		actionBar = (ActionBar) findViewById(R.id.message_actionbar) ;
		
		actionBar.leftIcon1Layout.setOnClickListener(clickListener) ;
		actionBar.rightIcon1Layout.setOnClickListener(clickListener) ;
		actionBar.rightIcon2Layout.setOnClickListener(clickListener) ;
		
		if (title != null)	{
			actionBar.setActionBarTitle(title) ;
		}
	}
	
	private void initCmtView()	{
		cmtView = (CMTView) findViewById(R.id.message_CMTView) ;
		cmtView.setOnLayoutListener(new LayoutVisibilityListener()) ;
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
	
	private class BackClickListener implements View.OnClickListener	{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cusactionbar_left1IV_LIN:
				AppHelper.getInstance().finishActivity(context, null) ;
				break ;
			}
		}
	};
	
}
