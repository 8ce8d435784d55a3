package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for askerov's BaseDynamicGridAdapter (group/AcPublish): keeps its own copy of the items,
 * which DynamicGridView reorders by drag.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<Object> items = new ArrayList<>();

    /** columnCount is the grid's (set in its layout). */
    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.context = context;
        // columnCount is dropped; askerov's adapter keeps it for getColumnCount().
        this.items.addAll(items);
    }

    /** The context. */
    public Context getContext() {
        return context;
    }

    /** The items in their current order. */
    public List<Object> getItems() {
        return items;
    }

    /** Removes an item. */
    public void remove(Object item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    /** Moves the item at from to position to. */
    public void reorder(int from, int to) {
        items.add(to, items.remove(from));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change on reorder; askerov's adapter gives items stable ids.
        return position;
    }
}
