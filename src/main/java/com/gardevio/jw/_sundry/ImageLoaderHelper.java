/*
 * Configures the Universal Image Loader singleton and supplies its display options.
 * initImageLoader reinitialises the loader only when its ConfigId differs from the one remembered
 * in currentConfigId, so repeat calls with the same id cost nothing.
 */
package com.gardevio.jw._sundry;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.gardevio.jw.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

public class ImageLoaderHelper {

    private static ImageLoaderHelper instance;

    public static ImageLoaderHelper getInstance() {
        if (instance == null) {
            instance = new ImageLoaderHelper();
        }
        return instance;
    }

    private static final String TAG = "ImageLoaderFn";
    /**
     * Id last applied to ImageLoader; it starts at 0, so a first call with ConfigId 0 skips setup.
     */
    private int currentConfigId;

    /**
     * 创建DisplayImageOption<br>
     */
    public DisplayImageOptions createDisplayOptions() {
        // One drawable serves as loading, empty-URI and failure image; RGB_565 stores two bytes
        // per pixel with no alpha, and new Handler() binds to the calling thread's Looper, so this
        // must run on a thread that has one.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pub_load_empty_fail)
                .showImageForEmptyUri(R.drawable.pub_load_empty_fail)
                .showImageOnFail(R.drawable.pub_load_empty_fail)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .handler(new Handler())
                .build();
        return options;
    }

    /**
     * 初始化Config<br>
     *
     * @param context             上下文
     * @param ConfigId            Config的识别码
     */
    public void initImageLoader(Context context, int ConfigId, int resultMaxWidth) {
        if (currentConfigId != ConfigId) {
            Log.d(TAG, "重新设置ImageLoaderConfig - " + ConfigId + " - " + resultMaxWidth);
            // ImageLoader ignores init while already initialised, so the old instance is destroyed
            // first.
            ImageLoader.getInstance().destroy();
            com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context);
            // Disk cache folder: external storage, then the package name, then ImageLoader,
            // created with its parents if missing.
            File cacheDir = new File(Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + File.separator + "ImageLoader");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // ConfigId and resultMaxWidth serve as the two size bounds for memory and disk
            // caching; only one size of each image stays in memory, and disk files are named by
            // the URI's hash code.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .memoryCacheExtraOptions(ConfigId, resultMaxWidth)
                    .diskCacheExtraOptions(ConfigId, resultMaxWidth, null)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir))
                    .diskCacheSize(52428800)
                    .diskCacheFileCount(100)
                    .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator())
                    .build();
            ImageLoader.getInstance().init(config);
            currentConfigId = ConfigId;
        }
    }
}
