// Stand-in for the outside wheel-widget library, written for the calls of the meldaza wrappers.
package main.java.antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Adapter whose items show text, either in a plain TextView or in an inflated layout. */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    public static final int NO_RESOURCE = 0;

    protected final Context context;
    private final int itemResource;
    private int itemTextResource;
    private int textColor = Color.BLACK;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = itemResource == NO_RESOURCE ? new TextView(context)
                    : LayoutInflater.from(context).inflate(itemResource, parent, false);
        }
        TextView text = null;
        if (itemTextResource != NO_RESOURCE) {
            View found = view.findViewById(itemTextResource);
            if (found instanceof TextView) {
                text = (TextView) found;
            }
        } else if (view instanceof TextView) {
            text = (TextView) view;
        }
        if (text != null) {
            text.setText(getItemText(index));
            configureTextView(text);
        }
        return view;
    }

    /** Styles the item's text view; subclasses add their own settings. */
    protected void configureTextView(TextView view) {
        // This stub sets only the colour. The library's version also centres the text and gives it
        // a default size.
        view.setTextColor(textColor);
    }
}
