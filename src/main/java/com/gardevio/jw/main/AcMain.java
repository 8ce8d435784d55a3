/*
 * Hosts the app's four main pages in a ViewPager and keeps the bottom row of four tabs in step
 * with it. Tab taps go through selectTab and swipes go through PageChangeListener, and both end in
 * highlightTab, which colors one tab. On creation it also starts a location request whose listener
 * writes results to preferences, fetches a badge count for the discover tab, and starts a version
 * check. The pager adapter stores each page's fragment in a field when the pager creates or
 * restores it, so the page listener and onStop can reach them; those fields stay null until their
 * page is built.
 */
package com.gardevio.jw.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.gardevio.jw.R;
import com.gardevio.jw._bean.BadgePO;
import com.gardevio.jw._bean.BadgeVO;
import com.gardevio.jw._cus.ActionBar;
import com.gardevio.jw._cus.BadgeView;
import com.gardevio.jw._cus.CMTView;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw._sundry.ConstantJW;
import com.gardevio.jw._sundry.LocationHelper;
import com.gardevio.jw._sundry.PreferenceUtil;
import com.gardevio.jw._sundry.ToastUtil;
import com.gardevio.jw.group.AcPublish;
import com.gardevio.jw.pub.FmBase;
import com.gardevio.jw.update.VersionCheckTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.ConnectException;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** 
 * @description Application的主界面 - 由4个模块组成
 * @note        各个模块的点击监听写到了一起
 */
public class AcMain extends FragmentActivity {
	/**
	 * Returned by the adapter's getCount. The tab switches here only handle indices 0 to 3, so
	 * this value must stay in step with the four tabs.
	 */
	private int pageCount = 4;

	private Context context;
	private ActionBar actionBar; 
	private LinearLayout tabJw,tabFocus,tabDiscover,tabZone;               // tab
	private ImageView jwIcon,focusIcon,discoverIcon,zoneIcon;               // tab图标
	private TextView jwText,focusText,discoverText,zoneText;                // tab文字
	private ViewPager viewPager;                                            // 内容区
	private CMTView cmtView;                                                // 消息通知栏
	private Adapter_pager pagerAdapter;                                     // pager的adapter类
	private TabClickListener tabListener;                                   // tab的监听类
	private BadgeView badgeView;                                            // 徽章控件
	
	public AMapLocationClient locationClient;
	
	/** 各模块类，根据需要申明 */
	private FmJW fragmentJw;
	private FmFocus fragmentFocus;
	private FmDiscover fragmentDiscover;
	private FmZone fragmentZone;
	
	/** 是否需要调用 onStop 回调中重置页面数据*/
	private boolean pendingReset = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		
		// Views are looked up before initListeners attaches listeners to them; swapping these
		// calls would hit null fields.
		initViews();
		initListeners();
		// locationListener is set by a field initializer, so it already exists when initLocation
		// hands it to the client.
		initLocation();
		loadBadgeMessage();
		
		// Builds the version endpoint from the shared server base URL and runs the task with an
		// empty argument array.
		VersionCheckTask checkVersion = new VersionCheckTask(context, ConstantJW.SERVER_URL + "/JW/UserController/androidVersion");
		checkVersion.execute(new Activity[0]);
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on every resume, so onStop only resets the pages if the flag was set after the
		// latest resume.
		pendingReset = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 销毁 location (not on pause: a screen opened before the first fix would lose it)
		if(null !=locationClient){
		    locationClient.stopLocation();
		    locationClient.onDestroy();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 需要时重置到首页
		if(pendingReset)
		{
			viewPager.setCurrentItem(0);
			if(fragmentJw != null)
			{
				fragmentJw.getPager().setCurrentItem(0);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent with intent_exit set to true closes this instance; any other intent leaves it
		// running.
		if(intent == null)
			return;
		boolean isChangedUser = intent.getBooleanExtra("intent_exit", false);
		if(isChangedUser)
		{// 销毁此Activity
			this.finish();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/** 初始化相关控件 */
	private void initViews()
	{
		actionBar = (ActionBar)findViewById(R.id.main_actionbar);
		
		tabJw = (LinearLayout)findViewById(R.id.main_tab_jw);
		tabFocus = (LinearLayout)findViewById(R.id.main_tab_focus);
		tabDiscover = (LinearLayout)findViewById(R.id.main_tab_discover);
		tabZone = (LinearLayout)findViewById(R.id.main_tab_zone);
		
		jwIcon = (ImageView)findViewById(R.id.main_tab_jwIV);
		focusIcon = (ImageView)findViewById(R.id.main_tab_focusIV);
		discoverIcon = (ImageView)findViewById(R.id.main_tab_discoverIV);
		
		badgeView = new BadgeView(this, discoverIcon);
		badgeView.hide();
		
		zoneIcon = (ImageView)findViewById(R.id.main_tab_zoneIV);
		
		jwText = (TextView)findViewById(R.id.main_tab_jwTV);
		focusText = (TextView)findViewById(R.id.main_tab_focusTV);
		discoverText = (TextView)findViewById(R.id.main_tab_discoverTV);
		zoneText = (TextView)findViewById(R.id.main_tab_zoneTV);
		
		viewPager = (ViewPager)findViewById(R.id.main_viewpager);
		// With four pages, a limit of 3 keeps every page alive from any position: from page 0,
		// pages 1 to 3 are all within three steps, so fragments are not torn down while switching
		// tabs.
		viewPager.setOffscreenPageLimit(3);
		
		pagerAdapter = new Adapter_pager(getSupportFragmentManager());

		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		
		// The page listener is not attached until initListeners, so the starting tab is
		// highlighted here.
		highlightTab(0);
		
		// 通知栏的设定
		cmtView = (CMTView)findViewById(R.id.main_cmtView);
		cmtView.setOnLayoutListener(new CmtVisibilityListener());
	}
	
	/** 初始化点击监听 */
	private void initListeners()
	{
		tabListener = new TabClickListener();
		PageChangeListener pageListener = new PageChangeListener();
		
		actionBar.rightIcon1Layout.setOnClickListener(tabListener);
		tabJw.setOnClickListener(tabListener);
		tabFocus.setOnClickListener(tabListener);
		tabDiscover.setOnClickListener(tabListener);
		tabZone.setOnClickListener(tabListener);
		viewPager.setOnPageChangeListener(pageListener);
	}
	
	/** 初始化获取定位，成功则保存了配置文件里  */
	private void initLocation()
	{
		// 异步获取定位结果
		locationClient = new AMapLocationClient(getApplicationContext());
		locationClient.setLocationListener(locationListener);
		// Configures the client through LocationHelper with a flag and the value 1000*20 = 20000.
		LocationHelper.getInstance().configureClient(locationClient, true, 1000*20);
		locationClient.startLocation();
	}
	
	private void loadBadgeMessage()
	{
		String url = ConstantJW.SERVER_URL + "/JW/SundryController/getBadgeMessage";
		RequestParams params = new RequestParams(url);
		params.setConnectTimeout(30*1000);
		// Sends the stored account uid, or an empty string when none has been saved.
		params.addBodyParameter("user_id", (String)PreferenceUtil.getPreference(context, "account", "uid", ""));
		x.http().post(params, new Callback.CommonCallback<String>(){
			@Override
			public void onSuccess(String result) {
				BadgeVO vo = new Gson().fromJson(result, new TypeToken<BadgeVO>(){}.getType());
				// Only code 200 overwrites the stored count; any other code shows the server
				// message and keeps the previous value.
				if(vo.getCode() == 200)
				{
					BadgePO po = vo.getData();
					PreferenceUtil.putPreference(context, "sundry", "badge_message", po.getCount());
				}
				else
				{
					ToastUtil.showToast(context, "获取徽章失败：" + vo.getMessage(), Toast.LENGTH_SHORT);
				}
				// 显示角标
				String count = (String)PreferenceUtil.getPreference(context, "sundry", "badge_message", "0");
				if(!count.equals("0"))
				{
					badgeView.show();
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (ex instanceof HttpException) { // 网络错误
				} else { // 其他错误
					if (ex instanceof ConnectException) {
					}
				}
				// 显示角标
				String count = (String)PreferenceUtil.getPreference(context, "sundry", "badge_message", "0");
				if(!count.equals("0"))
				{
					badgeView.show();
				}
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG)
						.show();
			}

			@Override
			public void onFinished() {
			}
			
		});
	}
	
	/**
	 * 选择制定的tab项
	 * @param tabIndex 所需要选中的项目
	 */
	private void selectTab(int tabIndex)
	{
		// Highlights here as well as in onPageSelected because the pager raises no selection event
		// when the tapped tab is already current. false switches without the slide animation.
		highlightTab(tabIndex);
		viewPager.setCurrentItem(tabIndex,false);
		
	}
	
	/**
	 * 高亮指定的Tab
	 * @param tabIndex 需要高亮的项目
	 */
	private void highlightTab(int tabIndex)
	{
		// Every tab is first reset to its normal icon and gray text, so at most one tab ends
		// highlighted; an index outside 0 to 3 leaves all four gray.
		resetTabStyles();
		
		switch(tabIndex)
		{
			case 0:
				jwIcon.setImageResource(R.drawable.main_tab_jw_selected);
				jwText.setTextColor(getResources().getColor(R.color.app_theme_blue));
				break;
			case 1:
				focusIcon.setImageResource(R.drawable.main_tab_focus_selected);
				focusText.setTextColor(getResources().getColor(R.color.app_theme_blue));
				break;
			case 2:
				discoverIcon.setImageResource(R.drawable.main_tab_discover_selected);
				discoverText.setTextColor(getResources().getColor(R.color.app_theme_blue));
				break;
			case 3:
				zoneIcon.setImageResource(R.drawable.main_tab_zone_selected);
				zoneText.setTextColor(getResources().getColor(R.color.app_theme_blue));
				break;
		}
	}
	
	/** 重设Tab的所有样式 */
	private void resetTabStyles()
	{
		jwIcon.setImageResource(R.drawable.main_tab_jw_normal);
		focusIcon.setImageResource(R.drawable.main_tab_focus_normal);
		discoverIcon.setImageResource(R.drawable.main_tab_discover_normal);
		zoneIcon.setImageResource(R.drawable.main_tab_zone_normal);
		
		jwText.setTextColor(getResources().getColor(R.color.font_gray));
		focusText.setTextColor(getResources().getColor(R.color.font_gray));
		discoverText.setTextColor(getResources().getColor(R.color.font_gray));
		zoneText.setTextColor(getResources().getColor(R.color.font_gray));
	}

	/**
	 * 消息通知栏显示状态监听
	 */
	private class CmtVisibilityListener implements CMTView.LayoutListener
	{
		@Override
		public void onLayoutChanged(boolean isVisible) {
			// GONE rather than INVISIBLE, so the hidden bar takes no layout space.
			if(isVisible)
			{
				cmtView.setVisibility(View.VISIBLE);
			}
			else
			{
				cmtView.setVisibility(View.GONE);
			}
			
		}
	}
	
	/**
	 * Tab的点击事件监听
	 */
	private class TabClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Tab ids map to page indices 0 to 3 in the order jw, focus, discover, zone, matching
			// the adapter positions. The action bar's right icon shares this listener and opens
			// the publish screen instead.
			switch (v.getId())
			{
				case R.id.main_tab_jw:
					selectTab(0);
					break;
				case R.id.main_tab_focus:
					selectTab(1);
					break;
				case R.id.main_tab_discover:
					selectTab(2);
					break;
				case R.id.main_tab_zone:
					selectTab(3);
					break;
				case R.id.cusactionbar_right1IV_LIN:
					AppHelper.getInstance().startActivity(context, AcPublish.class);
					break;
			}
			
		}
		
	}
	
	/**
	 * Pager的适配器
	 */
	public class Adapter_pager extends FragmentPagerAdapter
	{
		public Adapter_pager(FragmentManager manager) {
			super(manager);
		}
		
		@Override
		public Fragment getItem(int position) {
			LogUtil.d("调用getItem - 位置："+position);
			FmBase fragment;
			// FragmentPagerAdapter calls this only when its FragmentManager has no fragment for
			// the position yet. Each branch stores the new fragment in its field, and page 0 also
			// receives the notification bar.
			switch (position)
			{
				case 0:
					// These fields are assigned here and in instantiateItem, and stay null until the
					// pager asks for the page.
					fragmentJw = new FmJW();
					fragmentJw.setCmtView(cmtView);
					fragment = fragmentJw;
					break;
				case 1:
					fragmentFocus = new FmFocus();
					fragment = fragmentFocus;
					break;
				case 2:
					fragmentDiscover = new FmDiscover();
					fragment = fragmentDiscover;
					break;
				case 3:
					fragmentZone = new FmZone();
					fragment = fragmentZone;
					break;
				// getCount returns 4, so positions stay within 0 to 3; any other position falls
				// back to a first-page fragment.
				default:
					fragmentJw = new FmJW();
					fragmentJw.setCmtView(cmtView);
					fragment = fragmentJw;
					break;
			}
			return fragment;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages that the manager restores (after rotation or a process restore) come back here
			// without getItem, so the fields are set from what it answers.
			Object fragment = super.instantiateItem(container, position);
			// The casts rely on each position holding the type getItem creates for it. Page 0 gets
			// the notification bar again because a restored fragment skipped getItem.
			switch (position)
			{
				case 0:
					fragmentJw = (FmJW)fragment;
					fragmentJw.setCmtView(cmtView);
					break;
				case 1:
					fragmentFocus = (FmFocus)fragment;
					break;
				case 2:
					fragmentDiscover = (FmDiscover)fragment;
					break;
				case 3:
					fragmentZone = (FmZone)fragment;
					break;
			}
			return fragment;
		}
		
		@Override
		public int getCount() {
			return pageCount;
		}
	}
	
	// ~ 页卡滑动事件监听
	private class PageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int state) {
			LogUtil.d(""+state);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			LogUtil.d(""+position);
		}
		
		@Override
		public void onPageSelected(int position) {
			// Keeps the tab row in step with swipes, which do not pass through selectTab.
			highlightTab(position);
			switch (position)
			{
				case 1:
					// Each time page 1 is selected, its fragment gets the notification bar and is
					// switched to the focus type.
					fragmentFocus.bindCmtView(cmtView);
					fragmentFocus.switchType(ConstantJW.JWTYPE.focus);
					break;
				case 3:
					if(fragmentZone != null)
					{
						fragmentZone.markLoaded();
					}
					break;
			}
			
		}
	};
	
	/** 设定地点的回调 */
    public AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation loc) {
			if (null != loc) {
				// In the AMap location API an error code of 0 marks a successful fix, and only
				// then is the location saved. Any other code is logged and stores isSuccessed as
				// false; a null result is ignored.
				if (loc.getErrorCode() == 0) {
					LocationHelper.getInstance().saveLocation(AcMain.this.context, loc);
				} else {
					Log.e("AmapError", "location Error, ErrCode:"
	                        + loc.getErrorCode() + ", errInfo:"
	                        + loc.getErrorInfo());
					PreferenceUtil.putPreference(context, "location", "isSuccessed", false);
				}
			}
			
		}
	};
}
