package com.eschao.android.widget.elasticlistview;

/** Stands in for ElasticListView's load (pull-up load more) listener, called as elasticlistview.b_2. */
public interface b_2 {
    void a();
}
