/*
 * Runs once at process start. It sets up xUtils, gives ImageLoader a default configuration, then
 * passes the screen size in pixels to ImageLoaderHelper so that the loader can be rebuilt.
 */
package com.gardevio.jw;

import android.app.Application;
import android.util.DisplayMetrics;

import com.gardevio.jw._sundry.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

/**
 * 应用启动时初始化xUtils（网络、数据库）与图片加载器
 */
public class JWApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);

		// ImageLoaderHelper先销毁旧的加载器再按屏幕尺寸重建，所以先给一个默认的
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ImageLoaderHelper.getInstance().initImageLoader(this, dm.widthPixels, dm.heightPixels);
	}
}
