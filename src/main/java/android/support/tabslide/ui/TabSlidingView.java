/*
 * Builds one tab per ViewPager page inside a horizontal strip, keeps the strip scrolled to the
 * current page, and paints a sliding indicator, a base line and dividers over the tabs.
 * setViewPager installs a private page listener that records position and scroll fraction, scrolls
 * the strip and redraws, then passes each event on to the listener set through
 * setOnPageChangeListener. notifyDataSetChanged rebuilds every tab from the adapter, and the
 * layout setters call it, so their values only take effect once a pager is attached. tabViews and
 * tabsContainer share indexes: the first holds the text views, the second the views actually laid
 * out.
 */
package android.support.tabslide.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.tabslide.R2;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager上方（或下方）的标签条：每页一个标签（标题、图标或两者），
 * 指示条随翻页滑动，点标签翻到该页。子控件0是放标签的LinearLayout；
 * 开启角标（setIsSetBadge(true)）时每个标签是一个FrameLayout，其子控件0是标签本身，供BadgeView挂角标。
 */
public class TabSlidingView extends HorizontalScrollView {

	/**
	 * 由ViewPager的adapter实现，给出每页标签的图标（资源id或Drawable）
	 */
	public interface PageIconProvider {
		/**
		 * Return a Drawable or an Integer resource id; any other value, including null, leaves the
		 * tab without an icon.
		 */
		Object getPageIcon(int position);
	}

	/** 标签只有文字 / 只有图标 / 图标和文字 */
	private static final int TAB_TYPE_TEXT = 1;
	private static final int TAB_TYPE_ICON = 2;
	private static final int TAB_TYPE_ICON_TEXT = 3;
	/** 图标在文字的左右 / 上下 */
	private static final int DIRECTION_HORIZONTAL = 0;
	private static final int DIRECTION_VERTICAL = 1;

	/**
	 * Only child of this scroll view; holds one laid-out view per page, at the page's index.
	 */
	private final LinearLayout tabsContainer;
	/**
	 * Text view of each tab, in the same order as tabsContainer; an entry differs from the
	 * container's child only when badges wrap tabs in frames.
	 */
	private final List<TextView> tabViews = new ArrayList<TextView>();
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	private OnClickListener delegateClickListener;

	/**
	 * Adapter count at the last rebuild; onDraw and scrollToChild return early while it is 0.
	 */
	private int tabCount;
	/**
	 * Page the ViewPager last reported as scroll origin; together with currentPositionOffset (0 to
	 * 1 toward the next page) it places the indicator.
	 */
	private int currentPosition;
	private float currentPositionOffset;
	/**
	 * Page whose tab shows the selected color and selected state; it changes only on a rebuild or
	 * in onPageSelected.
	 */
	private int selectedPosition;
	/**
	 * Last value passed to scrollTo, so repeated callbacks with the same target skip the call.
	 */
	private int lastScrollX;

	private final Paint rectPaint;
	private final Paint dividerPaint;

	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int tabPadding;
	/**
	 * Pixels kept before the target tab when scrolling, so part of the previous tab stays in view.
	 */
	private int scrollOffset;
	private int tabBackgroundResId;
	private boolean shouldExpand;
	private boolean textAllCaps = true;

	private int tabTextSize;
	private int tabTextColor = 0xFF666666;
	private int selectedTabTextColor = 0xFF666666;
	private int tabType = TAB_TYPE_TEXT;
	private int titleIconDirection = DIRECTION_HORIZONTAL;
	private boolean iconAbove = true;
	private boolean indicatorBelow = true;
	private boolean isSetBadge;

	public TabSlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the tab container stretch to the full width when the tabs are narrower than the
		// view, which the shouldExpand weights need.
		setFillViewport(true);
		// HorizontalScrollView skips onDraw by default; without this the indicator, base line and
		// dividers would never paint.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		// Defaults are converted from dp/sp first and then used as fallbacks for the XML
		// attributes below, so any attribute left out keeps its default.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);
		underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);
		dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, dm);
		scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, dm);
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, dm);

		TypedArray a = context.obtainStyledAttributes(attrs, R2.Styleable.TabSlidingView);
		indicatorColor = a.getColor(R2.Styleable.TabSlidingView_pstsIndicatorColor, indicatorColor);
		underlineColor = a.getColor(R2.Styleable.TabSlidingView_pstsUnderlineColor, underlineColor);
		dividerColor = a.getColor(R2.Styleable.TabSlidingView_pstsDividerColor, dividerColor);
		indicatorHeight = a.getDimensionPixelSize(R2.Styleable.TabSlidingView_pstsIndicatorHeight, indicatorHeight);
		underlineHeight = a.getDimensionPixelSize(R2.Styleable.TabSlidingView_pstsUnderlineHeight, underlineHeight);
		dividerPadding = a.getDimensionPixelSize(R2.Styleable.TabSlidingView_pstsDividerPadding, dividerPadding);
		tabPadding = a.getDimensionPixelSize(R2.Styleable.TabSlidingView_pstsTabPaddingLeftRight, tabPadding);
		tabBackgroundResId = a.getResourceId(R2.Styleable.TabSlidingView_pstsTabBackground, tabBackgroundResId);
		shouldExpand = a.getBoolean(R2.Styleable.TabSlidingView_pstsShouldExpand, shouldExpand);
		scrollOffset = a.getDimensionPixelSize(R2.Styleable.TabSlidingView_pstsScrollOffset, scrollOffset);
		textAllCaps = a.getBoolean(R2.Styleable.TabSlidingView_pstsTextAllCaps, textAllCaps);
		a.recycle();

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		// Divider stroke is 1dp, for example 3px on a density-3 screen.
		dividerPaint.setStrokeWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Replaces any listener already on the pager, so outside code must listen through
		// setOnPageChangeListener to keep getting events. The pager needs its adapter before this
		// call, because the rebuild reads the adapter's count.
		pager.setOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/**
	 * 点标签时（翻页之后）再通知的监听
	 */
	public void setDelegateOnClickListener(OnClickListener listener) {
		this.delegateClickListener = listener;
	}

	/**
	 * 按adapter重建全部标签
	 */
	private void notifyDataSetChanged() {
		// Without a pager there is nothing to build; the setters that call this only store their
		// value until setViewPager runs.
		if (pager == null) return;
		tabsContainer.removeAllViews();
		tabViews.clear();
		tabCount = pager.getAdapter().getCount();
		// Both start at the pager's current item, so the first draw and the text colors match it
		// before any page event arrives.
		selectedPosition = currentPosition = pager.getCurrentItem();
		for (int i = 0; i < tabCount; i++) {
			addTab(i);
		}
		updateTabStyles();
		// Posted because the new tabs have no positions until layout runs; scrolling now would
		// read a left edge of 0.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(currentPosition, 0);
			}
		});
	}

	private void addTab(final int position) {
		TextView tab = new TextView(getContext());
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		// TAB_TYPE_ICON shows no title; the text and icon+text types do.
		if (tabType != TAB_TYPE_ICON) {
			tab.setText(pager.getAdapter().getPageTitle(position));
		}
		if (tabType != TAB_TYPE_TEXT && pager.getAdapter() instanceof PageIconProvider) {
			Object icon = ((PageIconProvider) pager.getAdapter()).getPageIcon(position);
			Drawable drawable = icon instanceof Drawable ? (Drawable) icon
					: icon instanceof Integer ? getResources().getDrawable((Integer) icon) : null;
			boolean vertical = titleIconDirection == DIRECTION_VERTICAL;
			// Arguments are left, top, right, bottom. Horizontal puts the icon on the left
			// (iconAbove) or the right, vertical puts it on top or at the bottom, and the other
			// three slots get null.
			tab.setCompoundDrawablesWithIntrinsicBounds(
					!vertical && iconAbove ? drawable : null, vertical && iconAbove ? drawable : null,
					!vertical && !iconAbove ? drawable : null, vertical && !iconAbove ? drawable : null);
		}
		tabViews.add(tab);

		// With badges on, the frame is the view that is laid out, clicked and padded; the text
		// view sits centered as its child 0 for BadgeView to attach to.
		View tabView = tab;
		if (isSetBadge) {
			FrameLayout frame = new FrameLayout(getContext());
			frame.addView(tab, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			tabView = frame;
		}
		tabView.setFocusable(true);
		tabView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves the pager first, and the page callbacks that follow update selection and
				// scroll. The extra click listener then gets the laid-out view, which is the frame
				// when badges are on.
				pager.setCurrentItem(position);
				if (delegateClickListener != null) delegateClickListener.onClick(v);
			}
		});
		tabView.setPadding(tabPadding, 0, tabPadding, 0);
		// shouldExpand gives every tab width 0 and weight 1, splitting the strip equally;
		// otherwise each tab takes its content width plus padding.
		tabsContainer.addView(tabView, position, shouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Background goes on the laid-out view at index i and text styling on tabViews at i; both
	 * lists must stay the same length, which the rebuild ensures.
	 */
	private void updateTabStyles() {
		for (int i = 0; i < tabViews.size(); i++) {
			tabsContainer.getChildAt(i).setBackgroundResource(tabBackgroundResId);
			TextView tab = tabViews.get(i);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
			// Selected color and selected state both follow selectedPosition, so a background
			// selector can react to the selected tab too.
			tab.setTextColor(i == selectedPosition ? selectedTabTextColor : tabTextColor);
			tab.setAllCaps(textAllCaps);
			tab.setSelected(i == selectedPosition);
		}
	}

	private void scrollToChild(int position, int offset) {
		if (tabCount == 0) return;
		// Target scroll is the tab's left edge plus the pixel offset into that tab.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// Only position 0 with no offset stays flush left; in every other case scrollOffset pixels
		// are kept before the target. Example: tab left 300, offset 0 and scrollOffset 156 give
		// 144.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) return;
		int height = getHeight();

		// 指示条：当前标签下（或上），翻页时向下一个标签过渡
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Between pages the indicator blends linearly toward the next tab. Example: current tab
		// 0..100, next tab 100..250 and offset 0.25 give left 25 and right 137.5. The last tab has
		// no next tab to blend toward.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(indicatorColor);
		if (indicatorBelow) {
			canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
		} else {
			canvas.drawRect(lineLeft, 0, lineRight, indicatorHeight, rectPaint);
		}

		// 底线
		rectPaint.setColor(underlineColor);
		// Drawn after the indicator, so where both sit at the bottom the base line covers it. It
		// spans the whole tab container, not just the visible part.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		// 分隔线
		dividerPaint.setColor(dividerColor);
		// One divider at the right edge of each tab except the last, inset by dividerPadding from
		// the top and the bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// Pixel offset is the fraction times the current tab's width: 0.5 of a 200px tab
			// scrolls 100px into it.
			scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			// Only recolors the tabs; the indicator position comes from onPageScrolled.
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// Once scrolling stops, the strip rests on the settled page's tab with no offset.
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}
	};

	// <editor-fold desc="设置">
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		notifyDataSetChanged();
	}

	/**
	 * TAB_TYPE_TEXT / TAB_TYPE_ICON / TAB_TYPE_ICON_TEXT
	 */
	public void setTabType(int tabType) {
		this.tabType = tabType;
		notifyDataSetChanged();
	}

	/**
	 * DIRECTION_HORIZONTAL（图标在文字左右）/ DIRECTION_VERTICAL（图标在文字上下）
	 */
	public void setTitileIconDirection(int direction) {
		this.titleIconDirection = direction;
		notifyDataSetChanged();
	}

	/**
	 * 图标在文字之前（上或左），否则在之后
	 */
	public void setIconAbove(boolean iconAbove) {
		this.iconAbove = iconAbove;
		notifyDataSetChanged();
	}

	/**
	 * 每个标签包一层FrameLayout以挂角标
	 */
	public void setIsSetBadge(boolean isSetBadge) {
		this.isSetBadge = isSetBadge;
		notifyDataSetChanged();
	}

	/**
	 * 指示条画在底部，否则画在顶部
	 */
	public void setIndicatorBelow(boolean indicatorBelow) {
		this.indicatorBelow = indicatorBelow;
		// Indicator settings are read only in onDraw, so a redraw is enough and no rebuild is
		// needed.
		invalidate();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeightPx) {
		this.indicatorHeight = indicatorHeightPx;
		invalidate();
	}

	public void setUnderlineColor(int underlineColor) {
		this.underlineColor = underlineColor;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setTextSize(int textSizePx) {
		// Size is in pixels and is applied to every existing tab at once, unlike the settings that
		// need a rebuild.
		this.tabTextSize = textSizePx;
		updateTabStyles();
	}

	public void setSelectedTextColorResource(int resId) {
		// Takes a color resource id and resolves it now; the resolved color is used for the
		// selected tab.
		this.selectedTabTextColor = getResources().getColor(resId);
		updateTabStyles();
	}

	public void setTabBackground(int resId) {
		this.tabBackgroundResId = resId;
		updateTabStyles();
	}
	// </editor-fold>
}
