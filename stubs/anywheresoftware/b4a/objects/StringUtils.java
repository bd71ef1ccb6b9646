// Stand-in for the Basic4Android StringUtils library.
package anywheresoftware.b4a.objects;

import android.text.Layout;
import android.text.StaticLayout;
import android.widget.TextView;

public class StringUtils {
    /** The height the text takes in the view, wrapped at the view's width, with its padding. */
    public int MeasureMultilineTextHeight(TextView view, CharSequence text) {
        int width = Math.max(0, view.getLayoutParams().width - view.getPaddingLeft() - view.getPaddingRight());
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), view.getPaint(), width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
        return layout.getHeight() + view.getPaddingTop() + view.getPaddingBottom();
    }
}
