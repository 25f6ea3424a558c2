/*
 * Read-only JGoodies converter that turns a Calendar birth date into label text such as " Age:
 * 29", counting whole years up to today in the system time zone; null gives an empty string, and
 * setValue ignores edits.
 */
package ui;

import com.jgoodies.binding.value.*;

import java.time.*;
import java.util.Calendar;

public class AgeConverter extends AbstractConverter {

    public AgeConverter(ValueModel birthDate) {
        super(birthDate);
    }

    public Object convertFromSubject(Object value) {
        if (value == null) {
            return "";
        }
        LocalDate birth = LocalDate.ofInstant(((Calendar) value).toInstant(), ZoneId.systemDefault());
        return " Age: " + Period.between(birth, LocalDate.now()).getYears();
    }

    public void setValue(Object value) {
    }
}
