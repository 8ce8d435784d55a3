package com.eschao.android.widget.elasticlistview;

/** Stands in for ElasticListView's update (pull-down refresh) listener, called as elasticlistview.OnUpdateListener. */
public interface OnUpdateListener {
    void onUpdate();
}
