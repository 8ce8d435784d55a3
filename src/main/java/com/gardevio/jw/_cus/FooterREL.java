/*
 * Footer row for a list that shows either a clickable prompt or a waiting state with a spinner.
 * All later changes go through the two views found once at construction: setWordState sets the
 * text, clickability and spinner, and setWordMargins shifts the text.
 */
package com.gardevio.jw._cus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevio.jw.R;

/**
 * 列表底部提示布局
 * 
 */
public class FooterREL extends RelativeLayout {

	/**
	 * Both views come from cus_footer and stay fixed for the life of the footer, so the getters
	 * always return the same instances.
	 */
	private ProgressBar waitProgressBar;
	private TextView wordTextView;

	/**
	 * Both constructors inflate the layout and find the two views that setWordState and
	 * setWordMargins use.
	 */
	public FooterREL(Context context) {
		this(context, null);
    }  
  
    public FooterREL(Context context, AttributeSet set) {  
        super(context, set);
		LayoutInflater.from(context).inflate(R.layout.cus_footer, this, true);

        setId(R.id.cusfooter_wrap);
        waitProgressBar = (ProgressBar) findViewById(R.id.cusfooter_waitPB);
        wordTextView = (TextView) findViewById(R.id.cusfooter_wordTV);
    }
    
	public ProgressBar getWaitProgressBar() {
		return waitProgressBar;
	}

	public TextView getWordTV() {
		return wordTextView;
	}
	
	/**
	 * When isWaiting is false the spinner is set to GONE rather than INVISIBLE, so it gives up its
	 * layout space.
	 */
	public void setWordState(boolean clickable, String word, boolean isWaiting){
		setClickable(clickable);
		getWordTV().setText(word);
		int state = isWaiting?View.VISIBLE:View.GONE;
		getWaitProgressBar().setVisibility(state);
	}

	/**
	 * The cast works only while the word TextView's parent in cus_footer is a RelativeLayout,
	 * because LayoutParams here resolves to RelativeLayout.LayoutParams; passing the params back
	 * through setLayoutParams makes the new margins cause a relayout.
	 */
	public void setWordMargins(int left, int top, int right, int bottom){
		LayoutParams params = (LayoutParams) getWordTV().getLayoutParams();
		params.setMargins(left, top, right, bottom);
		getWordTV().setLayoutParams(params);
	}
  
}
