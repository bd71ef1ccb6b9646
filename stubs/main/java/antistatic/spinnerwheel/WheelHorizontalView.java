// Stand-in for the outside wheel-widget library, written for the calls of the meldaza wrappers.
package main.java.antistatic.spinnerwheel;

import android.content.Context;

/** A wheel whose items sit side by side and are dragged horizontally. */
public class WheelHorizontalView extends AbstractWheel {
    public WheelHorizontalView(Context context) {
        super(context, false);
    }
}
