// Stand-in for the spinner date-picker library's dialog (not served): an alert dialog around the
// picker whose OK button hands the picked date to the listener. Written from its caller in
// in.zenmetro.Registration.
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    DatePickerDialog(Context context, final DatePicker view, final OnDateSetListener listener) {
        super(context);
        setView(view);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onDateSet(view, view.picker.getYear(), view.picker.getMonth(), view.picker.getDayOfMonth());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }
}
