package com.eschao.android.widget.elasticlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Stands in for eschao's ElasticListView (pub/FmJWBase, pub/FmCMTBase, discover/AcMSG, zone/AcFF,
 * AppHelper): a ListView whose row 0 is the update header and whose last row the load footer.
 * Pulling down at the top past the header's height and releasing calls the update listener; at the
 * end of the list, pulling up past the footer's height and releasing calls the load listener.
 * notifyUpdated()/notifyLoaded() end each.
 */
public class ElasticListView extends ListView {
    private static final int IDLE = 0, PULLING_DOWN = 1, PULLING_UP = 2;
    private final UpdateHeader header;
    private final LoadFooter footer;
    private final int threshold, slop;
    private boolean updateEnabled, loadEnabled, updating, loading;
    private OnUpdateListener updateListener;
    private OnLoadListener loadListener;
    private int pull = IDLE;
    private float downY;

    public ElasticListView(Context context) {
        this(context, null);
    }

    public ElasticListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new UpdateHeader(context);
        footer = new LoadFooter(context);
        addHeaderView(header);
        addFooterView(footer);
        footer.setVisibility(View.GONE);
    }

    /** Enables the update header. */
    public void enableUpdateHeader(boolean enabled) {
        updateEnabled = enabled;
    }

    /** Enables the load footer. */
    public void enableLoadFooter(boolean enabled) {
        loadEnabled = enabled;
        footer.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setOnUpdateListener(OnUpdateListener listener) {
        updateListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    public UpdateHeader getUpdateHeader() {
        return header;
    }

    public LoadFooter getLoadFooter() {
        return footer;
    }

    /** Starts an update as if pulled: shows the header updating and calls the update listener. */
    public void requestUpdate() {
        if (!updateEnabled || updating) return;
        updating = true;
        header.show(threshold, "正在刷新...");
        setSelection(0);
        if (updateListener != null) updateListener.onUpdate();
    }

    /** Ends an update: header back to idle. */
    public void notifyUpdated() {
        updating = false;
        header.show(0, "");
    }

    /** Ends a load: footer back to idle. */
    public void notifyLoaded() {
        loading = false;
        footer.show(0, "上拉加载更多");
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean atEnd() {
        int last = getChildCount() - 1;
        return getLastVisiblePosition() == getCount() - 1
                && (last < 0 || getChildAt(last).getBottom() <= getHeight() - getPaddingBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = IDLE;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** A pull takes over the gesture: the list drops its press/scroll of it. */
    private void cancelList(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - downY) / 2;
                if (pull == IDLE && Math.abs(ev.getY() - downY) > slop) {
                    if (dy > 0 && updateEnabled && !updating && atTop()) pull = PULLING_DOWN;
                    else if (dy < 0 && loadEnabled && !loading && atEnd()) pull = PULLING_UP;
                    if (pull != IDLE) cancelList(ev);
                }
                if (pull == PULLING_DOWN) {
                    header.show((int) Math.max(dy, 0), dy >= threshold ? "释放立即刷新" : "下拉刷新");
                    return true;
                } else if (pull == PULLING_UP) {
                    footer.show((int) Math.max(-dy, 0), -dy >= threshold ? "释放加载更多" : "上拉加载更多");
                    setSelection(getCount() - 1);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (pull == PULLING_DOWN) {
                    pull = IDLE;
                    if (release && header.getLayoutParams().height >= threshold) {
                        header.show(0, "");
                        requestUpdate();
                    } else header.show(0, "");
                    return true;
                } else if (pull == PULLING_UP) {
                    pull = IDLE;
                    if (release && footer.getLayoutParams().height - footer.rowHeight >= threshold) {
                        loading = true;
                        footer.show(0, "正在加载...");
                        if (loadListener != null) loadListener.onLoad();
                    } else footer.show(0, "上拉加载更多");
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
