package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Stands in for askerov's DynamicGridView (group/AcPublish): a GridView with an edit mode. startEditMode(position)
 * starts editing with that item picked up; moving the finger over another cell moves the item there in
 * the BaseDynamicGridAdapter; lifting the finger drops it (OnDropListener); stopEditMode() ends edit mode.
 */
public class DynamicGridView extends GridView {
    public interface OnDropListener {
        void onActionDrop();
    }

    public interface OnDragListener {
        /** Drag started. */
        void onDragStarted(int startPosition);

        /** The dragged item moved. */
        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private OnDropListener dropListener;
    private OnDragListener dragListener;
    private boolean editMode;
    private int dragPosition = INVALID_POSITION;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDropListener(OnDropListener listener) {
        dropListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    /** Starts edit mode with the item at position picked up. */
    public void startEditMode(int position) {
        editMode = true;
        dragPosition = position;
        if (dragListener != null) dragListener.onDragStarted(position);
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        requestLayout();
    }

    /** Ends edit mode. */
    public void stopEditMode() {
        editMode = false;
        dragPosition = INVALID_POSITION;
        requestLayout();
    }

    /**
     * Unlike askerov's DynamicGridView, which draws a floating copy of the dragged cell under the
     * finger, wobbles the cells in edit mode, animates swaps and scrolls near the edges, this stub
     * only dims the dragged cell to half opacity.
     */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setAlpha(editMode && getFirstVisiblePosition() + i == dragPosition ? 0.5f : 1f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                ListAdapter adapter = getAdapter();
                if (target != INVALID_POSITION && target != dragPosition && adapter instanceof BaseDynamicGridAdapter) {
                    ((BaseDynamicGridAdapter) adapter).reorder(dragPosition, target);
                    if (dragListener != null) dragListener.onDragPositionsChanged(dragPosition, target);
                    dragPosition = target;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                requestLayout();
                if (dropListener != null) dropListener.onActionDrop();
                return true;
        }
        return true;
    }
}
