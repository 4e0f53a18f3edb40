/*
 * A java.text.DateFormat that formats and parses ISO 8601 text by delegating to Gson's
 * ISO8601Utils, so it can be passed wherever a DateFormat is expected.
 */
package to.done.lib.utils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import com.google.gson.internal.bind.util.ISO8601Utils;

public class ISO8601DateFormat extends DateFormat
{
    private static NumberFormat defaultNumberFormat;
    private static Calendar defaultCalendar;

    public ISO8601DateFormat()
    {
        // DateFormat's own fields are filled from the static defaults created in the static block
        // below, so every instance shares the same NumberFormat and Calendar objects.
        super.numberFormat = ISO8601DateFormat.defaultNumberFormat;
        super.calendar = ISO8601DateFormat.defaultCalendar;
    }

    public Object clone() {
        return this;
    }

    public StringBuffer format(Date date, final StringBuffer buffer, final FieldPosition fieldPosition) {
        buffer.append(ISO8601Utils.format(date));
        return buffer;
    }

    public Date parse(final String s) throws ParseException {
        return ISO8601Utils.parse(s, new ParsePosition(0));
    }

    /**
     * Errors come back as null rather than as an exception, as DateFormat's position-based parse
     * expects; on success ISO8601Utils moves the position past the parsed text.
     */
    public Date parse(final String s, final ParsePosition parsePosition) {
        Date date = null;
        try {
            date = ISO8601Utils.parse(s, parsePosition);
        }
        catch (ParseException ex) {
            date = null;
        }
        return date;
    }

    public String toString() {
        return this.getClass().getName();
    }

    static {
    	ISO8601DateFormat.defaultNumberFormat = new DecimalFormat();
    	ISO8601DateFormat.defaultCalendar = new GregorianCalendar();
    }
}
