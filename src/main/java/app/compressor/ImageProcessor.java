package app.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers only; the private constructor keeps it from being instantiated.
 */
class ImageProcessor {

    private ImageProcessor() {}

    /**
     * Load the scaled down version of image to fit the specified width and height
     *
     * @param context
     * @param imagePath
     * @param maxWidth
     * @param maxHeight
     *
     * @return scaled down image
     */
    static Bitmap decodeScaledBitmap(Context context, Uri imagePath, float maxWidth, float maxHeight, Bitmap.Config bitmapConfig) {
        String filePath = FileUtil.getRealPath(context, imagePath);
        Bitmap scaledBitmap;

        //Get the dimensions of the bitmap
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decoder reads only the header. No pixels are allocated,
        // decodeFile returns null, and outWidth/outHeight receive the size, or -1 when the file
        // cannot be decoded.
        bmpFactoryOptions.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, bmpFactoryOptions);

        // Because of that, bmp is null here even on success. Open and close errors in this stream
        // read are printed, and the method continues with whatever bounds were set.
        if(bmp == null) {
            try {
                InputStream inputStream = new FileInputStream(filePath);

                BitmapFactory.decodeStream(inputStream, null, bmpFactoryOptions);

                inputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        int actualHeight = bmpFactoryOptions.outHeight;
        int actualWidth = bmpFactoryOptions.outWidth;


        // A negative size means the bounds read failed, so a full decode is done just to learn the
        // dimensions; a file that does not decode at all gives null.
        if(actualWidth < 0 || actualHeight < 0) {
            Bitmap decodeFileBmp = BitmapFactory.decodeFile(filePath);
            if (decodeFileBmp == null) {
                return null;
            }
            actualWidth = decodeFileBmp.getWidth();
            actualHeight = decodeFileBmp.getHeight();
        }



        //Calculate the max changing in width and height to keep ratio same according to max width and max height
        float imgRatio = (float) actualWidth / (float) actualHeight;
        float maxRatio = maxWidth / maxHeight;

        // Fits the image inside maxWidth x maxHeight while keeping its aspect ratio; images
        // already within both bounds keep their size, and the (int) casts truncate. With 612 x
        // 816, 4000 x 3000 (ratio 1.33 > 0.75) scales by 0.153 to 612 x 459. 1000 x 4000 (ratio
        // 0.25) scales by 0.204 to 204 x 816. 3000 x 4000 matches 0.75 and becomes exactly 612 x
        // 816.
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;
            }
        }

        //Setting inSampleSize value allows to load a scaled down version of the original image
        bmpFactoryOptions.inSampleSize = calculateInSampleSize(bmpFactoryOptions, actualWidth, actualHeight);

        //inJustDecodeBounds set to false to load the actual bitmap
        bmpFactoryOptions.inJustDecodeBounds = false;

        //this options allow android to claim the bitmap memory if it runs low on memory
        bmpFactoryOptions.inPurgeable = true;
        bmpFactoryOptions.inInputShareable = true;
        // 16 KB scratch buffer the decoder uses while reading.
        bmpFactoryOptions.inTempStorage = new byte[16 * 1024];

        // A decode that runs out of memory is printed, not rethrown, which leaves bmp null and
        // gives null.
        try {
            //load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, bmpFactoryOptions);

            if(bmp == null) {
                try {
                    InputStream inputStream = new FileInputStream(filePath);

                    bmp = BitmapFactory.decodeStream(inputStream, null, bmpFactoryOptions);

                    inputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        if (bmp == null) {
            return null;
        }
        try {
            // The canvas has the final size, so the result is exactly actualWidth x actualHeight
            // rather than the coarser size inSampleSize yields.
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, bitmapConfig);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
            return null;

        }

        // After the full decode, outWidth/outHeight hold the size of the sampled bitmap, so these
        // ratios stretch it onto the canvas. A 1000-pixel-wide decode drawn to 612 uses ratioX
        // 0.612.
        float ratioX = actualWidth / (float) bmpFactoryOptions.outWidth;
        float ratioY = actualHeight / (float) bmpFactoryOptions.outHeight;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, 0, 0);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // FILTER_BITMAP_FLAG smooths the bitmap while it is scaled.
        canvas.drawBitmap(bmp, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        //check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);

            // EXIF orientations 6, 3 and 8 mean the pixels must turn 90, 180 and 270 degrees
            // clockwise to appear upright. Any other value, including the default 0, leaves the
            // matrix at identity.
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            // A 90 or 270 degree turn swaps the width and height of the returned bitmap.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
                    scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix,
                    true);
        } catch (IOException e) {
            // If EXIF cannot be read, the scaled bitmap is returned unrotated.
            e.printStackTrace();
        }

        return scaledBitmap;
    }

    /**
     * Load the scaled down version of image and write it to the file
     *
     * @param context
     * @param imagePath
     * @param maxWidth
     * @param maxHeight
     * @param compressFormat
     * @param quality
     * @param destinationDirectoryPath
     *
     * @return written file
     */
    static File writeCompressedFile(Context context, Uri imagePath, float maxWidth, float maxHeight, Bitmap.CompressFormat compressFormat, Bitmap.Config bitmapConfig, int quality, String destinationDirectoryPath, String fileNamePrefix, String fileName) {
        FileOutputStream out = null;
        boolean written = false;
        String filename = resolveFileName(context, destinationDirectoryPath, imagePath, fileNamePrefix, fileName);
        try {
            // The output is opened before decoding, so any existing file at this path is truncated
            // first.
            out = new FileOutputStream(filename);

            //write the compressed bitmap at the destination specified by filename.
            Bitmap bitmap = decodeScaledBitmap(context, imagePath, maxWidth, maxHeight, bitmapConfig);
            written = bitmap != null && bitmap.compress(compressFormat, quality, out);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }

        // An output that cannot be opened, or a source that does not decode, gives null; the emptied
        // output is removed.
        if (!written && out != null) {
            new File(filename).delete();
        }
        return written ? new File(filename) : null;
    }

    /**
     * Return the the full path of the compressed file
     *
     * @param context
     * @param destinationDir
     * @param imagePath
     * @param fileNamePrefix
     * @param fileName
     */
    private static String resolveOutputPath(Context context, String destinationDir, Uri imagePath, String compressFormat, String fileNamePrefix, String fileName) {
        // Creates the destination directory, with any missing parents, when it is absent.
        File mFolder = new File(destinationDir);
        if (!mFolder.exists()) {
            mFolder.mkdirs();
        }

        fileNamePrefix = TextUtils.isEmpty(fileNamePrefix) ? "" : fileNamePrefix;

        // An explicit fileName is used as given and the prefix is ignored. Otherwise the name is
        // the prefix (nothing for null or empty) followed by the first element
        // FileUtil.splitFileName gives for the source name.
        if (TextUtils.isEmpty(fileName)) {
            String name = FileUtil.getFileName(context, imagePath);
            String[] mStrings = FileUtil.splitFileName(name);
            fileName = fileNamePrefix + mStrings[0];
        }

        // Unlike resolveFileName, this appends "." and the compressFormat string.
        return mFolder.getAbsolutePath() + File.separator + fileName + "." + compressFormat;
    }

    /**
     * Return the full path of the compressed file
     *
     * @param context
     * @param destinationDir
     * @param imagePath
     * @param fileNamePrefix
     * @param fileName
     */
    private static String resolveFileName(Context context, String destinationDir, Uri imagePath, String fileNamePrefix, String fileName) {
        File mFolder = new File(destinationDir);
        if (!mFolder.exists()) {
            mFolder.mkdirs();
        }

        fileNamePrefix = TextUtils.isEmpty(fileNamePrefix) ? "" : fileNamePrefix;

        if (TextUtils.isEmpty(fileName)) {
            String name = FileUtil.getFileName(context, imagePath);
            String[] mStrings = FileUtil.splitFileName(name);
            fileName = fileNamePrefix + mStrings[0];
        }

        // No extension is appended here, so the output name is exactly fileName.
        return mFolder.getAbsolutePath() + File.separator + fileName;
    }

    /**
     * Calculate the exact inSamplesize that can be used to create a compressed version of the source image
     *
     * @param options
     * @param actualWidth
     * @param actualHeight
     *
     * @return
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int actualWidth, int actualHeight) {
        // Picks the decode subsampling factor: the smaller of the rounded height and width ratios,
        // raised until the decoded pixel count is at most twice the target's. For 4000 x 3000 into
        // 612 x 459, both ratios round 6.54 to 7. 12,000,000 / 49 = 244,898 is under the cap of
        // 561,816, so 7 is returned.
        int height = options.outHeight;
        int width = options.outWidth;
        // An image already within the target keeps 1, meaning no subsampling.
        int inSampleSize = 1;

        if (height > actualHeight || width > actualWidth) {
            int heightRatio = Math.round((float) height / (float) actualHeight);
            int widthRatio = Math.round((float) width / (float) actualWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        final float totalPixels = width * height;

        final float totalReqPixelsCap = actualWidth * actualHeight * 2;

        // Each increment divides the decoded pixel count by the square of inSampleSize, so the
        // loop ends after few steps.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }
}
