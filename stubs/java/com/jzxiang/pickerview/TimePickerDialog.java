package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * Stands in for jzxiang's pickerview TimePickerDialog (zone/UserInfoAdapter): a DialogFragment around
 * a DatePicker between the min and max dates, answering OnDateSetListener with the picked date's
 * millis. The wheel-only settings (texts of units, cyclic, wheel colours/size) have no DatePicker
 * counterpart and are kept only as given.
 */
public class TimePickerDialog extends DialogFragment {
    private Builder config = new Builder();

    public static class Builder {
        private OnDateSetListener callBack;
        private String cancel = "取消", sure = "确定", title = "";
        private long min = 0, max = Long.MAX_VALUE, current = System.currentTimeMillis();
        private int themeColor = 0xFF303030;

        public Builder setCallBack(OnDateSetListener l) { callBack = l; return this; }
        public Builder setCancelStringId(String s) { cancel = s; return this; }
        public Builder setSureStringId(String s) { sure = s; return this; }
        public Builder setTitleStringId(String s) { title = s; return this; }
        public Builder setYearText(String s) { return this; }
        public Builder setMonthText(String s) { return this; }
        public Builder setDayText(String s) { return this; }
        public Builder setHourText(String s) { return this; }
        public Builder setMinuteText(String s) { return this; }
        public Builder setCyclic(boolean cyclic) { return this; }
        public Builder setMinMillseconds(long ms) { min = ms; return this; }
        public Builder setMaxMillseconds(long ms) { max = ms; return this; }
        public Builder setCurrentMillseconds(long ms) { current = ms; return this; }
        public Builder setThemeColor(int color) { themeColor = color; return this; }
        /** Only YEAR_MONTH_DAY exists: a DatePicker picks those. */
        public Builder setType(Type t) { return this; }
        public Builder setWheelItemTextNormalColor(int color) { return this; }
        public Builder setWheelItemTextSelectorColor(int color) { return this; }
        public Builder setWheelItemTextSize(float size) { return this; }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.config = this;
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker picker = new DatePicker(getActivity());
        picker.setMinDate(config.min);
        picker.setMaxDate(config.max);
        final Calendar c = Calendar.getInstance();
        // A start time outside the range is clamped to it, so one before min opens the picker at
        // min's date.
        c.setTimeInMillis(Math.max(config.min, Math.min(config.max, config.current)));
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        TextView titleView = new TextView(getActivity());
        titleView.setText(config.title);
        titleView.setTextSize(18);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setBackgroundColor(config.themeColor);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, pad);
        return new AlertDialog.Builder(getActivity())
                .setCustomTitle(titleView)
                .setView(picker)
                .setNegativeButton(config.cancel, null)
                .setPositiveButton(config.sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        picker.clearFocus();
                        // Only year, month and day are replaced, so the millis passed on keep the
                        // hour, minute and second of the clamped start time.
                        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        if (config.callBack != null) config.callBack.onDateSet(TimePickerDialog.this, c.getTimeInMillis());
                    }
                })
                .create();
    }
}
