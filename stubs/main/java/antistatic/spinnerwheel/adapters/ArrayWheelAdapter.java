// Stand-in for the outside wheel-widget library, written for the calls of the meldaza wrappers.
package main.java.antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/** Shows the elements of an array as text items. */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private final T[] items;
    private int textSize = 24;
    private Typeface textFont;
    private int textStyle = Typeface.NORMAL;
    private int textGravity = Gravity.CENTER;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context, NO_RESOURCE, NO_RESOURCE);
        this.items = items;
    }

    /** Text size in sp. */
    public void setTextSize(int size) {
        textSize = size;
    }

    public void setTextFont(Typeface font) {
        textFont = font;
    }

    /** A style such as Typeface.BOLD, applied to the font. */
    public void setTextTypeface(int style) {
        textStyle = style;
    }

    public void setTextGravity(int gravity) {
        textGravity = gravity;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // An out-of-range index throws here, unlike the library adapter, which returns null.
        T item = items[index];
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }

    @Override
    protected void configureTextView(TextView view) {
        super.configureTextView(view);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setTypeface(Typeface.create(textFont != null ? textFont : Typeface.DEFAULT, textStyle));
        view.setGravity(textGravity);
    }
}
