/*
 * Wraps a horizontal text-only spinner wheel as a view that B4A code and the visual designer can
 * place. Initialize creates the wheel and runs setupSpinnerWheel, which sets cyclic mode and
 * gravity and installs a change listener. updateSpinner builds a new array adapter from the
 * current items and text style. That happens on setup and again on each change the listener passes
 * on, so style and item setters only store values until then.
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
import main.java.antistatic.spinnerwheel.WheelHorizontalView;
import main.java.antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

@BA.Author("Github: Alex Sample; Wrapped by: Sam Example")
@BA.ShortName("WheelHorizontalView")
public class androidHorizontalWheelWrapper extends ViewWrapper<WheelHorizontalView> implements Common.DesignerCustomView {

	private String eventName;
	private BA ba;
	private WheelHorizontalView cv;
	private boolean scrolling = false;
	/**
	 * Last index sent through value_changed; starting at -1 lets a first move to index 0 raise the
	 * event.
	 */
	private int previndex = -1;
	private OnWheelChangedListener changedListener;
	private boolean cyclic = false;
	private int spinnerTextColor = Color.RED;
	private int spinnerTextSize = 18;
	private String[] spinnerItems = new String[] {" "};
	private int textGravity = Gravity.CENTER;
	public int GRAVITY_LEFT = Gravity.LEFT;
	public int GRAVITY_RIGHT = Gravity.RIGHT;
	public int GRAVITY_CENTER = Gravity.CENTER;
	private int tf = 0;
	public int TYPEFACE_BOLD = Typeface.BOLD;
	public int TYPEFACE_BOLD_ITALIC = Typeface.BOLD_ITALIC;
	public int TYPEFACE_ITALIC = Typeface.ITALIC;
	public int TYPEFACE_NORMAL = Typeface.NORMAL;
	
    @Override
    public void Initialize(BA ba, String EventName) {
    	_initialize(ba, null, EventName);
    }

	@BA.Hide
	@Override
    public void _initialize(BA ba, Object TAG, String EventName) {
    	this.eventName = EventName.toLowerCase(BA.cul);
    	this.ba = ba;
		cv = new WheelHorizontalView(ba.context);
		setObject(cv);
		setupSpinnerWheel();
	}

	public void setupSpinnerWheel() {
		cv.setVisibleItems(3);
		cv.setCyclic(cyclic);
		cv.setGravity(textGravity);
		// Removing the previous listener keeps a repeated setup from registering two and raising
		// every event twice.
		cv.removeChangingListener(changedListener);
		changedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				if (!scrolling) {
					if (previndex != newValue) {
						previndex = newValue;
						if (ba.subExists(eventName + "_value_changed")) {
							ba.raiseEvent2(ba, false, eventName + "_value_changed", true, newValue);
						}
					}
					// Runs on every change, not only new indexes, so the adapter is rebuilt with
					// the latest items, colour, size, font and typeface.
					updateSpinner(spinnerItems,newValue);
				}
			}
		};
		cv.addChangingListener(changedListener);
		updateSpinner(spinnerItems,0);

	}

	/**
	 * Builds a fresh adapter rather than changing the installed one, so any style stored since the
	 * last call shows up at once.
	 */
	private void updateSpinner(String[] choices, int index) {
		ArrayWheelAdapter adapter = new ArrayWheelAdapter<String>(ba.context, choices);
		adapter.setTextSize(spinnerTextSize);
		adapter.setTextColor(spinnerTextColor);
		// When no font was set, the adapter keeps its own default font and only the typeface style
		// applies.
		if (textFont != null) adapter.setTextFont(textFont);
		adapter.setTextTypeface(tf);

        int divider = BA.applicationContext.getResources().getIdentifier("divider_dark_gradient_horizontal", "drawable", BA.packageName);
        @SuppressWarnings("deprecation")
        Drawable lineHilite = BA.applicationContext.getResources().getDrawable(divider);
		cv.setSelectionDivider(lineHilite);
		
		cv.setViewAdapter(adapter);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setItemDimmedAlpha(int ItemDimmedAlpha) {
		cv.setItemDimmedAlpha(ItemDimmedAlpha);
		cv.invalidate();
	}

	public void setSpinnerTextColor(int spinnerTextColor) {
		this.spinnerTextColor = spinnerTextColor;
	}

	public void setSpinnerTextSize(int spinnerTextSize) {
		this.spinnerTextSize = spinnerTextSize;
	}

	/**
	 * Only stored; the wheel shows the new items once updateSpinner runs on the next change or
	 * setup.
	 */
	public void setSpinnerItems(String[] items) {
		spinnerItems = items;
	}

	public void setSelectedIndex(int index) {
		cv.setCurrentItem(index);
	}

	public void setTextGravity(int i) {
		textGravity = i;
	}

	public void setTextTypeface(int i) {
		tf = i;
	}

	/**
	 * Null until setTextFont is called; updateSpinner checks for null before passing it on.
	 */
	private Typeface textFont = null;
	public void setTextFont(Typeface font) {
		textFont = font;
	}

	public int getCurrentIndex() {
		return cv.getCurrentItem();
	}

	public String[] getSpinnerItems() {
		return spinnerItems;
	}

	public String getCurrentItem() {
		// Reads the stored array, so it throws when the wheel's index is beyond a newly set,
		// shorter array.
		return spinnerItems[getCurrentIndex()];
	}

	@BA.Hide
	public void AddToParent(ViewGroup parent, @BA.Pixel int L, @BA.Pixel int T, @BA.Pixel int W, @BA.Pixel int H) {
		parent.addView(cv, new BALayout.LayoutParams(L, T, W, H));
	}
	@Override
	public void DesignerCreateView(PanelWrapper base, LabelWrapper lw, Map Props) {
		// The wheel takes over the placeholder panel's place in its parent, and the panel is then
		// removed.
		AddToParent((ViewGroup) base.getObject().getParent(), base.getLeft(), base.getTop(), base.getWidth(), base.getHeight());
		base.RemoveView(); 
	}
	
    @Override
    public void setLeft(int left) {
    	((BALayout.LayoutParams)cv.getLayoutParams()).left = (left);
    	cv.getParent().requestLayout();
    }
    @Override
    public int getLeft() {
        return ((BALayout.LayoutParams)cv.getLayoutParams()).left;
    }
    
    @Override
    public void setTop(int top) {
    	((BALayout.LayoutParams)cv.getLayoutParams()).top = (top);
    	cv.getParent().requestLayout();
    }
    @Override
    public int getTop() {
        return ((BALayout.LayoutParams)cv.getLayoutParams()).top;
    }
    @Override
    public void setWidth(int width) {
    	((BALayout.LayoutParams)cv.getLayoutParams()).width = (width);
    	cv.getParent().requestLayout();
    }
    @Override
    public int getWidth() {
        return ((BALayout.LayoutParams)cv.getLayoutParams()).width;
    }

    @Override
    public void setHeight(int height) {
    	((BALayout.LayoutParams)cv.getLayoutParams()).height = (height);
    	cv.getParent().requestLayout();
    }
    @Override
    public int getHeight() {
        return ((BALayout.LayoutParams)cv.getLayoutParams()).height;
    }

}
