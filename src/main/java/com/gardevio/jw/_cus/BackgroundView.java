/*
 * Provides a horizontally centred, clickable container that inflates a layout holding a prompt
 * TextView. Callers change the prompt's text and visibility. A tap anywhere on the view is
 * forwarded to an optional BackgroundClickListener through a private click listener that the
 * constructors install.
 */
package com.gardevio.jw._cus;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevio.jw.R;

public class BackgroundView extends LinearLayout{

	private TextView promptView;
	private Context context;

	private BackgroundClickListener backgroundClickListener;

	/**
	 * Every constructor comes here and inflates the layout that promptView is found in.
	 */
	public BackgroundView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.cus_background, this, true);
		promptView = (TextView) findViewById(R.id.background_promptTV);
		// Instance field initializers run before this body, so clickListener is already assigned
		// here. Without a registered BackgroundClickListener, taps are consumed and do nothing.
		setOnClickListener(clickListener);
	}

	public BackgroundView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}

	public BackgroundView(Context context){
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// Orientation and gravity are re-applied on every measure, so values given in XML or set
		// earlier are overridden.
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b){
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
	}

	public void setPrompt(String str){
		promptView.setText(str);
	}

	public void setPromptVisibility(int visibility){
		promptView.setVisibility(visibility);
	}

	/**
	 * Replaces any earlier listener; passing null stops forwarding.
	 */
	public void setOnBackgroundClickListener(BackgroundClickListener l){
		backgroundClickListener = l;
	}

	public interface BackgroundClickListener{
		void onBackgroundClick();
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(backgroundClickListener != null) {
				backgroundClickListener.onBackgroundClick();
			}
		}
	};

}
