/*
 * Holds resource ID constants for this package, grouped by resource kind in nested classes the way
 * a generated R class is. MainActivity reads its layout, its two view IDs and its four tab icons
 * from here. The values are plain literals, so each one is only correct while it equals the ID of
 * the resource it is used to look up.
 */
package android.support.tabslide;

public final class R2 {
	/**
	 * Color resource IDs; nothing shown here reads them.
	 */
	public static final class Color2 {
		public static final int background_tab_pressed=2131558415;
		public static final int black=2131558421;
		public static final int french_grey=2131558474;
		public static final int gray=2131558475;
		public static final int reansoarent_oneoftwo=2131558569;
		public static final int red=2131558570;
		public static final int title_bg_gray=2131558592;
		public static final int transparent=2131558593;
		public static final int white=2131558619;
		public static final int yellowish=2131558620;
	}

	/**
	 * Inside R2 this nested class hides java.lang.String, so a bare String in this file names this
	 * class.
	 */
	public static final class String {
		public static final int app_name=2131165310;
	}

	public static final class Styleable {
		/**
		 * Attribute IDs in ascending order. Each TabSlidingView_ index below is a position in this
		 * array: index 0 holds 2130772347, which is Attr.pstsIndicatorColor, and index 10 holds
		 * Attr.pstsTextAllCaps.
		 */
		public static final int[] TabSlidingView = { 2130772347, 2130772348,
				2130772349, 2130772350, 2130772351, 2130772352, 2130772353,
				2130772354, 2130772355, 2130772356, 2130772357 };
		/**
		 * These indexes must stay in step with the array above; reordering the array without
		 * changing them reads the wrong attribute.
		 */
		public static final int TabSlidingView_pstsDividerColor = 2;
		public static final int TabSlidingView_pstsDividerPadding = 5;
		public static final int TabSlidingView_pstsIndicatorColor = 0;
		public static final int TabSlidingView_pstsIndicatorHeight = 3;
		public static final int TabSlidingView_pstsScrollOffset = 7;
		public static final int TabSlidingView_pstsShouldExpand = 9;
		public static final int TabSlidingView_pstsTabBackground = 8;
		public static final int TabSlidingView_pstsTabPaddingLeftRight = 6;
		public static final int TabSlidingView_pstsTextAllCaps = 10;
		public static final int TabSlidingView_pstsUnderlineColor = 1;
		public static final int TabSlidingView_pstsUnderlineHeight = 4;
	}

	/**
	 * IDs that onCreate passes to findViewById to find the tab strip and the pager.
	 */
	public static final class Id {
		public static final int pager=2131624075;
		public static final int tabs=2131624076;
	}

	public static final class Style {
		public static final int AppBaseTheme=2131361804;
		public static final int AppTheme=2131361942;
	}

	/**
	 * The four tab_ entries are the icons MainActivity lists in tabIcons, in page order.
	 */
	public static final class Drawable2 {
		public static final int background_tab=2130837592;
		public static final int ic_launcher=2130837615;
		public static final int icon_circle_nor=2130837637;
		public static final int icon_circle_sel=2130837638;
		public static final int icon_convenience_nor=2130837640;
		public static final int icon_convenience_sel=2130837641;
		public static final int icon_tab_convenience_black=2130837650;
		public static final int icon_tab_convenience_orange=2130837651;
		public static final int icon_tab_home_black=2130837652;
		public static final int icon_tab_home_orange=2130837653;
		public static final int icon_tab_my_black=2130837654;
		public static final int icon_tab_my_orange=2130837655;
		public static final int icon_tab_rentalhouse_black=2130837656;
		public static final int icon_tab_rentalhouse_orange=2130837657;
		public static final int tab_convenience=2130837782;
		public static final int tab_home=2130837783;
		public static final int tab_home_original=2130837784;
		public static final int tab_my=2130837785;
		public static final int tab_rentalhouse=2130837786;
	}

	/**
	 * The same values as the Styleable array entries, each under its own attribute name.
	 */
	public static final class Attr {
		public static final int pstsDividerColor=2130772349;
		public static final int pstsDividerPadding=2130772352;
		public static final int pstsIndicatorColor=2130772347;
		public static final int pstsIndicatorHeight=2130772350;
		public static final int pstsScrollOffset=2130772354;
		public static final int pstsShouldExpand=2130772356;
		public static final int pstsTabBackground=2130772355;
		public static final int pstsTabPaddingLeftRight=2130772353;
		public static final int pstsTextAllCaps=2130772357;
		public static final int pstsUnderlineColor=2130772348;
		public static final int pstsUnderlineHeight=2130772351;
	}

	/**
	 * Layout ID that MainActivity passes to setContentView.
	 */
	public static final class Layout2 {
		public static final int activity_main=2130968605;
	}
}
