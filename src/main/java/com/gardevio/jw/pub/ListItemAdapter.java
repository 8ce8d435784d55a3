/*
 * A base list adapter that reports no rows, items or views. It declares integer type constants 1
 * to 6 and an action entry point meant for subclasses to override.
 */
package com.gardevio.jw.pub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class ListItemAdapter extends BaseAdapter {
    protected final int  typeOne       = 1;
    protected final int  typeTwo       = 2;

    public final  int  typeThree     = 3;
    public final  int  typeFour      = 4;
    public final  int  typeFive      = 5;
    public final  int  typeSix       = 6;

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * Forwards with a null tag. performActionWithTag does nothing here, so an action only has an
     * effect in a subclass that overrides it.
     */
    public void performAction(Context context, int option, View view)
    {
        performActionWithTag(context, option, view, null);
    }
    public void performActionWithTag(Context context, int option, View view, String tag)
    {

    }
}
