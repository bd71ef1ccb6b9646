// Stand-in for the outside wheel-widget library, written for the calls of the meldaza wrappers.
package main.java.antistatic.spinnerwheel.adapters;

import android.view.View;
import android.view.ViewGroup;

/** Supplies a wheel with its items. */
public interface WheelViewAdapter {
    int getItemsCount();

    /** Returns the view for the item at index, reusing convertView when it is not null. */
    View getItem(int index, View convertView, ViewGroup parent);
}
