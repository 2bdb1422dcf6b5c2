// Stand-in for the spinner date-picker library's dialog builder (not served): context, listener,
// spinner theme, default date and latest date, then build() makes the dialog. Months count from
// 0. Written from its caller in in.zenmetro.Registration.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;

import java.util.Calendar;

public class SpinnerDatePickerDialogBuilder {
    private Context context;
    private DatePickerDialog.OnDateSetListener listener;
    private int theme;
    private final Calendar defaultDate = Calendar.getInstance();
    private Calendar maxDate;

    public SpinnerDatePickerDialogBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public SpinnerDatePickerDialogBuilder callback(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
        return this;
    }

    public SpinnerDatePickerDialogBuilder spinnerTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public SpinnerDatePickerDialogBuilder defaultDate(int year, int month, int day) {
        defaultDate.set(year, month, day);
        return this;
    }

    public SpinnerDatePickerDialogBuilder maxDate(int year, int month, int day) {
        maxDate = Calendar.getInstance();
        maxDate.set(year, month, day, 23, 59, 59);
        return this;
    }

    public DatePickerDialog build() {
        DatePicker view = new DatePicker(context, theme);
        if (maxDate != null) {
            view.picker.setMaxDate(maxDate.getTimeInMillis());
        }
        view.picker.updateDate(defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH), defaultDate.get(Calendar.DAY_OF_MONTH));
        return new DatePickerDialog(context, view, listener);
    }
}
