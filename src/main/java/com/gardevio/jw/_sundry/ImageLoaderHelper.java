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
    private int currentConfigId;

    /**
     * 创建DisplayImageOption<br>
     */
    public DisplayImageOptions createDisplayOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .b(R.drawable.pub_load_empty_fail)
                .c(R.drawable.pub_load_empty_fail)
                .d(R.drawable.pub_load_empty_fail)
                .a(false)
                .b(true)
                .d(true)
                .e(true)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .handler(new Handler())
                .d();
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
            ImageLoader.getInstance().l();
            com.nostra13.universalimageloader.b.f.a(context);
            File cacheDir = new File(Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + File.separator + "ImageLoader");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .memoryCacheExtraOptions(ConfigId, resultMaxWidth)
                    .b(ConfigId, resultMaxWidth, null)
                    .a()
                    .b(new com.nostra13.universalimageloader.a.a.a.c(cacheDir))
                    .f(52428800)
                    .h(100)
                    .b(new com.nostra13.universalimageloader.a.a.b.b_2())
                    .c();
            ImageLoader.getInstance().init(config);
            currentConfigId = ConfigId;
        }
    }
}
