/*
 * Adapts a Calendar-valued model to a Date-valued editor: reads return the Calendar's Date, writes
 * wrap the Date in a fresh default-zone Calendar before storing it, and null passes through both
 * ways.
 */
package ui;

import com.jgoodies.binding.value.*;

import java.util.*;

public class CalendarConverter extends AbstractConverter {

    public CalendarConverter(ValueModel subject) {
        super(subject);
    }

    public Object convertFromSubject(Object value) {
        return value == null ? null : ((Calendar) value).getTime();
    }

    public void setValue(Object value) {
        Calendar calendar = null;
        if (value != null) {
            calendar = Calendar.getInstance();
            calendar.setTime((Date) value);
        }
        subject.setValue(calendar);
    }
}
