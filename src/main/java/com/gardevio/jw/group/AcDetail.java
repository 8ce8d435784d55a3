/*
 * Shows one JWPO's detail page in a WebView loaded from the server by id, with a CMTView bar below
 * for publishing a comment and showing the comment count. The id comes from a passed JWPO, or else
 * from a plain id extra. In the second case jwPO stays null until the page script sends it through
 * the "Android" JavaScript bridge, and publishing, tapping the count and swiping left to open the
 * comment list all wait for it. A BackgroundView overlay covers load failures and reloads the page
 * when tapped; hasLoadError and loadRequested decide when page events may hide it. paused is set
 * from the lifecycle and keeps a left swipe from opening the comment screen while this activity is
 * not in front.
 */
package com.gardevio.jw.group;

import com.gardevio.jw._sundry.ConstantJW;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.JWPO;
import com.gardevio.jw._cus.ActionBar;
import com.gardevio.jw._cus.BackgroundView;
import com.gardevio.jw._cus.CMTView;
import com.gardevio.jw._cus.ProgressWebView;
import com.gardevio.jw._cus.SlideFrameLayout;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw._sundry.UtilNet;
import com.gardevio.jw._sundry.ToastUtil;
import com.gardevio.jw.pub.AcBase;
import com.gardevio.jw.zone.AcUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dmax.dialog.SpotsDialog;

import java.lang.reflect.Type;

import org.xutils.common.util.LogUtil;

public class AcDetail extends AcBase {

	/**
	 * Used only when no JWPO is passed under EXTRA_JW_PO; a passed JWPO's own id takes precedence.
	 */
	public static final String EXTRA_JW_ID = "jw_id";
	public static final String EXTRA_JW_PO = "jwPO";

	private JWPO jwPO;
	private String jwId;
	/**
	 * Placeholder shown as the count while no JWPO is known.
	 */
	private String defaultNum = "...";

	private Context context;
	
	private BackgroundView backgroundView;
	private ProgressWebView webView;
	private CMTView cmtView;
	private ActionBar actionBar;

	/**
	 * Set by either onReceivedError for any code other than -10, and cleared only by a retry tap.
	 * While it is set, page start and finish leave the error overlay up.
	 */
	private boolean hasLoadError;
	/**
	 * Set by the first retry tap and never cleared. After that, onPageStarted no longer hides the
	 * overlay, so only onPageFinished does.
	 */
	private boolean loadRequested;
	private boolean paused;

	private SpotsDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.detail);
		
		jwPO = (JWPO) getIntent().getSerializableExtra(EXTRA_JW_PO);
		if (jwPO == null) {
			jwId  = getIntent().getStringExtra(EXTRA_JW_ID);
		}else{
			jwId = jwPO.getId();
		}
		
		((SlideFrameLayout)findViewById(R.id.sildingFinishFrameLayout)).setOnSildeFinishListener(new DetailSlideFinishListener());;
		initBackground();
		bindActionBar(clickListener);
		initWebView();
		initCmtView(clickListener);
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		paused = false;
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		paused = true;
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
	}
	
	private void bindActionBar(OnClickListener listener) {
		
		actionBar = (ActionBar) findViewById(R.id.cmt_actionbar);
		
		actionBar.leftIcon1Layout.setOnClickListener(listener);
		actionBar.rightIcon1Layout.setOnClickListener(listener);
		actionBar.rightIcon2Layout.setOnClickListener(listener);
	}
	
	private void initBackground() {
		
		backgroundView = (BackgroundView) findViewById(R.id.detail_bgView);
		backgroundView.setPromptVisibility(View.GONE);
		backgroundView.setOnBackgroundClickListener(backgroundClickListener);
		// The retry listener is attached now; setClickable(false) keeps the overlay from taking
		// taps at start.
		backgroundView.setClickable(false);
	}
	
	private void initWebView() {
		
		webView = (ProgressWebView) findViewById(R.id.detail_progressWebView);
		// Exposes the inner class to page script as the global Android object; only its
		// @JavascriptInterface methods can be called from the page.
		webView.addJavascriptInterface(new PreviewJavcriptInterface(), "Android");
		webView.setWebViewClient(new DetailWebViewClient());
		webView.setWebChromeClient(new DetailChromeClient(webView));
		
		// The retry tap builds the same URL, so a retry always reloads this exact detail page.
		String url = ConstantJW.SERVER_URL + "/JW/JWController/getJWDetail?jw_id=" + jwId;
		webView.loadUrl(url);
		
		configureWebView(webView);
	}
	
	private void initCmtView(OnClickListener listener) {
		
		cmtView = (CMTView) findViewById(R.id.detail_cmtView);
		// Starts in count mode, with the radio row and publish button hidden and the count shown;
		// focusListener swaps these when the input gains or loses focus.
		cmtView.setRadioVisibility(View.GONE);
		cmtView.getInputET().setOnFocusChangeListener(focusListener);
		cmtView.setOnCmtPublishListener(publishListener);
		cmtView.setPublishVisibility(View.GONE);
		cmtView.setNumVisibility(View.VISIBLE);
		
		if (jwPO == null) {
			cmtView.setNum(defaultNum);
		}else{
			cmtView.setNum(jwPO.getPub_numview_total());
		}
		
		cmtView.setOnNumClickListener(numClickListener);
		cmtView.setOnLayoutListener(new DetailLayoutListener());
	}

	private class PreviewJavcriptInterface {

		@JavascriptInterface
		public void printRel(String n) {

		}

		@JavascriptInterface
		public String passToJsWindowWidth() {

			return null;
		}

		/**
		 * Called by the page with a user id; opens AcUser with that id under "userId".
		 */
		@JavascriptInterface
		public void skipToAcUser(String userId) {
			
			Intent intent = new Intent(context, AcUser.class);
			intent.putExtra("userId", userId);
			AppHelper.getInstance().startActivity(context, intent);
		}
		
		/** Receives the page's JWPO as JSON from the page script.
		 * @param jwPO_json
		 */
		@JavascriptInterface
		public void getJWPO_json(String jwPO_json) {
			
			LogUtil.d("jwPO_json" + "--------------------" + jwPO_json);
			
			Gson gson = new Gson();
			Type type = new TypeToken<JWPO>() {
			}.getType();
			// Bridge calls arrive on a WebView background thread, not the UI thread. For that
			// reason both the jwPO assignment and the count update are posted to the UI thread,
			// where the listeners that read jwPO also run; a null parse result puts the
			// placeholder back.
			final JWPO received = gson.fromJson(jwPO_json, type);

			runOnUiThread(new Runnable() { public void run() {
			jwPO = received;
			if (jwPO == null) {
				cmtView.setNum(defaultNum);
			}else{
				cmtView.setNum(jwPO.getPub_numview_total());
			}
			}});
		}
	}
	
	private class DetailWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// Deferring to the default WebViewClient lets links load inside this same WebView.
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
			super.onPageStarted(view, url, favicon);
			LogUtil.i("---------------开始");
			
			// With no error and no earlier retry, the overlay is hidden as soon as loading starts.
			// After a retry, the "loading" overlay stays up until onPageFinished.
			if (!hasLoadError && !loadRequested) {
				AppHelper.getInstance().setBackgroundState(backgroundView, View.GONE, false, null);
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			
			super.onPageFinished(view, url);
			
			// A failure reported during the load keeps the error overlay up even though the page
			// still reports that it finished.
			if (!hasLoadError) {
				AppHelper.getInstance().setBackgroundState(backgroundView, View.GONE, false, null);
			}
			
			LogUtil.i("---------------结束");
		}
		
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			
			LogUtil.i("---------------加载失败1");
			super.onReceivedError(view, request, error);
			
			if (error.getErrorCode() != -10) {
				hasLoadError = true;
				AppHelper.getInstance().setBackgroundState(backgroundView, View.VISIBLE, true, "加载失败，点击重试...");
			}
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			
			LogUtil.i("---------------加载失败4 - " + errorCode + " - " + description + " - " + failingUrl);
			super.onReceivedError(view, errorCode, description, failingUrl);
			
			if (errorCode != -10) {
				hasLoadError = true;
				AppHelper.getInstance().setBackgroundState(backgroundView, View.VISIBLE, true, "加载失败，点击重试...");
			}
		}
	}
	
	private class DetailChromeClient extends ProgressWebView.ProgressChromeClient {
		
		public DetailChromeClient(ProgressWebView progressWebView) {
			
			// ProgressChromeClient is an inner class of ProgressWebView, so its constructor needs
			// an enclosing instance; this qualified super call supplies the given view as that
			// instance.
			progressWebView.super();
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			
			// Shows the alert text as a toast, then lets the default handling run.
			ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
			return super.onJsAlert(view, url, message, result);
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			
			super.onProgressChanged(view, newProgress);
		}
	}
	
	private BackgroundView.BackgroundClickListener backgroundClickListener = new BackgroundView.BackgroundClickListener() {

		@Override
		public void onBackgroundClick() {

			// Marks a retry. Clearing hasLoadError lets page events hide the overlay again, and
			// setting loadRequested leaves that to onPageFinished only. It then shows a loading
			// prompt and reloads the same detail URL.
			loadRequested = true;
			hasLoadError = false;
			AppHelper.getInstance().setBackgroundState(backgroundView, View.VISIBLE, false, "正在加载...");
			
			String url = ConstantJW.SERVER_URL + "/JW/JWController/getJWDetail?jw_id=" + jwId;
			webView.loadUrl(url);
		}
	};
	
	private OnClickListener clickListener = new OnClickListener() {
		
		public void onClick(View v) {
			
			// Only the left action-bar button is handled; it closes with slide_right_out as the
			// exit animation.
			switch (v.getId()) {
				
				// 头部左按钮
				case R.id.cusactionbar_left1IV_LIN:
					finish();
					((Activity) context).overridePendingTransition(0, R.anim.slide_right_out);
					break;
			}
		}
	};
	
	private OnFocusChangeListener focusListener = new OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			
			// Focus on the input switches to publish mode (radio row and publish button shown,
			// count hidden); losing focus switches back to count mode.
			if (hasFocus) {
				cmtView.getmRadioWrap().setVisibility(View.VISIBLE);
				cmtView.setPublishVisibility(View.VISIBLE);
				cmtView.setNumVisibility(View.GONE);
			} else {
				cmtView.getmRadioWrap().setVisibility(View.GONE);
				cmtView.setPublishVisibility(View.GONE);
				cmtView.setNumVisibility(View.VISIBLE);
			}
		}
	};
	
	private CMTView.PublishListener publishListener = new CMTView.PublishListener() {
		
		@Override
		public void onPublish() {
			
			String content = cmtView.getInputET().getText().toString();
			
			// Empty text only shows a toast. Publishing also needs a JWPO; without one, a toast
			// asks the user to refresh the page first.
			if (content == null || content.equals("")) {
				ToastUtil.showShortToast(context, "评论内容不能为空");
			}else{
				
				if (jwPO != null) {
					// Clearing focus first makes focusListener return the bar to count mode before
					// the loading dialog appears. UtilNet then publishes the text with the dialog,
					// the CMTView and the JWPO.
					cmtView.getInputET().clearFocus();
					loadingDialog = AppHelper.getInstance().showLoadingDialog(context, "正在发布...");
					UtilNet.getInstance().publishComment(context, null, loadingDialog, content, cmtView,true,jwPO);
				}else{
					ToastUtil.showShortToast(context, "重新刷新该页后再评论");
				}
			}
		}
	};
	
	private CMTView.NumClickListener numClickListener = new CMTView.NumClickListener() {
		
		@Override
		public void onNumClick() {
			
			// pub_numview_total is parsed as an int, and AcCMT opens only when it is above zero;
			// "3" opens it and "0" does nothing. The extra key is the same string as
			// AcCMT.EXTRA_ORIGINAL_JWPO.
			if (jwPO != null && jwPO.getPub_numview_total() != null && Integer.parseInt(jwPO.getPub_numview_total()) > 0) {
				Intent intent = new Intent(context, AcCMT.class);
				intent.putExtra("originalJWPO", jwPO);
				AppHelper.getInstance().startActivity(context, intent);
			}
		}
	};
	
	private class DetailLayoutListener implements CMTView.LayoutListener {
		
		@Override
		public void onLayoutChanged(boolean isRadioShowed) {
			
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cmtView.getLayoutParams();

		}
	}
	
	/**
	 * A right swipe finishes the screen as BackKeyListener does; a left swipe opens the comment
	 * list under the same count rule as a tap on the count.
	 */
	public class DetailSlideFinishListener extends BackKeyListener {

		public DetailSlideFinishListener() {
			super();
		}

		@Override
		public void onSwipeRightFinished() {
	
			super.onSwipeRightFinished();
		}
		
		@Override
		public void onSwipeLeft() {
			
			if (jwPO != null && jwPO.getPub_numview_total() != null && Integer.parseInt(jwPO.getPub_numview_total()) > 0) {
				// Skipped while paused, so a swipe that arrives after the activity has left the
				// foreground starts nothing.
				if (!paused) {
					Intent intent = new Intent(context, AcCMT.class);
					intent.putExtra("originalJWPO", jwPO);
					AppHelper.getInstance().startActivity(context, intent);
				}
			}
		}
		
		@Override
		public boolean canSwipe() {
			
			return super.canSwipe();
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebView(WebView webView) {
		
		WebSettings ws = webView.getSettings();
		// JavaScript is required for the "Android" bridge and the page script that calls it; the
		// remaining settings enable zoom and overview-mode layout.
		ws.setJavaScriptEnabled(true);

		// 设置可以支持缩放
		ws.setBuiltInZoomControls(true);
		ws.setSupportZoom(true);

		// This encoding applies only to pages that declare no charset of their own.
		ws.setDefaultTextEncodingName("utf-8");
		ws.setLoadWithOverviewMode(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
	}
}
