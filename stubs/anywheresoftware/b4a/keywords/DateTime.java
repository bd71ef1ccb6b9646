// Stand-in for the Basic4Android runtime's DateTime keywords: ticks are milliseconds.
package anywheresoftware.b4a.keywords;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTime {
    public static final long TicksPerMinute = 60 * 1000L;

    public static long getNow() {
        return System.currentTimeMillis();
    }

    public static String Time(long ticks) {
        // The pattern is fixed in this stub; B4A takes it from the settable DateTime.TimeFormat.
        return new SimpleDateFormat("HH:mm:ss").format(new Date(ticks));
    }

    public static String Date(long ticks) {
        // The pattern is fixed in this stub; B4A takes it from the settable DateTime.DateFormat.
        return new SimpleDateFormat("MM/dd/yyyy").format(new Date(ticks));
    }
}
