/*
 * Wraps a vertical spinner wheel as a B4A view that shows a list of texts. Initialize creates the
 * wheel and runs setupSpinnerWheel, which applies the cyclic setting, adds a change listener and
 * builds the first adapter through updateSpinner. updateSpinner builds a new ArrayWheelAdapter
 * from the given items and the stored text size, colour, gravity and typeface. Those text settings
 * therefore show at the next setup call or after the next value change, which also reruns
 * updateSpinner. Each change to a new index raises the value_changed event with that index.
 */
package meldaza;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import main.java.antistatic.spinnerwheel.AbstractWheel;
import main.java.antistatic.spinnerwheel.OnWheelChangedListener;
import main.java.antistatic.spinnerwheel.WheelVerticalView;
import main.java.antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

/**
 * Обертка для проекта спиннера spinnerwheel
 */

@BA.Author("Github: Alex Miller; Wrapped by: Sam Carter")
@BA.ShortName("WheelVerticalView")
@BA.Version(1.02f)
public class androidVerticalWheelWrapper extends ViewWrapper<WheelVerticalView>implements Common.DesignerCustomView {

    private BA ba;
    private WheelVerticalView cv;
    private String eventName;
    private Typeface typeface;

    //Spinner Object
    private boolean scrolling = false;
    /**
     * Last index reported through value_changed; starting at -1 makes the first change to any
     * index raise the event.
     */
    private int previndex = -1;
    private OnWheelChangedListener changedListener;
    private boolean cyclic = false;
    private int spinnerTextColor = Color.RED;
    private int spinnerTextSize = 18;
    private String[] spinnerItems = {" "};
    private int textGravity = Gravity.CENTER;
    /**
     * Public copies of the Android gravity values, so calling code can pass them to
     * setTextGravity.
     */
    public int GRAVITY_LEFT = Gravity.LEFT;
    public int GRAVITY_RIGHT = Gravity.RIGHT;
    public int GRAVITY_CENTER = Gravity.CENTER;
    private int tf = 0;
    /**
     * Public copies of the Android typeface style values, so calling code can pass them to
     * setTextTypeface.
     */
    public int TYPEFACE_BOLD = Typeface.BOLD;
    public int TYPEFACE_BOLD_ITALIC = Typeface.BOLD_ITALIC;
    public int TYPEFACE_ITALIC = Typeface.ITALIC;
    public int TYPEFACE_NORMAL = Typeface.NORMAL;

    @Override
    public void Initialize(BA ba, String eventName)
    {
        _initialize(ba, null, eventName);
    }

    @Override
    @BA.Hide
    public void _initialize(BA ba, Object prefObject, String eventName) {
        // Lowered once, so the event name built from it in the listener is in lower case.
        this.eventName = eventName.toLowerCase(BA.cul);
        this.ba = ba;
        cv = new WheelVerticalView(ba.context);
        setObject(cv);
        setupSpinnerWheel();
    }

    public void setupSpinnerWheel() {
        // Sets the wheel as the wrapped object again, so a direct call to setup also leaves the
        // wrapper pointing at cv.
        setObject(cv);
        cv.setVisibleItems(3);
        cv.setCyclic(cyclic);
        // Each call replaces the changing listener, so repeated calls still raise the
        // value_changed event once per change.
        cv.removeChangingListener(changedListener);
        changedListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    // Raises the event only for a new index; for example, a move from 1 to 3
                    // raises it with 3 and stores 3.
                    if (previndex != newValue) {
                        previndex = newValue;
                        // The subExists check makes the handler optional; without a matching sub,
                        // nothing is raised.
                        if (ba.subExists(eventName + "_value_changed")) {
                            ba.raiseEvent2(ba, false, eventName + "_value_changed",
                                    true, newValue);
                        }
                    }
                    // Rebuilds the adapter after each change, so style setters called since the
                    // last build show from here on.
                    updateSpinner(spinnerItems, newValue);
                }
            }
        };
        cv.addChangingListener(changedListener);

        updateSpinner(spinnerItems, 0);
    }

    private void updateSpinner(String[] option, int index) {
        // A new adapter over the given array with the current text settings; setting it at the end
        // replaces whatever adapter the wheel held.
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(ba.context, option);
        adapter.setTextSize(spinnerTextSize);
        adapter.setTextColor(spinnerTextColor);
        adapter.setTextGravity(textGravity);
        adapter.setTextTypeface(tf);
        // Looks up the divider drawable by name in the app package and sets it as the wheel's
        // selection divider.
        int id = BA.applicationContext.getResources().getIdentifier("divider_dark_gradient_horizontal", "drawable", BA.packageName);
        Drawable customSelectionDivider = BA.applicationContext.getResources().getDrawable(id);
        cv.setSelectionDivider(customSelectionDivider);
        cv.setViewAdapter(adapter);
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

    public void setSpinnerTextColor(int color) {
        this.spinnerTextColor = color;
    }

    public void setSpinnerTextSize(int sp) {
        this.spinnerTextSize = sp;
    }

    /**
     * Used when updateSpinner next builds an adapter; getCurrentItem reads it each time it runs.
     */
    public void setSpinnerItems(String[] sa) {
        this.spinnerItems = sa;
    }

    public void setSelectedIndex(int index) { cv.setCurrentItem(index); }

    public void setTextGravity(int gravity) {this.textGravity = gravity; }

    public void setTextTypeface(int typeface) {this.tf = typeface; }

    public int getCurrentIndex() {
        return cv.getCurrentItem();
    }

    public String[] getSpinnerItems() {return this.spinnerItems;}

    public String getCurrentItem() {
        // Maps the wheel's current position back to its text in spinnerItems.
        return spinnerItems[getCurrentIndex()];
    }

    @SuppressWarnings({ "unchecked", "deprecation" })
    @BA.Hide
    public void AddToParent(ViewGroup parent, @BA.Pixel int Left, @BA.Pixel int Top, @BA.Pixel int Width, @BA.Pixel int Height){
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
