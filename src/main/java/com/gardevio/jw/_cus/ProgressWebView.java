/*
 * Web view with a thin horizontal progress bar added as its own child. A chrome client feeds
 * page-load progress into the bar and hides it at 100, and scroll changes move the bar to the
 * scroll offset so it stays at the visible top edge.
 */
package com.gardevio.jw._cus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.gardevio.jw._sundry.DensityUtil;

public class ProgressWebView extends WebView {

	private ProgressBar progressBar;
	private Context context;

	@SuppressWarnings("deprecation")
	public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// The bar is 10 dp tall, converted to pixels. AbsoluteLayout params are used because the
		// WebView places children at absolute x/y, here starting at (0, 0).
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, (int) DensityUtil.getInstance().dpToPx(context, 10.0F), 0, 0));
		addView(progressBar);
		setWebChromeClient(new ProgressChromeClient());
	}
	
	public ProgressWebView(Context context, AttributeSet attrs) {
		// Passing webViewStyle as the default style keeps the framework's web view styling on the
		// two-argument path.
		this(context, attrs, android.R.attr.webViewStyle);
	}

	public ProgressWebView(Context context) {
		this(context, null);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Children of a WebView scroll with the content, so setting x and y to the new scroll
		// offsets l and t pins the bar to the visible top-left corner.
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public class ProgressChromeClient extends WebChromeClient {
		// 加载进度变化时更新顶部进度条，加载完成后隐藏
		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			if (newProgress == 100)
				progressBar.setVisibility(View.GONE);
			else {
				// The bar is shown again only if it is GONE, for example when a new load starts
				// after the previous page reached 100.
				if (progressBar.getVisibility() == View.GONE)
					progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}

			super.onProgressChanged(view, newProgress);
		}
	}
}
