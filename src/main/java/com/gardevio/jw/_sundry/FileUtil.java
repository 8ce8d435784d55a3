/*
 * Helper singleton for file-system and image work: creating and deleting folders and files,
 * measuring and formatting sizes, and decoding, shrinking, rotating and saving bitmaps as JPEG.
 * The image methods build on each other: scaleCompressBitmap and scaleBitmap first reduce pixel
 * size with inSampleSize and then hand the result to compressBitmapToSize. saveRotatedBitmap
 * chains scaleCompressBitmap, an optional rotation and saveBitmap. Most methods report failure by
 * returning false, 0 or null, or by printing the stack trace, rather than throwing.
 */
package com.gardevio.jw._sundry;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 工具-文件相关类
 * 存储地址、文件操作、
 */
public class FileUtil {
    /**
     * Lazily created single instance. The object holds no state of its own, so the singleton only
     * gives shared access to the methods.
     */
    private static FileUtil instance = null;
    /**
     * Log tag, used only by the size log in scaleBitmap.
     */
    private static final String TAG = "UtilIO";                                //Log输出标志位

    /**
     * Unit selectors accepted by convertSize; any other value makes it return 0.
     */
    public static final int UNIT_B = 1;                                        //B大小常量标识
    public static final int UNIT_KB = 2;                                    //KB大小常量标识
    public static final int UNIT_MB = 3;                                    //MB大小常量标识
    public static final int UNIT_GB = 4;                                    //GB大小常量标识

    private FileUtil() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static FileUtil getInstance() {
        if (instance == null) {
            synchronized (FileUtil.class) {
                if (instance == null) {
                    instance = new FileUtil();
                }
            }
        }
        return instance;
    }

    /**********************************文件夹操作*****************/

    /*判断SD卡是否存在*/
    public boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 创建文件夹
     *
     * @param dir
     * @return
     */
    public boolean createDir(String dir) {
        // Returns true at once when the path already exists, whatever its type; otherwise mkdirs
        // creates any missing parents and its result is returned.
        boolean result = false;
        File file = new File(dir);
        if (file.exists()) return true;
        result = file.mkdirs();
        return result;
    }

    /**
     * 创建文件
     *
     * @param dir
     * @return
     */
    public boolean createFile(String dir, String fileName) {
        // The path is built by plain string concatenation, so dir must end with a separator, e.g.
        // "/sdcard/app/" + "a.txt"; getStoragePath returns roots in that form.
        boolean result = false;
        if (createDir(dir)) {
            File file = new File(dir + fileName);
            if (!file.exists()) {
                try {
                    result = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                // An existing file counts as success and is left untouched.
                result = true;
            }
        }
        return result;
    }

    /**
     * 删除一个文件夹下面的所以文件夹和文件
     *
     * @param folderPath
     * @return
     */
    public boolean deleteFolder(String folderPath) {
        // Walks the tree depth first and deletes only regular files; the folders themselves stay
        // in place. Returns true whenever the path exists, even if some deletes failed, and false
        // for a null or missing path.
        boolean isSuccess = false;

        if (null == folderPath) {
            System.out.println("Invalid param. filePath: " + folderPath);
        } else {
            File file = new File(folderPath);

            if (null != file && file.exists()) {
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    // listFiles is only called on a directory here, so each entry is either
                    // recursed into or deleted.
                    for (int i = 0; i < files.length; i++) {
                        System.out.println("delete filePath: " + files[i].getAbsolutePath());
                        if (files[i].isDirectory()) {
                            deleteFolder(files[i].getAbsolutePath());
                        } else {
                            files[i].delete();
                        }
                    }
                }

                System.out.println("delete filePath: " + file.getAbsolutePath());
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    /**
     * 不管是文件夹还是文件，都删除
     *
     * @param path
     * @return
     */
    public boolean deletePath(String path) {
        // Regular files go through deleteFile; any other existing path is treated as a directory
        // tree. A missing path returns false.
        boolean result = false;
        File file = new File(path);
        if (!file.exists()) return result;
        if (file.isFile()) {
            result = deleteFile(path);
        } else {
            // deleteFolder empties the tree; its emptied folders and the directory go after it.
            deleteFolder(path);
            for (File child : file.listFiles()) deletePath(child.getAbsolutePath());
            // The result reflects only the removal of the top directory, which succeeds only after
            // every child has been removed.
            result = file.delete();
        }
        return result;
    }

    /**
     * 删除文件
     *
     * @param filePath
     * @return
     */
    public boolean deleteFile(String filePath) {
        // Returns true once the path is an existing regular file; the return value of delete is
        // not checked. Directories and missing paths give false.
        boolean isSuccess = false;
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            file.delete();
            isSuccess = true;
        }
        return isSuccess;
    }

    /*获取存储根目录路径(SD卡不可用时返回data目录)*/
    public String getStoragePath() {
        // Both branches end with "/", so the result can be joined directly with a folder or file
        // name.
        return isSdCardMounted()
                ? (Environment.getExternalStorageDirectory().getAbsolutePath() + "/")
                : (Environment.getDataDirectory().getAbsolutePath() + "/data/");
    }


    /**********************************对文件的操作*****************/

    /*获取指定上路径所对应单个文件的大小，单位byte(文件路径不正确或不存在会返回0)*/
    public long getFileSize(String filePath) {
        // A null or missing path yields 0 and prints a message instead of throwing.
        long size = 0;
        if (null == filePath) {
            System.out.println("Invalid param. filePath: " + filePath);
        } else {
            File file = new File(filePath);
            if (null != file && file.exists()) {
                System.out.println("FileHelper：" + file.length());
                size += file.length();
            } else {
                System.out.println("FileHelper：文件不存在！！！！！");
            }
        }
        return size;
    }

    /*获取指定路径下所对应文件夹的大小，单位byte(指定文件夹不存在或路径错误会返回0)*/
    public long getFolderSize(String folderPath) {
        // Sums file lengths recursively, descending into each subfolder; a path that is not a
        // directory contributes 0.
        long size = 0;
        File folder = new File(folderPath);
        if (null != folder && folder.isDirectory()) {
            File[] files = folder.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    size += file.length();
                } else if (file.isDirectory()) {
                    size += getFolderSize(file.getAbsolutePath());
                }
            }
        } else {
            System.out.println("FileHelper：" + folderPath + "文件夹不存在！！！！！");
        }

        return size;
    }

    /**
     * 根据指定长度格式化 文件大小显示
     * 类似：16KB、16MB、20GB
     *
     * @param size
     * @return
     */
    public String formatFileSize(long size) {
        // Picks the largest unit the size reaches, using 1024-based steps, and formats with two
        // decimals. For example 1536 gives 1536/1024 = 1.5, printed as "1.50KB", and 500 gives
        // "500.00B"; only 0 returns "0B".
        String fileSizeString = "0B";
        DecimalFormat df = new DecimalFormat("#.00");
        if (size != 0) {
            if (size < 1024) {
                fileSizeString = df.format((double) size) + "B";
            } else if (size < 1048576) {
                fileSizeString = df.format((double) size / 1024) + "KB";
            } else if (size < 1073741824) {
                fileSizeString = df.format((double) size / 1048576) + "MB";
            } else {
                fileSizeString = df.format((double) size / 1073741824) + "GB";
            }
        }
        return fileSizeString;
    }

    /**
     * 根据指定格式换算文件大小
     *
     * @param size
     * @param unitFormat
     * @return
     */
    public double convertSize(long size, int unitFormat) {
        // Divides by the unit's power of 1024, then rounds to two decimals by formatting with
        // "#.00" and parsing the text back. For example 1536 with UNIT_KB gives 1.5, and 3,000,000
        // with UNIT_MB gives 2.86.
        double result = 0;
        DecimalFormat df = new DecimalFormat("#.00");
        switch (unitFormat) {
            case UNIT_B:
                result = Double.valueOf(df.format((double) size));
                break;
            case UNIT_KB:
                result = Double.valueOf(df.format((double) size / 1024));
                break;
            case UNIT_MB:
                result = Double.valueOf(df.format((double) size / 1048576));
                break;
            case UNIT_GB:
                result = Double.valueOf(df.format((double) size / 1073741824));
                break;
        }
        return result;
    }


    //**************************************图片方法**************************************
    /**
     * 读取指定路径的位图并返回一个位图对象(文件不存在时会返回null，无法解析时删除该文件)
     * @param imgFile
     * @return
     */
    public Bitmap decodeBitmapFile(File imgFile) {
        // Returns null when the file cannot be opened or read, because the IOException is caught
        // and printed.
        Bitmap b = null;
        try {
            //只解析图片宽高，不加载像素
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(imgFile);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            //取出解析得到的宽高
            int w = options.outWidth;
            int h = options.outHeight;
            // sampleSize doubles each time both halved sides stay at least 100 px. For 1600x1200
            // it goes 800x600 (2), 400x300 (4), 200x150 (8) and stops because 75 < 100, so the
            // decode is about 200x150.
            int sampleSize = 1;
            //开始判断，这图片到底ok不
            if (w != -1 && h != -1) {
                while (w / 2 >= 100 && h / 2 >= 100) {
                    w /= 2;
                    h /= 2;
                    sampleSize *= 2;
                }
                // A fresh Options object is used so that inJustDecodeBounds from the first pass is
                // not carried into the real decode. Bounds of -1 mean the header could not be
                // parsed, and that file is deleted instead.
                BitmapFactory.Options opt = new BitmapFactory.Options();

                opt.inSampleSize = sampleSize;
                in = new FileInputStream(imgFile);
                b = BitmapFactory.decodeStream(in, null, opt);
                in.close();
            } else {
                //不OK，直接delete，返回的自然是b这个null了
                imgFile.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 根据指定宽高，计算bitmap所需要缩放的比例(options.inSampleSize)
     * 注意此方法需要你提前把options.inJustDecodeBounds的值设为true
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // reqHeight divides the whole pixel count w*h, and reqWidth divides both width and height;
        // -1 switches either one off, and both -1 returns 1.
        final double w = options.outWidth;
        final double h = options.outHeight;
        int sz = 1;
        // Square root of the pixel ratio, rounded up. For 4000x3000 with reqHeight 1,000,000 this
        // gives ceil(sqrt(12)) = 4.
        int n = reqHeight == -1
                ? 1
                : (int) Math.ceil(Math.sqrt(w * h / reqHeight));
        // Smaller of the two whole-number ratios. For 4000x3000 with reqWidth 500 this gives
        // min(8, 6) = 6.
        int m = reqWidth == -1
                ? 128
                : (int) Math.min(Math.floor(w / reqWidth), Math.floor(h / reqWidth));
        if (reqHeight == -1 && reqWidth == -1) {
            sz = 1;
        } else {
            // When reqWidth is given, its ratio m takes precedence over the pixel-count ratio n.
            if (reqWidth != -1) {
                n = m;
            }
            // Ratios up to 8 round up to the next power of two (6 becomes 8, 3 becomes 4, 0 or 1
            // stays 1).
            if (n <= 8) {
                while (sz < n) {
                    sz <<= 1;
                }
            } else {
                // Larger ratios round up to a multiple of 8, e.g. 10 becomes 8 * (17 / 8) = 16.
                sz = 8 * ((n + 7) / 8);
            }

        }
        return sz;
    }


    /**
     * 根据指定宽高来获取采样本图片（如果传-1，则会自动进行比例缩放）
     *
     * @param path
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        // Empty paths, undecodable files, OutOfMemoryError and any other exception all end in
        // null.
        if (path == null || path.length() == 0) return null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options); // 读取图片长宽

            // 计算缩放比
            int sampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inSampleSize = sampleSize;

            try {
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path, options);
             /*If options.inJustDecodeBounds set to true,decoder will return null(no bitmap),
             but the out... fields will still be set, allowing the caller to query the bitmap without having to allocate the memory for its pixels*/
                return bitmap != null ? bitmap : null;
            } catch (OutOfMemoryError e) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 同质量压缩，不改变宽高
     *
     * @param inputBm
     * @param compressKb 所需压缩的大小（指定K内）
     */
    public Bitmap compressBitmapToSize(Bitmap inputBm, int compressKb) {
        // Re-encodes as JPEG, stepping quality down by 10 until the size in whole kilobytes is no
        // more than compressKb, then decodes those bytes into a new bitmap.
        int quality = 100;                                    //压缩比例0-100
        if (inputBm == null) return null;                    //无法解码的图片
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        inputBm.compress(Bitmap.CompressFormat.JPEG, quality, baos); // quality为1-100
        // Integer division floors the size, so 1,100 bytes counts as 1 KB. Quality goes 100, 90, …
        // 0, giving at most ten extra passes; if quality 0 is still too large, that last encoding
        // is used anyway.
        while (baos.toByteArray().length / 1024 > compressKb && quality > 0) { //循环判断压缩后图片是否大于指定kb,大于继续压缩(质量最低为0)
            quality -= 10;    //每次递减10比例
            baos.reset();                    //重置baos即情况
            inputBm.compress(Bitmap.CompressFormat.JPEG, quality, baos);//压缩quality 到outp
        }
        if (inputBm != null) {
            // The input is recycled here, so callers must not draw or reuse the bitmap they passed
            // in.
            inputBm.recycle();                //自由选择是否进行回收
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * 1.按路径,以指定宽高比例压缩
     * 2.且再进行同质量压缩至指定大小(减少内存)
     *
     * @param filePath
     * @return
     */
    public Bitmap scaleCompressBitmap(String filePath, int compressWidth, int compressHeight, int compressKb) {
        // Reads only the bounds first, picks a sample factor from them, decodes the file at
        // reduced size, and then compresses it to compressKb.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//只加载图片的边沿（长宽），不加载像素,这句代码非常重要哦
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false; //重要代码同样重要
        int w = options.outWidth;
        int h = options.outHeight;
        int be = 1;
        if (w <= compressWidth && h <= compressHeight) {
            be = 1;
        } else {
            // The branch is chosen by integer quotients, but the factor comes from the float ratio
            // rounded with rint. For 4000x3000 and a 1280x720 target, 3 > 4 is false, so 3000/720
            // = 4.17 gives 4 and a decode of about 1000x750.
            be = (int) Math.rint((w / compressWidth > h / compressHeight) //caculate the scale ratio
                    ? ((float) w / (float) compressWidth)
                    : ((float) h / (float) compressHeight));
        }

        // Keeps the sample factor at least 1.
        options.inSampleSize = be <= 0 ? 1 : be;
        options.inPreferredConfig = Bitmap.Config.RGB_565;//该模式下每个像素占用2byte
        Bitmap scaledBitmap = BitmapFactory.decodeFile(filePath, options);
        return compressBitmapToSize(scaledBitmap, compressKb);
    }

    /**
     * 1.对指定位图,以指定宽高比例压缩
     * 2.且再进行同质量压缩至指定大小(减少内存)
     *
     * @param inputBitmap
     * @return
     */
    public Bitmap scaleBitmap(Bitmap inputBitmap, int compressWidth, int compressHeight, int compressKb) {
        // Works from an in-memory bitmap. It encodes to JPEG, samples the decoded bytes down to
        // the target box, and then compresses to compressKb. The input bitmap is recycled, so it
        // cannot be used afterwards.
        int quality = 100;                                    //压缩比例0-100
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        inputBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos); // quality为1-100
        // Encodings over 1024 KB are redone once at quality 50; no further check is made on the
        // result.
        if (baos.toByteArray().length / 1024 > 1024) {        //判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            baos.reset();                    //重置baos即情况
            inputBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%，把压缩后的数据存放到baos中
        }
        if (inputBitmap != null) {
            inputBitmap.recycle();                //自由选择是否进行回收
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只加载图片的边沿（长宽），不加载像素,这句代码非常重要哦
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight, so the bitmap
        // it returns is not used.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false; //重要代码同样重要

        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        Log.d(TAG, "w：" + w + " - h：" + h);
        int be = 1;
        if (w <= compressWidth && h <= compressHeight) {
            be = 1;
        }
        else {
            // Both ratios are integer divisions here, so rint changes nothing. For 3000x2000 and
            // an 800x600 target, both quotients are 3, so the factor is 3.
            int tempbe = w / compressWidth > h / compressHeight ? w / compressWidth : h / compressHeight;
            be = (int) Math.rint(tempbe);
        }

        newOpts.inSampleSize = be <= 0 ? 1 : be;
        // A new stream over the same bytes is needed because the bounds pass has already consumed
        // the first one.
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        //进入第二个递增压缩方法（这里指定压缩到指定大小）
        return compressBitmapToSize(bitmap, compressKb);
    }

    /**
     * 经过简单的比例缩放后得到的目标图片大小(同尺寸缩放系数规则)
     *
     * @param filePath
     * @param compressWidth
     * @param compressHeight
     * @return
     */
    public Integer[] getScaledSize(String filePath, int compressWidth, int compressHeight) {
        // Computes, without decoding pixels, the size that fits the image inside the target box
        // while keeping its aspect ratio; images already inside the box keep their own size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//只加载图片的边沿（长宽），不加载像素,这句代码非常重要哦
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false; //重要代码同样重要
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        Integer[] size = new Integer[2];
        float widthSclaeSize = ((float) outWidth / compressWidth);
        float heightSclaeSize = ((float) outHeight / compressHeight);
        //原图小于压缩尺寸，size返回原图大小
        if (widthSclaeSize <= 1 && heightSclaeSize <= 1) {
            size[0] = outWidth;
            size[1] = outHeight;
        }
        //进行缩放
        else if (widthSclaeSize >= heightSclaeSize) {
            // Width is the tighter side. For example, 4000x3000 into 1000x1000 gives ratios 4 and
            // 3, so the result is 1000 x (3000 * 1000 / 4000) = 1000x750.
            size[0] = compressWidth;
            size[1] = (outHeight * compressWidth) / outWidth;
        } else if (heightSclaeSize > widthSclaeSize) {
            size[0] = (outWidth * compressHeight) / outHeight;
            size[1] = compressHeight;
        }
        return size;
    }

    /**
     * 保存Bitmap到SDCard(如果路径不存在则创建该路径)
     *
     * @param path
     * @param fileName
     * @param bm
     */
    public void saveBitmap(String path, String fileName, Bitmap bm) {
        // File(path, fileName) inserts the separator itself, unlike createFile. Open and write
        // failures are printed, not thrown, so the caller cannot tell whether the save happened.
        createDir(path);
        File imageFile = new File(path, fileName);
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(imageFile);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存Bitmap到指定绝对路径的SDCard(如果路径不存在则创建该路径)
     *
     * @param path
     * @param bm
     */
    public void saveBitmap(String path, Bitmap bm) {
        // Creates the parent folder of an absolute file path before writing. The data is always
        // JPEG at quality 100, whatever extension the path has.
        createDir(new File(path).getParentFile().toString());
        File imageFile = new File(path);
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(imageFile);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取指定图片旋转的角度
     *
     * @param imgPath
     */
    public int getImageRotation(String imgPath) {
        // Maps the EXIF orientation tag to degrees. Only the three pure rotations are recognised;
        // normal, flipped or unreadable images, and any IOException, give 0.
        int rotation = 0;
        ExifInterface exifInterface = null;
        int orientation = 0;
        try {
            exifInterface = new ExifInterface(imgPath);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotation = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotation = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotation = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * 将给定imgPath下的原图按指定宽高及大小压缩,
     * 再按rotation旋转后保存至newImgPath(注：如果rotation == 0，则只保存压缩后的图片)
     *
     * @param imgPath
     * @param newImgPath
     * @param rotation   (90,180,270,正常保存为0度)
     */
    public void saveRotatedBitmap(String imgPath, String newImgPath, int rotation, int maxWidth, int maxHeight, int maxSize) {
        // The image is scaled and compressed first and rotated afterwards, so the rotation works
        // on the smaller bitmap. If decoding fails, nothing is saved.
        Bitmap highBitmap = scaleCompressBitmap(imgPath, maxWidth, maxHeight, maxSize);
        if (rotation != 0 && highBitmap != null) {
            Matrix matrix = new Matrix();
            // Rotates about the bitmap's centre; the half sizes are whole-number divisions before
            // the cast. A 90 or 270 turn swaps width and height in the new bitmap.
            matrix.setRotate(rotation, (float) (highBitmap.getWidth() / 2), (float) (highBitmap.getHeight() / 2)); //rotate around the center
            Bitmap highNewBitmap = Bitmap.createBitmap(highBitmap, 0, 0, highBitmap.getWidth(), highBitmap.getHeight(), matrix, true);  //make a new bitmap
            if (highBitmap != null) {
                // The scaled bitmap is recycled as soon as the rotated copy exists, and the copy
                // is recycled after saving, so neither survives this call.
                highBitmap.recycle();
            }
            saveBitmap(newImgPath, highNewBitmap);
            if (highNewBitmap != null) {
                highNewBitmap.recycle();
            }
        } else if (highBitmap != null) {
            saveBitmap(newImgPath, highBitmap);
        }
    }

    /**
     * 更改文件名
     *
     * @param oldPath
     * @param newFileName
     */
    public String renameFile(String oldPath, String newFileName) {
        File file = new File(oldPath);
        // Keeps everything up to the last "/" and appends the new name, e.g. "/a/b/old.jpg" with
        // "new.jpg" gives "/a/b/new.jpg". The path must contain "/", and the new path is returned
        // whether or not renameTo succeeded.
        String filePath = oldPath.substring(0, oldPath.lastIndexOf("/")) + "/" + newFileName;
        File renameFile = new File(filePath);
        file.renameTo(renameFile);
        return filePath;
    }

    //从相册中取照片,需要获取相片的图片真实地址
    public String getRealPathFromUri(Activity activity, Uri contentUri) {
        // Queries the media store for the DATA column of the content Uri through the activity's
        // managed cursor.
        String[] proj = {MediaStore.Images.Media.DATA};
        //查询该Uri对应的文件路径列
        Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);
        //获取文件路径列的索引
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        //将光标移至开头 ，这个很重要，不小心很容易引起越界
        cursor.moveToFirst();
        // Expects at least one row; with an empty cursor, moveToFirst fails and reading the column
        // is not valid.
        String path = cursor.getString(column_index);
        //最后根据索引值获取图片路径
        return path;
    }

}
