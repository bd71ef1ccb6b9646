/*
 * Wraps a horizontal spinner wheel whose rows each show a text label and a picture, as a view that
 * B4A code and the visual designer can place. Initialize creates the wheel and runs
 * setupSpinnerWheel. That method installs an adapter that inflates each row from named layout
 * resources, and a change listener that raises the value_changed event. Text colour, size and
 * typeface are read each time a row is drawn. Cyclic mode, gravity and the drawable names are read
 * only inside setupSpinnerWheel, so their setters need a later setupSpinnerWheel call.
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
import main.java.antistatic.spinnerwheel.WheelHorizontalView;
import main.java.antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

@BA.Author("Github: Alex Sample; Wrapped by: Sam Example")
@BA.ShortName("WheelHorizontalImageView")
public class androidHorizontalImageWheelWrapper extends ViewWrapper<WheelHorizontalView> implements Common.DesignerCustomView {

	private String eventName;
	private BA ba;
	private WheelHorizontalView cv;
	private boolean scrolling = false;
	/**
	 * Last index reported through value_changed; -1 makes the first change to any index, including
	 * 0, raise the event.
	 */
	private int previndex = -1;
	private OnWheelChangedListener changedListener;
	private boolean cyclic = false;
	private int spinnerTextColor = Color.RED;
	private int spinnerTextSize = 18;
	/**
	 * One blank entry, so the wheel has a row to draw before setSpinnerItems is called.
	 */
	private String[] spinnerItems = new String[] {" "};
	private int textGravity = Gravity.CENTER;
	public int GRAVITY_LEFT = Gravity.LEFT;
	public int GRAVITY_RIGHT = Gravity.RIGHT;
	public int GRAVITY_CENTER = Gravity.CENTER;
	/**
	 * Typeface style passed to TextView.setTypeface for each row; 0 is the normal style.
	 */
	private int tf = 0;
	public boolean setimagefrombitmap = false;
	public List<Object> bImage;
	/**
	 * Drawable resource names looked up by name; the flags array of each adapter is sized from
	 * this array.
	 */
	private String[] images = new String[] {"","","","",""};
	
    @Override
    public void Initialize(BA ba, String EventName) {
    	_initialize(ba, null, EventName);
    }

	@BA.Hide
	@Override
    public void _initialize(BA ba, Object TAG, String EventName) {
    	// Lowercased once here, so every event name built from it in the listener is lowercase
    	// too.
    	this.eventName = EventName.toLowerCase(BA.cul);
    	this.ba = ba;
		cv = new WheelHorizontalView(ba.context);
		// Makes the wheel the object this wrapper exposes, so the inherited view members act on
		// it.
		setObject(cv);
		setupSpinnerWheel();
	}

	/**
	 * Applies cyclic mode, gravity and images to the wheel, so values set through their setters
	 * take effect only once this runs again.
	 */
	public void setupSpinnerWheel() {
		cv.setVisibleItems(3);
		cv.setCyclic(cyclic);
		cv.setGravity(textGravity);

		CountryAdapter adapter = new CountryAdapter(ba.context);
		adapter.setTextColor(spinnerTextColor);
		
		cv.setViewAdapter(adapter);
		// Detaches the listener from a previous call first, so repeated setup does not stack
		// listeners and raise each event twice; on the first call the field is still null.
		cv.removeChangingListener(changedListener);
		changedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				if (!scrolling) {
					// Example: moving from row 0 to row 2 stores 2 and raises the event with 2; a
					// second notification for 2 raises nothing.
					if (previndex != newValue) {
						previndex = newValue;
						if (ba.subExists(eventName + "_value_changed")) {
							ba.raiseEvent2(ba, false, eventName + "_value_changed", true, newValue);
						}
					}
					updateSpinner(spinnerItems,newValue);
				}
			}
		};
		cv.addChangingListener(changedListener);
		updateSpinner(spinnerItems,0);

	}

	/**
	 * Resolves the row layout, text view and image view by resource name, so the app must ship
	 * resources named spinner_item, item_name and flag.
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		/**
		 * Sized from images as it is when the adapter is built; a later setImages only applies
		 * after setupSpinnerWheel creates a new adapter.
		 */
		private int flags[] = new int[images.length];
	
	    protected CountryAdapter(Context context) {
	        super(context, BA.applicationContext.getResources().getIdentifier("spinner_item", "layout", BA.packageName), 0);
	        for (int j = 0; j < images.length; j++) {
	        	flags[j] = BA.applicationContext.getResources().getIdentifier(images[j], "drawable", BA.packageName);
	        }
	        setItemTextResource(BA.applicationContext.getResources().getIdentifier("item_name", "id", BA.packageName));
	    }
	    
	    @Override
	    @BA.Hide
	    public View getItem(int index, View cachedView, ViewGroup parent) {
	        View view = super.getItem(index, cachedView, parent);
	        TextView txt = (TextView) view.findViewById(BA.applicationContext.getResources().getIdentifier("item_name", "id", BA.packageName));
	        txt.setTextColor(spinnerTextColor);
	        txt.setTextSize(spinnerTextSize);
	        txt.setTypeface(null, tf);
	        ImageView img = (ImageView) view.findViewById(BA.applicationContext.getResources().getIdentifier("flag", "id", BA.packageName));
	        // The row index drives both the text and the picture, so bImage or flags must have at
	        // least as many entries as spinnerItems. Otherwise get or the array index throws for
	        // the last rows.
	        if (setimagefrombitmap) {
		        img.setImageBitmap((Bitmap) bImage.get(index));
	        } else {
		        img.setImageResource(flags[index]);
	        }
	        return view;
	    }

	    @Override
	    @BA.Hide
	    public int getItemsCount() {
	        // The row count comes from the text items alone, not from the image sources.
	        return spinnerItems.length;
	    }

	    @Override
	    protected CharSequence getItemText(int index) {
	        return spinnerItems[index];
	    }
	}

	

	private void updateSpinner(String[] choices, int index) {
        // Looks up the divider drawable by name and draws it across the selected row.
        int divider = BA.applicationContext.getResources().getIdentifier("divider_dark_gradient_horizontal", "drawable", BA.packageName);
        @SuppressWarnings("deprecation")
        Drawable lineHilite = BA.applicationContext.getResources().getDrawable(divider);
		cv.setSelectionDivider(lineHilite);
	}

	/**
	 * Only stored; the wheel reads it in setupSpinnerWheel.
	 */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setItemDimmedAlpha(int ItemDimmedAlpha) {
		cv.setItemDimmedAlpha(ItemDimmedAlpha);
		cv.invalidate();
	}

	/**
	 * Read by getItem, so the colour shows on rows drawn after this call.
	 */
	public void setSpinnerTextColor(int spinnerTextColor) {
		this.spinnerTextColor = spinnerTextColor;
	}

	public void setSpinnerTextSize(int spinnerTextSize) {
		this.spinnerTextSize = spinnerTextSize;
	}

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

	public void setImageFromList(boolean boolset) {
		setimagefrombitmap = boolset;
	}

	public void setImageBitmaps(List<Object> bimage) {
		bImage = bimage;
	}

	public void setImages(String[] images) {
		this.images = images;
	}

	public int getCurrentIndex() {
		return cv.getCurrentItem();
	}

	public String[] getSpinnerItems() {
		return spinnerItems;
	}

	public String getCurrentItem() {
		// Throws if the wheel's current index is past the end of the item array, for example after
		// a shorter array is set.
		return spinnerItems[getCurrentIndex()];
	}

	public List<Object> getImageBitmaps() {
		return bImage;
	}

	
	@BA.Hide
	public void AddToParent(ViewGroup parent, @BA.Pixel int L, @BA.Pixel int T, @BA.Pixel int W, @BA.Pixel int H) {
		parent.addView(cv, new BALayout.LayoutParams(L, T, W, H));
	}
	@Override
	public void DesignerCreateView(PanelWrapper base, LabelWrapper lw, Map Props) {
		// Places the wheel in the designer placeholder's parent, at the placeholder's position and
		// size, then removes the placeholder so only the wheel stays.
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
