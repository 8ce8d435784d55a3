package com.popup.dialog.listener;

/** Stands in for the popup dialog library's button listener (group/AcPublish, zone/AcUserInfo). */
public interface OnButtonClickListener {
    void onButtonClick();
}
