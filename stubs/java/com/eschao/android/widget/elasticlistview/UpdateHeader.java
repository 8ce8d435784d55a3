package com.eschao.android.widget.elasticlistview;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;

/** Stands in for ElasticListView's update header: list row 0, as tall as the pull, with a prompt. */
public class UpdateHeader extends TextView {
    public enum UpdateAction {RELEASE_TO_UPDATE}

    UpdateAction action = UpdateAction.RELEASE_TO_UPDATE;

    public UpdateHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(0xFF909090);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
    }

    /** When an update starts: on release after pulling past the header. */
    public void setUpdateAction(UpdateAction action) {
        // The action is stored but never read in this stub, unlike the library, which acts on it.
        this.action = action;
    }

    void show(int height, String prompt) {
        setText(prompt);
        getLayoutParams().height = height;
        requestLayout();
    }
}
