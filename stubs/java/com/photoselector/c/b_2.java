package com.photoselector.c;

import android.app.Activity;
import android.content.Intent;

/** Stands in for the photo selector's helper com.photoselector.c.b_2 (group/AcPublish). */
public class b_2 {
    /** Starts the selector for a result. */
    public static void a(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
