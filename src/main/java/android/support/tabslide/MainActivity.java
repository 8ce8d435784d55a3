/*
 * Sets up a portrait, title-less screen that shows four pages in a ViewPager under a
 * TabSlidingView strip. onCreate inflates the layout, gives the pager a MyPagerAdapter and hands
 * the pager to the tab strip, then setupTabs styles the strip. The adapter reads the title and
 * icon arrays by page position and builds each page's fragment once, keeping it in an activity
 * field.
 */
package android.support.tabslide;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.tabslide.fragment.FragmentFirst;
import android.support.tabslide.fragment.FragmentFour;
import android.support.tabslide.fragment.FragmentSecond;
import android.support.tabslide.fragment.FragmentThird;
import android.support.tabslide.ui.TabSlidingView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

public class MainActivity extends FragmentActivity{
	private FragmentFirst firstFragment;
	private FragmentSecond secondFragment;
	private FragmentThird thirdFragment;
	private FragmentFour fourthFragment;

	private DisplayMetrics displayMetrics;
	private TabSlidingView tabs;
	private ViewPager viewPager;
	private MyPagerAdapter pagerAdapter;

	/**
	 * Indexed by page position alongside tabTitles. getCount comes from tabTitles, so both arrays
	 * must keep the same length and order.
	 */
	private final int[] tabIcons = { R2.Drawable2.tab_home,
			R2.Drawable2.tab_convenience, R2.Drawable2.tab_rentalhouse,
			R2.Drawable2.tab_my };
	private final String[] tabTitles = { "主页", "省钱", "便民", "圈子" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView, so this runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R2.Layout2.activity_main);

		displayMetrics = this.getResources().getDisplayMetrics();
		tabs = (TabSlidingView) findViewById(R2.Id.tabs);
		viewPager = (ViewPager) findViewById(R2.Id.pager);
		// The pager gets its adapter before it is passed to the tab strip, and the strip is styled
		// only after that.
		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabs.setViewPager(viewPager);

		setupTabs();
	}

	private void setupTabs() {
		tabs.setShouldExpand(true); // tab平均填充;
		// applyDimension turns 1 dp into pixels by screen density, and the cast drops the
		// fraction: at density 1.5 this gives 1.5, stored as 1.
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics)); // tab 底部线
																  // 高度（dp）
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics));// tab指示条高度（dp）
		// The size is passed already in pixels, scaled from 15 sp by the font scale; at a scale of
		// 2.0 that is 30.
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 15, displayMetrics)); // 字体大小
		tabs.setIndicatorColor(Color.parseColor("#45c01a")); // 指示条颜色
		tabs.setUnderlineColor(Color.parseColor("#45c01a"));// 底部线的颜色
		tabs.setTabBackground(0);
		tabs.setTabType(3);
		tabs.setTitileIconDirection(1);
		tabs.setIconAbove(true);
		tabs.setIndicatorBelow(false);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter implements TabSlidingView.PageIconProvider {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Each position creates its fragment on the first call and keeps it in the matching
			// field, so later calls return the same instance. A position outside 0 to 3 matches no
			// case and returns null.
			Fragment fragment = null;
			switch (position) {
			case 0:
				if (firstFragment == null) {
					firstFragment = new FragmentFirst();
				}
				fragment = firstFragment;

				break;
			case 1:
				if (secondFragment == null) {
					secondFragment = new FragmentSecond();
				}
				fragment = secondFragment;

				break;

			case 2:
				if (thirdFragment == null) {
					thirdFragment =  new FragmentThird();
				}
				fragment = thirdFragment;

				break;
			case 3:
				if (fourthFragment == null) {
					fourthFragment = new FragmentFour();
				}
				fragment = fourthFragment;

				break;
			}
			return fragment;
		}

		@Override
		public Object getPageIcon(int position) {
			// The int resource ID is boxed to an Integer to fit the Object return type.
			return tabIcons[position];
		}
	}

}
