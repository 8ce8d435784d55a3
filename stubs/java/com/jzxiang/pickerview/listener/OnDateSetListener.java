package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

/** Stands in for jzxiang's pickerview OnDateSetListener (zone/UserInfoAdapter). */
public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerDialog, long millis);
}
