package com.ui.dialog.listener;

/** Stands in for the ui dialog library's button listener (zone/AcIntro). */
public interface ButtonClickListener {
    void onButtonClick();
}
