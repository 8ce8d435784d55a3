/*
 * Universal Image Loader callback that shows an optional ProgressBar when a load starts and hides
 * it on completion or failure. The fade-in state is a per-listener list of URIs, so one listener
 * shared across many views fades each URI in once only.
 */
package com.gardevio.jw._sundry;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片加载完毕后会消失已加载的图片的ProgressBar
 * 同时首次加载完成时显示图片加载动画（仅显示一次）
 */
public class ProgressImageLoadingListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

    /**
     * Grows by one entry for each distinct URI that loads with a bitmap, and contains() scans it
     * linearly.
     */
    final List<String> displayedImageUris = Collections.synchronizedList(new LinkedList<String>());
    private ProgressBar progressBar;

    /**
     * Leaves progressBar null, which setProgressVisibility skips, so only the first-time fade
     * remains.
     */
    public ProgressImageLoadingListener() {

    }

    public ProgressImageLoadingListener(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        super.onLoadingStarted(imageUri, view);
        setProgressVisibility(progressBar, View.VISIBLE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap skips both the fade and the record of its URI, but the progress bar is
        // still hidden below.
        if (loadedImage != null) {
            // The cast assumes the loader was bound to an ImageView; any other view type throws
            // ClassCastException here.
            ImageView imageView = (ImageView) view;
            boolean firstDisplay = !displayedImageUris.contains(imageUri);
            if (firstDisplay) {
                com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 500);
                displayedImageUris.add(imageUri);
            }
        }
        setProgressVisibility(progressBar, View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        setProgressVisibility(progressBar, View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        super.onLoadingCancelled(imageUri, view);
    }

    private void setProgressVisibility(ProgressBar progressBar, int visibility) {
        if (progressBar != null) progressBar.setVisibility(visibility);
    }
}
