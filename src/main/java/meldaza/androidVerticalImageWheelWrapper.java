/*
 * Wraps a vertical spinner wheel as a B4A view whose rows each show a text label and an image. The
 * images come either from drawable names or from a list of bitmaps. Initialize creates the wheel
 * and calls setupSpinnerWheel, which applies the stored cyclic, gravity and colour settings,
 * installs a CountryAdapter and adds a change listener that raises the value_changed event. Most
 * setters only store a field: cyclic, gravity and the image names reach the wheel at the next
 * setupSpinnerWheel call, while text colour, size, typeface and the bitmap choice are read each
 * time the adapter builds a row. After the wheel is placed through AddToParent or
 * DesignerCreateView, the position and size accessors work on its layout params.
 */
package meldaza;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import java.util.List;

import main.java.antistatic.spinnerwheel.AbstractWheel;
import main.java.antistatic.spinnerwheel.OnWheelChangedListener;
import main.java.antistatic.spinnerwheel.WheelVerticalView;
import main.java.antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

@BA.Author("Github: Alex Miller; Wrapped by: Sam Carter")
@BA.ShortName("WheelVerticalImageView")
public class androidVerticalImageWheelWrapper extends ViewWrapper<WheelVerticalView> implements Common.DesignerCustomView {

    private BA ba;
    private WheelVerticalView cv;
    private String eventName;

    //Spinner Object
    private boolean scrolling = false;
    /**
     * Last index reported through value_changed; starting at -1 makes the first change to any
     * index, 0 included, raise the event.
     */
    private int previndex = -1;
    private OnWheelChangedListener changedListener;
    private boolean cyclic = false;
    private int spinnerTextColor = Color.RED;
    private int spinnerTextSize = 18;
    /**
     * Row texts; getItemsCount takes the row count from this array, so the default single blank
     * entry gives one row.
     */
    private String[] spinnerItems = {" "};
    private int textGravity = Gravity.CENTER;
    /**
     * Public copies of the Android gravity values, so calling code can pass them to
     * setTextGravity.
     */
    public int GRAVITY_LEFT = Gravity.LEFT;
    public int GRAVITY_RIGHT = Gravity.RIGHT;
    public int GRAVITY_CENTER = Gravity.CENTER;
    /**
     * Text style that getItem passes with a null font family to setTypeface, giving the default
     * font in that style.
     */
    private int tf = 0;
    /**
     * Bitmaps that getItem uses when setimagefrombitmap is true, looked up by row index, so the
     * list needs an entry for every row.
     */
    public List<Object> bImage;
    public boolean setimagefrombitmap = false;
    /**
     * Drawable resource names, one per row, turned into resource ids each time a CountryAdapter is
     * built.
     */
    private String[] images = {"", "", "", "", ""};

    @Override
    public void Initialize(BA ba, String eventName)
    {
        _initialize(ba, null, eventName);
    }

    @Override
    @BA.Hide
    public void _initialize(BA ba, Object prefObject, String eventName) {
        // Lowered once, so every event name built from it, such as eventName plus
        // "_value_changed", is in lower case.
        this.eventName = eventName.toLowerCase(BA.cul);
        this.ba = ba;
        cv = new WheelVerticalView(ba.context);
        // Registers the wheel as this wrapper's object before setup, so the inherited view methods
        // act on it.
        setObject(cv);
        setupSpinnerWheel();
    }

    /**
     * Each call replaces the wheel's changing listener, so repeated calls still raise the
     * value_changed event once per change.
     */
    public void setupSpinnerWheel() {
        cv.setVisibleItems(3);
        cv.setCyclic(cyclic);
        cv.setGravity(textGravity);

        // A new adapter on each call re-reads images into resource ids, so setImages must come
        // before this call to take effect.
        CountryAdapter adapter = new CountryAdapter(ba.context);
        adapter.setTextColor(spinnerTextColor);
        cv.setViewAdapter(adapter);

        cv.removeChangingListener(changedListener);
        changedListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    // Raises the event only when newValue differs from the last reported index;
                    // for example, a move from 0 to 2 raises it with 2 and stores 2, and a later
                    // notification for 2 raises nothing.
                    if (previndex != newValue) {
                        previndex = newValue;
                        // The subExists check makes the handler optional; without a matching sub,
                        // nothing is raised.
                        if (ba.subExists(eventName + "_value_changed")) {
                            ba.raiseEvent2(ba, false, eventName + "_value_changed",
                                    true, newValue);
                        }
                    }
                    updateSpinner(spinnerItems, newValue);
                }
            }
        };
        cv.addChangingListener(changedListener);

        updateSpinner(spinnerItems, 0);
    }

    private class CountryAdapter extends AbstractWheelTextAdapter  {
        // Image resources within the array
        private int flags[];

        /**
         * Constructor
         */
        protected CountryAdapter(Context context) {
            // The row layout and its text view id are found by name in the application package at
            // run time; getIdentifier yields 0 for a name it cannot find.
            super(context, BA.applicationContext.getResources().getIdentifier("spinner_item", "layout", BA.packageName), NO_RESOURCE);
            flags = new int[images.length];
            setItemTextResource(BA.applicationContext.getResources().getIdentifier("item_name", "id", BA.packageName));
            for (int i=0; i < images.length; i++) {
                // Each name in images becomes a drawable id at the same position, so flags[i] is
                // the image for row i.
                flags[i] = BA.applicationContext.getResources().getIdentifier(images[i], "drawable", BA.packageName);
            }
        }

        @BA.Hide
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // The base adapter supplies the row view; the lines below style its text and set its
            // image from the wrapper's fields as they stand at this moment.
            View view = super.getItem(index, cachedView, parent);
            TextView textView = (TextView) view.findViewById(BA.applicationContext.getResources().getIdentifier("item_name", "id", BA.packageName));
            textView.setTextColor(spinnerTextColor);
            textView.setTextSize(spinnerTextSize);
            textView.setTypeface(null, tf);
            ImageView imageCountry = (ImageView) view.findViewById(BA.applicationContext.getResources().getIdentifier("flag", "id", BA.packageName));
            // Picks the image source: the bitmap list when setImageFromList(true) was called,
            // otherwise the drawable id in flags.
            if (setimagefrombitmap) {
                imageCountry.setImageBitmap((Bitmap) bImage.get(index));
            } else {
                imageCountry.setImageResource(flags[index]);
            }
            return view;
        }

        @BA.Hide
        @Override
        public int getItemsCount() {
            return spinnerItems.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return spinnerItems[index];
        }
    }

    private void updateSpinner(String[] option, int index) {
        // Looks up the divider drawable by name in the app package and sets it as the wheel's
        // selection divider.
        int id = BA.applicationContext.getResources().getIdentifier("divider_dark_gradient_horizontal", "drawable", BA.packageName);
        Drawable customSelectionDivider = BA.applicationContext.getResources().getDrawable(id);
        cv.setSelectionDivider(customSelectionDivider);
    }

    /**
     * Stored only; the wheel picks it up at the next setupSpinnerWheel call.
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setItemDimmedAlpha(int value){
        cv.setItemDimmedAlpha(value);
        cv.invalidate();
    }

    /**
     * Read by getItem for every row it builds and by setupSpinnerWheel for the new adapter.
     */
    public void setSpinnerTextColor(int color) {
        this.spinnerTextColor = color;
    }

    public void setSpinnerTextSize(int sp) {
        this.spinnerTextSize = sp;
    }

    /**
     * getItemsCount, getItemText and getCurrentItem read this array each time they run.
     */
    public void setSpinnerItems(String[] sa) {
        this.spinnerItems = sa;
    }

    public void setSelectedIndex(int index) {
        cv.setCurrentItem(index);
    }

    /**
     * Applied to the wheel only in setupSpinnerWheel.
     */
    public void setTextGravity(int gravity) {this.textGravity = gravity; }

    public void setTextTypeface(int typeface) {this.tf = typeface; }

    /**
     * Takes effect on rows that getItem builds after this call.
     */
    public void setImageFromList(boolean isfromlist) {
        this.setimagefrombitmap = isfromlist;
    }

    public void setImageBitmaps(List<Object> bitmaps) {
        this.bImage = bitmaps;
    }

    public void setImages(String[] sArray) {this.images = sArray;}

    public int getCurrentIndex() {
        return cv.getCurrentItem();
    }

    public String[] getSpinnerItems() {return this.spinnerItems;}

    /**
     * Maps the wheel's current position back to its text in spinnerItems.
     */
    public String getCurrentItem() {
        return spinnerItems[getCurrentIndex()];
    }

    public List<Object> getImageBitmaps() {
        return bImage;
    }

    @SuppressWarnings({ "unchecked", "deprecation" })
    @BA.Hide
    public void AddToParent(ViewGroup parent, @BA.Pixel int Left, @BA.Pixel int Top, @BA.Pixel int Width, @BA.Pixel int Height)
    {
        // Places the wheel with absolute BALayout params, which the position and size accessors
        // below cast back to.
        parent.addView(cv, new BALayout.LayoutParams(Left, Top, Width, Height));
    }

    @Override
    public void DesignerCreateView(PanelWrapper base, LabelWrapper lw, Map props) {
        // Adds the wheel to the designer panel's parent at the panel's place and size, then
        // removes the panel, so the wheel takes its place.
        AddToParent((ViewGroup)base.getObject().getParent(), base.getLeft(), base.getTop(), base.getWidth(), base.getHeight());
        base.RemoveView();
    }
    @Override
    public void setLeft(int left) {((BALayout.LayoutParams)cv.getLayoutParams()).left = left;cv.getParent().requestLayout();}
    @Override
    public int getLeft() {return ((BALayout.LayoutParams)cv.getLayoutParams()).left; }
    @Override
    public void setTop(int top) {((BALayout.LayoutParams)cv.getLayoutParams()).top = top;cv.getParent().requestLayout(); }
    @Override
    public int getTop( ) {return ((BALayout.LayoutParams)cv.getLayoutParams()).top; }
    @Override
    public void setWidth(int width) {((BALayout.LayoutParams)cv.getLayoutParams()).width = width;cv.getParent().requestLayout();}
    @Override
    public int getWidth() {return ((BALayout.LayoutParams)cv.getLayoutParams()).width; }
    @Override
    public void setHeight(int height) {((BALayout.LayoutParams)cv.getLayoutParams()).height = height;cv.getParent().requestLayout();}
    @Override
    public int getHeight() {return ((BALayout.LayoutParams)cv.getLayoutParams()).height; }

}
