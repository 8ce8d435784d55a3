/*
 * Grid view that measures itself tall enough for every row, so it can sit inside a scrolling
 * parent; only the height spec in onMeasure is changed.
 */
package com.gardevio.jw._cus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class FullGridView extends GridView{

	public FullGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FullGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullGridView(Context context) {
		super(context);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
 
		// 重写该方法，这个方法就是用来决定控件的宽和高的
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);

		// 用 AT_MOST 和极大的尺寸替代父布局传下来的 heightMeasureSpec，使其完整展开所有行
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
