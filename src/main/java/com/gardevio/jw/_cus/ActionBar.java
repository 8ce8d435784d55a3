/*
 * Builds a title bar from a fixed layout with seven slots (two left icons, a left text, a right
 * text and three right icons) and configures each slot from styled XML attributes when the bar is
 * created. The constructor inflates the layout, caches each slot's LinearLayout, then reads a
 * value and a visibility flag for each slot and passes them to setIconLayout or setTextLayout.
 * Icon slots are hidden with GONE. Text slots stay VISIBLE and collapse to zero width instead.
 * setActionBarTitle later rewrites the left text slot's TextView.
 */
package com.gardevio.jw._cus;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevio.jw.R;
import com.gardevio.jw.res.StyleableAttrs;

import org.xutils.common.util.LogUtil;

public class ActionBar extends RelativeLayout{

    //左图标布局①
    public LinearLayout leftIcon1Layout;

    //左图标布局②
    public LinearLayout leftIcon2Layout;

    //左文本布局
    public LinearLayout leftTextLayout;

    //右文本布局
    public LinearLayout rightTextLayout;

    //右图表布局①
    public LinearLayout rightIcon1Layout;

    //右图表布局②
    public LinearLayout rightIcon2Layout;

    //右图表布局③
    public LinearLayout rightIcon3Layout;

    /**
     * bindViews must run after the inflate and before any setIconLayout or setTextLayout call,
     * because those dereference the slot fields, which stay null until the inflated views are
     * looked up.
     */
    public ActionBar(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.cus_actionbar, this, true);
        bindViews();
        // Attributes are read by position in StyleableAttrs.actionbar as pairs of (resource or
        // text, visibility flag), one pair per slot: 0/1, 2/3, up to 12/13.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.actionbar);

        //left iconView 1
        int iconId = ta.getResourceId(0, 0);
        // A missing flag defaults to 0, so a slot is shown only when its XML explicitly sets the
        // flag to 1.
        int iconVisible = ta.getInt(1, 0);
        LogUtil.d("是否可见：" + iconVisible + "；resourceId：" + iconId);
        setIconLayout(leftIcon1Layout, iconId, iconVisible);

        //left iconView 2
        iconId = ta.getResourceId(2, 0);
        iconVisible = ta.getInt(3, 0);
        setIconLayout(leftIcon2Layout, iconId, iconVisible);

        //left textView
        String text = ta.getString(4);
        iconVisible = ta.getInt(5, 0);
        setTextLayout(leftTextLayout, text, iconVisible);

        //right textView 1
        text = ta.getString(6);
        iconVisible = ta.getInt(7, 0);
        setTextLayout(rightTextLayout, text, iconVisible);

        //right iconView 1
        iconId = ta.getResourceId(8, 0);
        iconVisible = ta.getInt(9, 0);
        setIconLayout(rightIcon1Layout, iconId, iconVisible);

        //right iconView 2
        iconId = ta.getResourceId(10, 0);
        iconVisible = ta.getInt(11, 0);
        setIconLayout(rightIcon2Layout, iconId, iconVisible);

        //right iconView 3
        iconId = ta.getResourceId(12, 0);
        iconVisible = ta.getInt(13, 0);
        setIconLayout(rightIcon3Layout, iconId, iconVisible);

        // Recycling happens only after all fourteen indexes have been read; the TypedArray must
        // not be used after this.
        ta.recycle();
    }

    public ActionBar(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    /*************
     * private
     *************/

    private void bindViews(){
        leftIcon1Layout = (LinearLayout) findViewById(R.id.cusactionbar_left1IV_LIN);
        leftIcon2Layout = (LinearLayout) findViewById(R.id.cusactionbar_left2IV_LIN);
        leftTextLayout = (LinearLayout) findViewById(R.id.cusactionbar_left1TV_LIN);
        rightTextLayout = (LinearLayout) findViewById(R.id.cusactionbar_right1TV_LIN);
        rightIcon1Layout = (LinearLayout) findViewById(R.id.cusactionbar_right1IV_LIN);
        rightIcon2Layout = (LinearLayout) findViewById(R.id.cusactionbar_right2IV_LIN);
        rightIcon3Layout = (LinearLayout) findViewById(R.id.cusactionbar_right3IV_LIN);
    }

    /**
     * Only a flag of exactly 1 loads the image into the slot's first child and shows the slot. For
     * example, 0 or 2 leaves the image untouched and sets the slot to GONE.
     */
    private void setIconLayout(LinearLayout fLinear, int resourceId, int visible){
        if(visible == 1) ((ImageView) fLinear.getChildAt(0)).setImageResource(resourceId);
        fLinear.setVisibility(visible == 1 ? VISIBLE : GONE);
    }

    /**
     * Text slots never become GONE; "hidden" means width 0. For example, flag 1 sets the text and
     * WRAP_CONTENT, while flag 0 keeps the old text and sets the width to 0.
     */
    private void setTextLayout(LinearLayout fLinear, String text, int visible){
        fLinear.setVisibility(VISIBLE);
        TextView tempTV = (TextView) fLinear.getChildAt(0);
        if(visible == 1) tempTV.setText(text);
        int width = visible == 1 ? RelativeLayout.LayoutParams.WRAP_CONTENT : 0;
        RelativeLayout.LayoutParams lp =
                (LayoutParams) fLinear.getLayoutParams();
        lp.width = width;
        fLinear.setLayoutParams(lp);
    }

    /*************
     * public
     *************/

    public void setActionBarTitle(String title){
        // The title is written even if the slot was collapsed to width 0 in the constructor, in
        // which case it stays invisible.
        TextView tempTV = (TextView) leftTextLayout.getChildAt(0);
        tempTV.setText(title);
    }

}
