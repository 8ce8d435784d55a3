package com.photoselector.util;

import android.app.Activity;
import android.content.Intent;

/** Stands in for the photo selector's helper com.photoselector.util.CommonUtils (group/AcPublish). */
public class CommonUtils {
    /** Starts the selector for a result. */
    public static void launchActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
