/*
 * Lazily creates one process-wide holder for the first Context passed to getInstance; later calls
 * return that same holder and ignore their argument.
 */
package com.gardevio.jw._sundry;

import android.content.Context;

public class ContextHolder {
    private Context context;
    private static ContextHolder instance = null;

    private ContextHolder(Context context) {
        this.context = context;
    }

    public static ContextHolder getInstance(Context context) {
        // The lock is taken only while instance is still null.
        if (instance == null) {
            synchronized (ContextHolder.class) {
                if (instance == null) {
                    instance = new ContextHolder(context);
                }
            }
        }
        return instance;
    }
}
