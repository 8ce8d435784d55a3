package com.gardevio.jw.res;

import com.gardevio.jw.R;

/**
 * 自定义控件读取的属性数组（res/values/attrs.xml中声明）
 */
public class StyleableAttrs {

	/**
	 * _cus/ActionBar按下标成对读取：图标或文字、是否可见（1为可见）
	 */
	public static final int[] actionbar = {
			R.attr.ab_left1Icon, R.attr.ab_left1IconVisible,
			R.attr.ab_left2Icon, R.attr.ab_left2IconVisible,
			R.attr.ab_leftText, R.attr.ab_leftTextVisible,
			R.attr.ab_rightText, R.attr.ab_rightTextVisible,
			R.attr.ab_right1Icon, R.attr.ab_right1IconVisible,
			R.attr.ab_right2Icon, R.attr.ab_right2IconVisible,
			R.attr.ab_right3Icon, R.attr.ab_right3IconVisible
	};
}
