// Stand-in for the SlideDateTimePicker library (not served by a registry): told the date and time
// the user picked, or that the user cancelled.
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {
    public abstract void onDateTimeSet(Date date);

    public void onDateTimeCancel() {
    }
}
