package app.compressor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;

/**
 * Uri to file path and file name helpers for ImageProcessor.
 */
class FileUtil {

    private FileUtil() {}

    /**
     * The file path behind a file:// Uri, or the one the media store keeps for a content:// Uri.
     */
    static String getRealPath(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }

    /**
     * The display name of a content:// Uri, otherwise the last segment of its path.
     */
    static String getFileName(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return new File(uri.getPath()).getName();
    }

    /**
     * [0] the name without its extension, [1] the extension with its dot ("" when there is none).
     */
    static String[] splitFileName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        if (dot <= 0) {
            return new String[]{fileName, ""};
        }
        return new String[]{fileName.substring(0, dot), fileName.substring(dot)};
    }
}
