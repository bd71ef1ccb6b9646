// Stand-in for the Basic4Android runtime's B4XView: one wrapper for any view, with the members
// of panels, labels and image views, and the XUI helpers.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class B4XViewWrapper extends ViewWrapper<View> {

    private TextView textView() {
        return (TextView) getObject();
    }

    public void AddView(View view, int left, int top, int width, int height) {
        ((ViewGroup) getObject()).addView(view, new BALayout.LayoutParams(left, top, width, height));
    }

    public void RemoveAllViews() {
        ((ViewGroup) getObject()).removeAllViews();
    }

    /** Moves the view at once; the duration is not animated. */
    public void SetLayoutAnimated(int duration, int left, int top, int width, int height) {
        getObject().setLayoutParams(new BALayout.LayoutParams(left, top, width, height));
    }

    public String getText() {
        return textView().getText().toString();
    }

    public void setText(CharSequence text) {
        textView().setText(text);
    }

    public void setTextColor(int color) {
        textView().setTextColor(color);
    }

    public void setTextSize(float size) {
        textView().setTextSize(size);
    }

    /** vertical TOP, CENTER or BOTTOM; horizontal LEFT, CENTER or RIGHT */
    public void SetTextAlignment(String vertical, String horizontal) {
        int v = vertical.equals("TOP") ? Gravity.TOP : vertical.equals("BOTTOM") ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;
        int h = horizontal.equals("LEFT") ? Gravity.LEFT : horizontal.equals("RIGHT") ? Gravity.RIGHT
                : Gravity.CENTER_HORIZONTAL;
        textView().setGravity(v | h);
    }

    public B4XFont getFont() {
        return new B4XFont(textView().getTypeface(), textView().getTextSize() / textView().getResources()
                .getDisplayMetrics().scaledDensity);
    }

    public void setFont(B4XFont font) {
        textView().setTypeface(font.typeface);
        textView().setTextSize(font.size);
    }

    public void SetBitmap(Bitmap bitmap) {
        ((ImageView) getObject()).setImageBitmap(bitmap);
    }

    public static class B4XFont {
        final Typeface typeface;
        final float size;

        B4XFont(Typeface typeface, float size) {
            this.typeface = typeface;
            this.size = size;
        }

        public AbsObjectWrapper<Typeface> ToNativeFont() {
            AbsObjectWrapper<Typeface> font = new AbsObjectWrapper<Typeface>();
            font.setObject(typeface);
            return font;
        }

        public float getSize() {
            return size;
        }
    }

    public static class B4XBitmapWrapper extends AbsObjectWrapper<Bitmap> {
    }

    public static class XUI {
        public static B4XViewWrapper CreatePanel(BA ba, String eventName) {
            PanelWrapper panel = new PanelWrapper();
            panel.Initialize(ba, eventName);
            return (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), panel.getObject());
        }

        /** True when the component has the sub and it takes argsCount parameters. */
        public static boolean SubExists(BA ba, Object component, String sub, int argsCount) {
            // This stub also requires the sub to take exactly argsCount parameters, unlike B4A,
            // which ignores the count.
            BA target = BA.forComponent(component);
            return target != null && target.subExists(sub)
                    && target.htSubs.get(sub.toLowerCase(BA.cul)).getParameterTypes().length == argsCount;
        }

        public static int PaintOrColorToColor(Object color) {
            return ((Number) color).intValue();
        }

        public static B4XFont CreateDefaultFont(float size) {
            return new B4XFont(Typeface.DEFAULT, size);
        }

        public static B4XFont CreateDefaultBoldFont(float size) {
            return new B4XFont(Typeface.DEFAULT_BOLD, size);
        }
    }
}
