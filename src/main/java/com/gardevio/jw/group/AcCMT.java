/*
 * Shows the comments of one JWPO, passed in the launching intent, as four swipeable FmCMTBase
 * pages, each tied to a tab with an icon and to one shared CMTView input bar. onCreate wires the
 * views in a fixed order: the pager and adapter first, then the tab styling that reaches into the
 * tab strip's children, then the CMTView, and last a network request whose result decides whether
 * a badge appears on the fourth tab. The adapter keeps the four page fields pointed at the live
 * fragments, so that page selection can tell the current page its comment type. A SlideFrameLayout
 * around the content finishes the screen on a swipe, and its edge interception is changed per
 * page.
 */
package com.gardevio.jw.group;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.tabslide.ui.TabSlidingView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.BadgeVO;
import com.gardevio.jw._bean.JWPO;
import com.gardevio.jw._cus.ActionBar;
import com.gardevio.jw._cus.BadgeView;
import com.gardevio.jw._cus.CMTView;
import com.gardevio.jw._cus.SlideFrameLayout;
import com.gardevio.jw._sundry.ConstantJW;
import com.gardevio.jw._sundry.ToastUtil;
import com.gardevio.jw.pub.AcFmBase;
import com.gardevio.jw.pub.FmCMTBase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.ConnectException;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AcCMT extends AcFmBase {
	
	/**
	 * Intent key under which the caller puts the Serializable JWPO. It must be present, because
	 * loadCelebrityCount calls getId on it without a check.
	 */
	public static final String EXTRA_ORIGINAL_JWPO = "originalJWPO";
	private Context context;
	private DisplayMetrics displayMetrics;
	private ViewPager viewPager;
	private TabSlidingView tabs;
	private ActionBar actionBar;
	
	/**
	 * The four page fragments in pager order 0 to 3. getItem fills them when a page is first
	 * created, instantiateItem fills them when the FragmentManager supplies an existing one, and
	 * onPageSelected reads them.
	 */
	private FmCMTBase sequenceFragment;
	private FmCMTBase hotFragment;
	private FmCMTBase disputeFragment;
	private FmCMTBase celebrityFragment;
	private CMTView cmtView;
	private JWPO jwPO;
	private static final String TAG = "AcDetail";
	/**
	 * Tab icons in page order; getPageIcon returns the entry at the page position, so entry 3
	 * belongs to the tab that carries the badge.
	 */
	private int[] tabIcons = { 
			R.drawable.detail_selector_sequence, 
			R.drawable.detail_selector_hot,
			R.drawable.detail_selector_dispute, 
			R.drawable.detail_selector_celebrity };
	private SlideFrameLayout slideFrame;
	private BadgeView badgeView;
	private Adapter_PagerCMT pagerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.cmt);
		
		jwPO = (JWPO) getIntent().getSerializableExtra(EXTRA_ORIGINAL_JWPO);
		
		slideFrame = (SlideFrameLayout) findViewById(R.id.sildingFinishFrameLayout);
		slideFrame.setOnSildeFinishListener(new BackKeyListener());
		// This start state matches what onPageSelected sets for page 0: only right-edge
		// interception is on.
		slideFrame.setInterceptLeft(false);
		slideFrame.setInterceptRight(true);
		
		bindActionBar(clickListener);
		// setupViewPager must run before setupTabs, which styles the strip it binds, and setupTabs
		// must run before loadCelebrityCount, whose callback uses the badgeView created there.
		setupViewPager();
		setupTabs();
		setupCmtView();
		loadCelebrityCount();
	}
	
	private void bindActionBar(OnClickListener listener) {
		
		actionBar = (ActionBar) findViewById(R.id.cmt_actionbar);
		
		actionBar.leftIcon1Layout.setOnClickListener(listener);
		actionBar.rightIcon1Layout.setOnClickListener(listener);
		actionBar.rightIcon2Layout.setOnClickListener(listener);
	}
	
	private void setupViewPager() {
		
		// Kept in a field because setupTabs converts its dp and sp sizes with it.
		displayMetrics = getResources().getDisplayMetrics();
		viewPager = (ViewPager) findViewById(R.id.cmt_vp);
		tabs = (TabSlidingView) findViewById(R.id.cmt_tabs);
		pagerAdapter = new Adapter_PagerCMT(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Binding the strip to the pager makes it build one tab per adapter page, and setupTabs
		// later indexes into those tabs.
		tabs.setViewPager(viewPager);
	}
	
	private void setupTabs() {
		
		tabs.setOnPageChangeListener(new PageChangeListener());
		tabs.setShouldExpand(true);
		// applyDimension turns dp into pixels by screen density, and the int cast drops any
		// fraction; on a density-2.0 screen the 1 dp underline is 2 px, while the 0 dp indicator
		// is 0 px on every screen.
		tabs.setUnderlineHeight( (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics));
		tabs.setUnderlineColor(getResources().getColor(R.color.pure_gray));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));
		// sp values are scaled by scaledDensity, so the user's font size setting counts; 15 sp
		// gives 30 px when scaledDensity is 2.0.
		tabs.setTextSize( (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, displayMetrics));
		tabs.setSelectedTextColorResource(R.color.app_theme_blue_dark);
		tabs.setTabBackground(0);
		tabs.setTabType(3);
		tabs.setTitileIconDirection(1);
		tabs.setIconAbove(true);
		tabs.setIndicatorBelow(false);
		tabs.setDelegateOnClickListener(new EmptyClickListener());
		tabs.setIsSetBadge(true);
		// the badge is attached to the celebrity tab (fourth tab)
		ViewGroup titleLin = (ViewGroup) tabs.getChildAt(0);
		// Relies on the strip's first child being the row of tab containers in page order. The
		// view at index 0 of the fourth container becomes the badge target, so a different child
		// layout in TabSlidingView would break these casts and indexes.
		ViewGroup celebrityFrameLayout = (ViewGroup) titleLin.getChildAt(3);
		badgeView = new BadgeView(this,celebrityFrameLayout.getChildAt(0));
		// The badge stays hidden until loadCelebrityCount reports a count other than "0"; nothing
		// in this class hides it again.
		badgeView.hide();
	}
	
	private void setupCmtView() {
		
		cmtView = (CMTView) findViewById(R.id.cmt_cmtView);
		cmtView.setOnLayoutListener(new CmtLayoutListener());
		// pages restored after the activity is re-created never pass through getItem
		if (getSupportFragmentManager().getFragments() != null) {
			for (Fragment page : getSupportFragmentManager().getFragments()) {
				if (page instanceof FmCMTBase) {
					((FmCMTBase) page).setCmtView(cmtView);
				}
			}
		}
	}
	
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
			Log.d(TAG, "onPageScrollStateChanged" + arg0);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			Log.d(TAG, "onPageScrolled" + arg0 + " - " + arg1 + " - " + arg2);
		}
		
		@Override
		public void onPageSelected(int arg0) {

			// Positions follow SORT_LABELS, and the selected page is given the label at its own
			// index as its comment type. Right-edge interception is on only for page 0 and off for
			// pages 1 to 3; left-edge interception is off on every page.
			switch (arg0) {
				case 0:
					sequenceFragment.setCmtType(ConstantJW.SORT_LABELS[0]);
					slideFrame.setInterceptLeft(false);
					slideFrame.setInterceptRight(true);
					break;
				case 1:
					hotFragment.setCmtType(ConstantJW.SORT_LABELS[1]);
					slideFrame.setInterceptLeft(false);
					slideFrame.setInterceptRight(false);
					break;				
				case 2:
					disputeFragment.setCmtType(ConstantJW.SORT_LABELS[2]);
					slideFrame.setInterceptLeft(false);
					slideFrame.setInterceptRight(false);
					break;				
				case 3:
					celebrityFragment.setCmtType(ConstantJW.SORT_LABELS[3]);
					slideFrame.setInterceptLeft(false);
					slideFrame.setInterceptRight(false);
					break;
					
				default:
					break;
			}
		}
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			
			// Only the left action-bar button is handled; the two right buttons share this
			// listener but match no case.
			switch (v.getId()) {
				
				// 头部左按钮
				case R.id.cusactionbar_left1IV_LIN:
					// Finishes with no enter animation (0) and slide_right_out as this screen's
					// exit.
					finish();
					((Activity) context).overridePendingTransition(0, R.anim.slide_right_out);
					break;
			}
		}
	};
	
	public class CmtLayoutListener implements CMTView.LayoutListener {
		
		@Override
		public void onLayoutChanged(boolean isRadioShowed) {
			
			// The bar is visible only while the CMTView reports its radio row as shown, and is
			// otherwise removed from layout with GONE.
			if (isRadioShowed) {
				cmtView.setVisibility(View.VISIBLE);
			} else {
				cmtView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Posts this JWPO's id to the server to get its celebrity comment count, and shows the badge
	 * on the fourth tab when that count is not "0".
	 */
	private void loadCelebrityCount() {
		
		RequestParams params = new RequestParams(ConstantJW.SERVER_URL + "/JW/CMTController/getCelebrityCMTCount");
		params.setConnectTimeout(30000);
		params.addBodyParameter("cmt_jw_id", jwPO.getId());
		x.http().post(params, new Callback.CommonCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				
				Gson gson = new Gson();
				Type type = new TypeToken<BadgeVO>() {
				}.getType();
				BadgeVO badgeVO = gson.fromJson(result, type);
				// Only a response code of 200 counts. The count is compared as a string, so "0"
				// keeps the badge hidden and any other text, such as "5", shows it.
				if (badgeVO.getCode() == 200) {
					if (!badgeVO.getData().getCount().equals("0")) {
						// The left margin is a sixth of the target's current width, so a 120 px
						// wide target gives a 20 px margin.
						badgeView.setBadgeMargin(badgeView.getTarget().getWidth()/6, 0);
						badgeView.show();
					}
				}
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				
				// HTTP and connection failures end silently; any other error shows a short toast
				// saying the celebrity count could not be loaded.
				if (ex instanceof HttpException || ex instanceof ConnectException) {

				}else{
					ToastUtil.showToast(context, "获取名人评论数量失败", Toast.LENGTH_SHORT);
				}
			}
			
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onFinished() {
			}
		});
	}
	
	private class EmptyClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
		}
	}
	
	/**
	 * Builds the pages and tab titles from SORT_LABELS and the tab icons from tabIcons, and
	 * records each page fragment in the activity's fields.
	 */
	public class Adapter_PagerCMT extends FragmentPagerAdapter implements TabSlidingView.PageIconProvider {
		
		public Adapter_PagerCMT(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			
			return ConstantJW.SORT_LABELS[position];
		}

		@Override
		public int getCount() {
			
			return ConstantJW.SORT_LABELS.length;
		}
		
		@Override
		public Fragment getItem(int position) {
			
			// Each case creates its fragment once and returns the cached one on later calls; the
			// fresh Bundle is used only on creation. Only page 0 gets "title" and "isHttpData" set
			// to true, while all four pages get the jwPO and the shared CMTView.
			Fragment fragment = null;
			Bundle bundle = new Bundle();
			
			Log.v(TAG, "getItem" + position);
			
			switch (position) {
				
				case 0:
					if (sequenceFragment == null) {
						sequenceFragment = new FmCMTBase();
						bundle.putString("title", ConstantJW.SORT_LABELS[0]);
						bundle.putBoolean("isHttpData", true);
						bundle.putSerializable("jwPO", jwPO);
						sequenceFragment.setArguments(bundle);
						sequenceFragment.setCmtView(cmtView);
					}
					
					fragment = sequenceFragment;
					break;

				case 1:
					if (hotFragment == null) {
						hotFragment = new FmCMTBase();
						bundle.putSerializable("jwPO", jwPO);
						hotFragment.setArguments(bundle);
						hotFragment.setCmtView(cmtView);
					}
					
					fragment = hotFragment;
					break;
					
				case 2:
					if (disputeFragment == null) {
						disputeFragment = new FmCMTBase();
						bundle.putSerializable("jwPO", jwPO);
						disputeFragment.setArguments(bundle);
						disputeFragment.setCmtView(cmtView);
					}
					
					fragment = disputeFragment;
					break;
					
				case 3:
					if (celebrityFragment == null) {
						celebrityFragment = new FmCMTBase();
						bundle.putSerializable("jwPO", jwPO);
						celebrityFragment.setArguments(bundle);
						celebrityFragment.setCmtView(cmtView);
					}
					
					fragment = celebrityFragment;
					break;

			}
			return fragment;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			// super returns the fragment the FragmentManager already holds for this position and
			// calls getItem only when there is none. The cast assumes every page is an FmCMTBase.
			FmCMTBase fragment = (FmCMTBase) super.instantiateItem(container, position);
			// after the activity is re-created the restored fragments come here without getItem
			switch (position) {
				case 0: sequenceFragment = fragment; break;
				case 1: hotFragment = fragment; break;
				case 2: disputeFragment = fragment; break;
				case 3: celebrityFragment = fragment; break;
			}
			return fragment;
		}
		
		// icon resource of the tab at the given position
		@Override
		public Object getPageIcon(int position) {
			
			// The icon is a drawable resource id, boxed to fit the Object return type.
			return tabIcons[position];
		}
	}
	
}
