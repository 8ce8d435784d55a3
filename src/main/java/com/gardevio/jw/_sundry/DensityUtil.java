/*
 * Keeps one lazily created shared instance that reads the screen size and the system status-bar
 * height, converts between units using the context's display metrics, and shows two-button
 * dialogs. Each dialog is returned already shown, so the caller attaches its button listeners
 * afterwards.
 */
package com.gardevio.jw._sundry;

import android.content.Context;

import com.popup.dialog.widget.ConfirmDialog;

/**
 * 屏幕尺寸、单位换算，以及两按钮对话框
 */
public class DensityUtil {

	private static DensityUtil instance;

	/**
	 * The first check avoids taking the lock once the instance exists. The second check, inside
	 * the lock, stops two callers that both saw null from each creating one.
	 */
	public static DensityUtil getInstance() {
		if (instance == null) {
			synchronized (DensityUtil.class) {
				if (instance == null) {
					instance = new DensityUtil();
				}
			}
		}
		return instance;
	}

	public int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 状态栏高度（系统的status_bar_height），取不到时为0
	 */
	public int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier answers 0 when no such resource exists, so the fallback is 0 rather than a
		// lookup of id 0.
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	public float dpToPx(Context context, float dp) {
		// There is no rounding here: 12 dp at density 1.5 gives 18.0 px.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public int pxToSp(Context context, int px) {
		// Adding 0.5 before the int cast rounds non-negative results to the nearest whole number:
		// 31 px at scaledDensity 2.0 gives 15.5 + 0.5 = 16.0, so 16.
		return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/**
	 * 显示两按钮确认框，按钮监听（下标0左、1右）由调用者设置
	 */
	public ConfirmDialog showConfirmDialog(Context context, String title, String message, boolean cancelable) {
		ConfirmDialog dialog = new ConfirmDialog(context, title, message, cancelable);
		dialog.show();
		return dialog;
	}

	/**
	 * 显示两按钮消息框（更新提示），按钮监听由调用者设置
	 */
	public com.flyco.dialog.widget.NormalDialog createDialog(Context context, String title, String message, boolean cancelable) {
		com.flyco.dialog.widget.NormalDialog dialog = new com.flyco.dialog.widget.NormalDialog(context, title, message, cancelable);
		dialog.show();
		return dialog;
	}
}
