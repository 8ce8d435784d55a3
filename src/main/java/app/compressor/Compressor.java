package app.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

import rx.functions.Func0;
import rx.Observable;

/**
 * Holds the resize and encode settings passed to ImageProcessor on every call. The defaults are at
 * most 612 by 816 pixels, JPEG at quality 80, decoded as ARGB_8888.
 */
public class Compressor {
    private Context context;
    private float maxWidth = 612.0f;
    private float maxHeight = 816.0f;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private int quality = 80;
    private String directory;

    private String fileNamePrefix;
    private String fileName;

    /**
     * volatile, so another thread never sees the reference before the constructor's writes are
     * visible. The double-checked lock below depends on this.
     */
    private volatile static Compressor instance;

    /**
     * Get Compressor instance
     *
     * @param context
     * @return Compresor Instance
     */
    public static Compressor getInstance(Context context) {
        // The unlocked check keeps later calls lock-free. The second check inside the lock stops
        // two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (Compressor.class) {
                if (instance == null) {
                    // Only the first caller's context is kept, and contexts passed on later calls
                    // are ignored. Compressors made through Builder are separate from this one.
                    instance = new Compressor(context);
                }
            }
        }

        return instance;
    }

    private Compressor(Context context) {
        this.context = context;
        // The default output directory sits under the cache directory of the given context.
        this.directory = this.context.getCacheDir().getPath() + File.separator + "Compressor";
    }

    /**
     * Compress image to desired size by resizing and comppressing
     *
     * @param file
     * @return compressed file
     */
    public File compressToFile(File file) {
        // Settings are read at call time, so Builder setters used after build() still affect this
        // call.
        return ImageProcessor.writeCompressedFile(context, Uri.fromFile(file), this.maxWidth, this.maxHeight, this.compressFormat, this.bitmapConfig, this.quality, directory, fileNamePrefix, fileName);
    }

    /**
     * Compress image to desired size by resizing and comppressing
     *
     * @param file
     * @return compressed bitmap
     */
    public Bitmap compressToBitmap(File file) {
        return ImageProcessor.decodeScaledBitmap(context,
                Uri.fromFile(file), this.maxWidth, this.maxHeight, this.bitmapConfig);
    }


    /**
     * Returns an Observable of a file exactly as if returned by {@link Compressor#compressToFile(File)}
     *
     * @param file
     * @return an observable of compressed file
     */
    public Observable<File> compressToFileAsync(final File file) {
        // compressToFile runs inside call(), not in this method, so the work happens only when
        // that callback is invoked, on whatever thread invokes it.
        return Observable.defer(new Func0<Observable<File>>() {
            @Override
            public Observable<File> call() {
                return Observable.just(compressToFile(file));
            }
        });
    }

    /**
     * Returns an Observable of a bitmap exactly as if returned by {@link Compressor#compressToBitmap(File)}
     *
     * @param file
     * @return an observable of compressed bitmap
     */
    public Observable<Bitmap> compressToBitmapAsync(final File file) {
        return Observable.defer(new Func0<Observable<Bitmap>>() {
            @Override
            public Observable<Bitmap> call() {
                return Observable.just(compressToBitmap(file));
            }
        });
    }

    /**
     * A Builder class to build {@link Compressor} object with constraints
     */
    public static class Builder {
        /**
         * Every setter writes straight into this one instance, and build() hands it out without
         * copying.
         */
        private Compressor compressor;

        /**
         * Each Builder gets its own Compressor, independent of the one shared through
         * getInstance().
         */
        public Builder(Context context) {
            this.compressor = new Compressor(context);
        }

        /**
         * Set Max width for compressed image. Default is 612f
         *
         * @param maxWidth max width
         * @return Builder
         */
        public Builder setMaxWidth(float maxWidth) {
            this.compressor.maxWidth = maxWidth;
            return this;
        }

        /**
         * Set Max height for compressed image. Default is 816f
         *
         * @param maxHeight max height
         * @return Builder
         */
        public Builder setMaxHeight(float maxHeight) {
            this.compressor.maxHeight = maxHeight;
            return this;
        }

        /**
         * Set the compression format for compressed file.Default is {@link Bitmap.CompressFormat#JPEG}
         *
         * @param compressFormat compression format
         * @return Builder
         */
        public Builder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            this.compressor.compressFormat = compressFormat;
            return this;
        }

        /**
         * Set the Bitmap configuration for compressed file.Default is {@link Bitmap.Config#ARGB_8888}
         *
         * @param config Bitmap configuration
         * @return Builder
         */
        public Builder setBitmapConfig(Bitmap.Config config) {
            this.compressor.bitmapConfig = config;
            return this;
        }

        /**
         * Set the quality of the compressed file. Default is 80
         *
         * @param quality quality of file
         * @return Builder
         */
        public Builder setQuality(int quality) {
            this.compressor.quality = quality;
            return this;
        }

        /**
         * Set the directory where compressed images to be stored.
         *
         * @param directory image file directory
         * @return Builder
         */
        public Builder setDirectory(String directory) {
            this.compressor.directory = directory;
            return this;
        }

        /**
         * Set the file name prefix with which file should be named
         *
         * @param fileNamePrefix
         * @return Builder
         */
        public Builder setFileNamePrefix(String fileNamePrefix) {
            this.compressor.fileNamePrefix = fileNamePrefix;
            return this;
        }

        /**
         * Set the file name for compressed image
         *
         * @param fileName
         * @return Builder
         */
        public Builder setFileName(String fileName) {
            this.compressor.fileName = fileName;
            return this;
        }

        /**
         * Calling build() twice returns the same object, and setters used afterwards still change
         * it.
         */
        public Compressor build() {
            return compressor;
        }
    }
}
