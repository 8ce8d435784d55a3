package com.eschao.android.widget.elasticlistview;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;

/** Stands in for ElasticListView's load footer: the last list row, with a prompt; grows with a pull up. */
public class LoadFooter extends TextView {
    public enum LoadAction {RELEASE_TO_LOAD}

    LoadAction action = LoadAction.RELEASE_TO_LOAD;
    final int rowHeight;

    public LoadFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(0xFF909090);
        rowHeight = (int) (44 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));
        setText("上拉加载更多");
    }

    /** When a load starts: on release after pulling up at the end of the list. */
    public void setLoadAction(LoadAction action) {
        // The action is stored but never read in this stub, unlike the library, which acts on it.
        this.action = action;
    }

    void show(int extra, String prompt) {
        setText(prompt);
        getLayoutParams().height = rowHeight + extra;
        requestLayout();
    }
}
