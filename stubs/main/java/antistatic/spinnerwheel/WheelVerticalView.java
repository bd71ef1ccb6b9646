// Stand-in for the outside wheel-widget library, written for the calls of the meldaza wrappers.
package main.java.antistatic.spinnerwheel;

import android.content.Context;

/** A wheel whose items are stacked and dragged vertically. */
public class WheelVerticalView extends AbstractWheel {
    public WheelVerticalView(Context context) {
        super(context, true);
    }
}
