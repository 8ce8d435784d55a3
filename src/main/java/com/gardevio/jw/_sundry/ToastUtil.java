/*
 * Shows Android toasts and keeps the most recent one in lastToast, which every call replaces.
 * Plain methods must run on the UI thread; the OnUiThread variants post to it through the
 * Activity, so their context must be an Activity or the cast fails. showToastWithIcon builds a
 * centred toast whose view is the icon followed by the default text view.
 */
package com.gardevio.jw._sundry;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class ToastUtil {
    //记录最近一次显示的Toast对象
    private static Toast lastToast = null;

    /**
     * 短时间显示Toast
     *
     * @param context
     * @param content
     */
    public static void showShortToast(final Context context, CharSequence content) {
        // Creates a new toast each time, so rapid calls queue several toasts rather than updating
        // one.
        lastToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        //显示出来
        lastToast.show();
    }

    /**
     * 短时间显示Toast(UIThread)
     *
     * @param context
     * @param content
     */
    public static void showShortToastOnUiThread(final Context context, final CharSequence content) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built inside the posted Runnable, so lastToast is assigned on the UI thread.
                lastToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
                //显示出来
                lastToast.show();
            }
        });
    }

    /**
     * 显示长时间Toast信息
     *
     * @param context
     * @param content
     */
    public static void showLongToast(final Context context, CharSequence content) {
        lastToast = Toast.makeText(context, content, Toast.LENGTH_LONG);
        lastToast.show();
    }

    /**
     * 显示长时间Toast信息(UIThread)
     *
     * @param context
     * @param content
     */
    public static void showLongToastOnUiThread(final Context context, final CharSequence content) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lastToast = Toast.makeText(context, content, Toast.LENGTH_LONG);
                lastToast.show();
            }
        });
    }

    /**
     * 显示长时间/短时间Toast文本信息(1-长，其它-短)
     *
     * @param context
     * @param content
     */
    public static void showToast(final Context context, CharSequence content, int duration) {
        // duration is passed straight to makeText, where Toast.LENGTH_LONG is 1 and
        // Toast.LENGTH_SHORT is 0.
        lastToast = Toast.makeText(context, content, duration);
        lastToast.show();
    }

    /**
     * 显示带自定义图标的toast
     *
     * @param context
     * @param resId
     * @param content
     */
    public static void showToastWithIcon(final Context context, int resId, CharSequence content, int duration) {
        lastToast = Toast.makeText(context, content, duration);
        lastToast.setGravity(Gravity.CENTER, 0, 0);
        // The default view from makeText is kept and moved into the new layout, so its text and
        // styling stay.
        View toastView = lastToast.getView();
        ImageView coverImg = new ImageView(context);
        coverImg.setImageResource(resId);
        //图标在前，原有文本视图在后
        LinearLayout layout = new LinearLayout(context);
        layout.addView(coverImg);
        // The LinearLayout keeps its default horizontal orientation, so the icon appears to the
        // left of the text.
        layout.addView(toastView);
        lastToast.setView(layout);
        lastToast.show();
    }
}
