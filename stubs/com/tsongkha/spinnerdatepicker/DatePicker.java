// Stand-in for the spinner date-picker library's picker (not served): hands on to the framework's
// DatePicker, shown in the spinner theme that the caller gives. Written from its caller in
// in.zenmetro.Registration.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.widget.FrameLayout;

public class DatePicker extends FrameLayout {
    final android.widget.DatePicker picker;

    DatePicker(Context context, int theme) {
        super(context);
        picker = new android.widget.DatePicker(context, null, 0, theme);
        addView(picker);
    }
}
