package com.flyco.dialog.listener;

/** Stands in for the dialog library's button listener OnBtnClickL (update/UpdateDownloader). */
public interface OnBtnClickL {
    void onBtnClick();
}
