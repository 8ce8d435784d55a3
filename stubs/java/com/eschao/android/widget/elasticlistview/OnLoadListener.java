package com.eschao.android.widget.elasticlistview;

/** Stands in for ElasticListView's load (pull-up load more) listener, called as elasticlistview.OnLoadListener. */
public interface OnLoadListener {
    void onLoad();
}
