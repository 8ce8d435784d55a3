/*
 * Vertical index strip built from the ConstantJW period arrays. onLayout sizes the rows and
 * centers the stack, and onDraw paints each value. onTouchEvent maps the finger's y to a row,
 * shows the indicator with the row's value and the last character of its label, and reports the
 * label to the listener on lift. setIndictor and setOnTouchUpListener must both be called before
 * the first touch, since touch handling reads both.
 */
package com.gardevio.jw._cus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardevio.jw.R;
import com.gardevio.jw._sundry.ConstantJW;

import org.xutils.common.util.LogUtil;

public class SideBar extends View {
    // 触摸事件
    private OnTouchUpListener touchUpListener;
    // 提示Toast   侧边栏
    private ViewGroup indicatorWrap;
    // 显示的小时数
    private TextView timeText;
    // 显示的部分
    private TextView unitText;
    /**
     * −1 means no row is selected; a down or move inside the strip sets it, and lifting resets it.
     */
    private int selectedIndex = -1;
    private Paint paint;
    /**
     * Both itemHeight and topOffset are set in onLayout and read by onTouchEvent and onDraw, so
     * the rows that are hit match the rows that are drawn.
     */
    private float itemHeight;
    private float topOffset;
    private RectF bounds;
    private Context context;
    private boolean touching;
    private Paint highlightPaint;
    
    private static final int DEFAULT_ITEM_COUNT = 10;
    /**
     * Parallel arrays: index i picks a value and its label. The labels array must have at least as
     * many entries as letters, since touch indexes are bounded only by letters.length.
     */
    private String[] letters;
    private String[] pinyins;

    public interface OnTouchUpListener {
        void onLetterSelected(String sentence);
    }
    
    public SideBar(Context context) {
        super(context);
        init(context);
    }

    /**
     * Each constructor runs init, which sets letters and the paints that onLayout and onDraw read.
     */
    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    private void init(Context context) {
    	this.context = context;
        // Both fields refer to the ConstantJW arrays themselves, not to copies.
        letters = ConstantJW.PERIOD_VALUES;
        pinyins = ConstantJW.PERIOD_LABELS;
        paint = new Paint();
        bounds = new RectF();
        highlightPaint = new Paint();
        highlightPaint.setColor(getResources().getColor(R.color.appFg));
    }
    
    /** 初始化项 */
    public void setIndictor(ViewGroup indicatorWrap){
    	this.indicatorWrap = indicatorWrap;
    	timeText = (TextView) indicatorWrap.findViewById(R.id.pub_indicator_timeTV);
    	unitText = (TextView) indicatorWrap.findViewById(R.id.pub_indicator_unitTV);
    }

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		float y = event.getY();
		// Example: topOffset 100, itemHeight 40 and y 185 give 85 / 40 = 2.125, so row 2. The y <
		// topOffset test is needed because y 90 gives −0.25, which the int cast truncates to 0
		// rather than a negative index.
		int index = (int) ((y - topOffset) / itemHeight);

		if (y < topOffset || index >= letters.length || index < 0) {
			indicatorWrap.setVisibility(INVISIBLE);
            // 避免失控
            if (event.getAction() == MotionEvent.ACTION_CANCEL
                    || event.getAction() == MotionEvent.ACTION_UP) {
                touching = false;
            }
			return true;
		}

		// The pointer count check stops a second finger from moving the selection.
		if ((event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE)
				&& event.getPointerCount() < 2) {
            touching = true;
			selectedIndex = index;
			indicatorWrap.setVisibility(VISIBLE);
			timeText.setText(""+letters[index]);
			// The unit text is only the last character of the row's label.
			unitText.setText(pinyins[index].substring(pinyins[index].length()-1));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			touching = false;
			indicatorWrap.setVisibility(INVISIBLE);
			selectedIndex = -1;
			// 调用响应事件   具体绑定在其他地方
			touchUpListener.onLetterSelected(pinyins[index]);
		} else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
			touching = false;
		}
		return true;
	}
	
	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LogUtil.d("onLayout高度："+getMeasuredHeight());
        int width = getMeasuredWidth();
        // 每项高度为宽度的两倍，整体垂直居中
        itemHeight = width * 2;
        topOffset = (getMeasuredHeight() - itemHeight * letters.length) / 2;
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		// getMeasuredWidth() / 2 is integer division, so an odd width loses half a pixel before
		// the float conversion.
		float xPos  = getMeasuredWidth() / 2;

		for (int i = 0; i < letters.length; i++) {
			// The third row uses 6/7 of the width as its text size and is centered at 90% of the
			// midpoint; the other rows use the full width. Every baseline sits at 3/4 of its row's
			// height.
			if(i == 2){
				float letterSize = getMeasuredWidth() * 6 / 7;
				paint.setTextSize(letterSize);
				canvas.drawText(String.valueOf(letters[i]), xPos * 9 / 10, topOffset + i * (itemHeight) + itemHeight * 3 / 4, paint);
			}else{
				float letterSize = getMeasuredWidth();
				paint.setTextSize(letterSize);
				canvas.drawText(String.valueOf(letters[i]), xPos, topOffset + i * (itemHeight) + itemHeight * 3 / 4, paint);
			}
		}
	}
    public void setOnTouchUpListener(OnTouchUpListener touchUpListener) {
        this.touchUpListener = touchUpListener;
    }

    /**
     * True from a down or move inside the strip until an up or cancel.
     */
    public boolean isTouching() {
        return touching;
    }
}
