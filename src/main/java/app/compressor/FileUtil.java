/*
 * Turns a Uri into a file path or a display name, falling back to the Uri's own path when the
 * content resolver gives nothing, and splits a name into base and extension. Both lookups go
 * through queryColumn.
 */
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
        String path = queryColumn(context, uri, MediaStore.Images.Media.DATA);
        return path != null ? path : uri.getPath();
    }

    /**
     * The display name of a content:// Uri, otherwise the last segment of its path.
     */
    static String getFileName(Context context, Uri uri) {
        String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        return name != null ? name : new File(uri.getPath()).getName();
    }

    /**
     * One column of a content:// Uri's row; null for other Uris or when there is no row.
     */
    private static String queryColumn(Context context, Uri uri, String column) {
        if (!"content".equals(uri.getScheme())) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
        if (cursor == null) {
            return null;
        }
        // The cursor is closed in finally even when reading fails; the single projected column is
        // at index 0.
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * [0] the name without its extension, [1] the extension with its dot ("" when there is none).
     */
    static String[] splitFileName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // dot <= 0 covers both no dot and a leading dot, so ".nomedia" stays whole with an empty
        // extension, while "photo.tar.gz" gives "photo.tar" and ".gz".
        if (dot <= 0) {
            return new String[]{fileName, ""};
        }
        return new String[]{fileName.substring(0, dot), fileName.substring(dot)};
    }
}
