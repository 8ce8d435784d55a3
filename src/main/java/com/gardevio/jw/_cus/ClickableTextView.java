/*
 * Shows HTML whose links open an activity rather than a browser. setHtmlText installs a shared
 * LinkTouchMethod and swaps every URLSpan for a coloured, un-underlined UrlClickSpan. When tapped,
 * the span parses the link target as a JSON list of string maps and starts the class named by
 * intentClassName with those pairs as extras. During super.onTouchEvent, LinkTouchMethod sets
 * linkClicked on the view, and onTouchEvent reports the touch as consumed only when that flag is
 * set, so touches outside links reach parent views.
 */
package com.gardevio.jw._cus;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gardevio.jw.R;
import com.gardevio.jw._sundry.AppHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class ClickableTextView extends TextView {
	private String intentClassName;
	private Context context;

	/**
	 * Set by LinkTouchMethod during super.onTouchEvent and reset at the start of each touch event.
	 */
	boolean linkClicked;
	boolean returnLinkOnly = true; //this tells the onTouchEvent method to return true only if some link was clicked (by default a clickable TextView consumes the event anyway, even if no link was clicked!)

	public ClickableTextView(Context context, AttributeSet attrs,
							 int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ClickableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ClickableTextView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public boolean hasFocusable() {
		return false;
	}

	public void setIntentClassname(String str) {
		intentClassName = str;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The flag must be cleared before the super call, because that call runs the movement
		// method, which may set it for this same event.
		linkClicked = false;

		//call the super class handler
		boolean handled = super.onTouchEvent(event);
		// returnLinkOnly keeps its default of true in this class, so the result is whether a link
		// was hit, not the TextView's own answer.
		return returnLinkOnly ? linkClicked : handled;
	}


	//link movement method

	/**
	 * Dispatches touches on clickable spans and marks the touched ClickableTextView when a link was hit.
	 */
	private static class LinkTouchMethod extends LinkMovementMethod
	{
		/**
		 * One instance is shared by every ClickableTextView and is created on the first
		 * getInstance call.
		 */
		static LinkTouchMethod instance;

		public static LinkTouchMethod getInstance()
		{
			if(instance == null) instance = new LinkTouchMethod();
			return instance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer,
									MotionEvent event) {
			int action = event.getAction();

			// Only down and up events are hit-tested against spans; moves and other actions go
			// straight to Touch for scrolling.
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				// These steps convert view coordinates to text-layout coordinates. For example, a
				// touch at x=150 with 20 px left padding and scrollX 0 maps to x=130 in the
				// layout.
				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				// Only spans covering the exact touched offset count, and only the first of them
				// is used.
				ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

				if (link.length != 0) {
					// Down selects the link's range as press feedback, and up performs the click;
					// in both cases the touched view is flagged and the event is consumed.
					if (action == MotionEvent.ACTION_UP) {
						link[0].onClick(widget);
					} else if (action == MotionEvent.ACTION_DOWN) {
						Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
					}
					if(widget instanceof ClickableTextView)
					{
						ClickableTextView view = (ClickableTextView) widget;
						view.linkClicked = true;
					}
					return true;
				} else {
					// On a miss, the selection is dropped and Touch still handles scrolling, but
					// false is returned so the view does not claim the event.
					Selection.removeSelection(buffer);
					Touch.onTouchEvent(widget, buffer, event);
					return false;
				}
			}
			return Touch.onTouchEvent(widget, buffer, event);
		}

	}

	/**
	 * Needs the context field, which each constructor sets.
	 */
	public void setHtmlText(String html) {
		// The link-aware movement method must be installed for span clicks to be dispatched at
		// all.
		this.setMovementMethod(LinkTouchMethod.getInstance());
		this.setText(Html.fromHtml(html));

		CharSequence originalText = this.getText();
		CharSequence strippedText = originalText;

		//replace URL spans with clickable, colored spans
		if(originalText instanceof Spannable)
		{
			int end = originalText.length();

			Spannable sp = (Spannable) this.getText();

			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

			SpannableStringBuilder style=new SpannableStringBuilder(originalText);

			// Clearing every span also drops the HTML styling, such as bold or italic, so the
			// final text carries only the link colour and click spans.
			style.clearSpans();//should clear old spans

			for(URLSpan url:urls)
			{
				// Start and end positions are read from the original spannable; they stay valid
				// because the builder holds the same characters.
				style.setSpan(new UrlClickSpan(url.getURL()),sp.getSpanStart(url),sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.app_theme_blue_dark)), sp.getSpanStart(url),sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			strippedText = style;
			// If the parsed text is not Spannable, this branch is skipped and the plain text set
			// above remains.
			this.setText(strippedText);

		}
	}

	/**
	 * Opens the configured activity, passing the key/value pairs parsed from the link's JSON as extras.
	 */
	private class UrlClickSpan extends ClickableSpan
	{
		private String url;

		UrlClickSpan(String url)
		{
			this.url = url;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			Class className;
			try {
				if (intentClassName != null) {
					className = Class.forName(intentClassName);
					Intent intent = new Intent(context, className);
					Map<String, String> map;
					Gson gson = new Gson();
					Type type = new TypeToken<List<Map<String, String>>>() {
					}.getType();
					List<Map<String, String>> list = gson.fromJson(url, type);

					//获取list里的所有键值对
					for (int i = 0; i < list.size(); i++) {
						map = list.get(i);
						for (Map.Entry<String, String> entry : map.entrySet()) {
							intent.putExtra(entry.getKey(), entry.getValue());
						}
					}
					AppHelper.getInstance().startActivity(context, intent);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
