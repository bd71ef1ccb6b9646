// Stand-in for the outside wheel-widget library, written for the calls of the meldaza wrappers.
package main.java.antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import main.java.antistatic.spinnerwheel.adapters.WheelViewAdapter;

/**
 * Base of both wheels. Item views are not children: each is measured, laid out and drawn in
 * onDraw. It is a ViewGroup only so that inflated items get layout params from it.
 */
public abstract class AbstractWheel extends ViewGroup {
    private final boolean vertical;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Rect slot = new Rect();
    private final Rect itemRect = new Rect();
    private WheelViewAdapter adapter;
    private View[] itemViews;
    private Drawable selectionDivider;
    private int visibleItems = 5;
    private boolean cyclic;
    private int gravity = Gravity.CENTER;
    private int itemDimmedAlpha = 80;
    private int currentItem;
    // Drag distance of the items from their resting place, along the scroll axis.
    private int offset;
    private float lastTouch;

    AbstractWheel(Context context, boolean vertical) {
        super(context);
        this.vertical = vertical;
        setWillNotDraw(false);
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        itemViews = null;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Places each item view within its slot. A missing axis is centred. */
    public void setGravity(int gravity) {
        if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.CENTER_HORIZONTAL;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.CENTER_VERTICAL;
        }
        this.gravity = gravity;
        invalidate();
    }

    /** Keeps the current index when the new adapter still has it, else clamps or wraps it. */
    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        itemViews = null;
        int count = itemsCount();
        if (count > 0 && (currentItem < 0 || currentItem >= count)) {
            changeCurrent(normalize(currentItem, count));
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void setSelectionDivider(Drawable divider) {
        selectionDivider = divider;
        invalidate();
    }

    /** Alpha (0-255) of the items other than the current one. */
    public void setItemDimmedAlpha(int alpha) {
        itemDimmedAlpha = alpha;
        invalidate();
    }

    /** Clamps (non-cyclic) or wraps (cyclic) the index; ignored while there are no items. */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        offset = 0;
        changeCurrent(normalize(index, count));
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int normalize(int index, int count) {
        return cyclic ? Math.floorMod(index, count) : Math.max(0, Math.min(count - 1, index));
    }

    private int itemSize() {
        return (vertical ? getHeight() : getWidth()) / visibleItems;
    }

    private void changeCurrent(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // A copy, since listeners may call back into the wheel.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    /** Moves the items by delta pixels; the item nearest the centre becomes current. */
    private void scrollBy(int delta) {
        int count = itemsCount();
        int size = itemSize();
        if (count == 0 || size <= 0) {
            return;
        }
        offset += delta;
        int target = currentItem - Math.round((float) offset / size);
        if (!cyclic) {
            target = Math.max(0, Math.min(count - 1, target));
        }
        offset += (target - currentItem) * size;
        if (!cyclic && target == 0) {
            offset = Math.min(offset, 0);
        }
        if (!cyclic && target == count - 1) {
            offset = Math.max(offset, 0);
        }
        changeCurrent(normalize(target, count));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float position = vertical ? event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch = position;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int delta = Math.round(position - lastTouch);
                lastTouch += delta;
                scrollBy(delta);
                // Release snaps straight to the current item in this stub; the library instead
                // flings on and eases into place.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    offset = 0; // settle on the current (nearest) item
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // No children to place.
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemsCount();
        int size = itemSize();
        if (count == 0 || size <= 0) {
            return;
        }
        int centre = ((vertical ? getHeight() : getWidth()) - size) / 2;
        int reach = visibleItems / 2 + 1;
        if (itemViews == null || itemViews.length != 2 * reach + 1) {
            itemViews = new View[2 * reach + 1];
        }
        for (int k = -reach; k <= reach; k++) {
            int index = currentItem + k;
            if (cyclic) {
                index = Math.floorMod(index, count);
            } else if (index < 0 || index >= count) {
                continue;
            }
            int start = centre + k * size + offset;
            if (vertical) {
                slot.set(0, start, getWidth(), start + size);
            } else {
                slot.set(start, 0, start + size, getHeight());
            }
            View view = adapter.getItem(index, itemViews[k + reach], this);
            itemViews[k + reach] = view;
            if (view != null) {
                drawItem(canvas, view, k == 0 ? 255 : itemDimmedAlpha);
            }
        }
        drawDivider(canvas, centre, size);
    }

    /** Measures the view into the slot and draws it at the wheel's gravity. */
    private void drawItem(Canvas canvas, View view, int alpha) {
        // Without layout params an item spans the wheel across the scroll axis. They are given to
        // the view, since a laid-out TextView reads them when its text is set again on reuse.
        LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(vertical ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                    vertical ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT);
            view.setLayoutParams(lp);
        }
        int width = lp.width;
        int height = lp.height;
        view.measure(
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(slot.width(), MeasureSpec.EXACTLY), 0, width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(slot.height(), MeasureSpec.EXACTLY), 0, height));
        Gravity.apply(gravity, view.getMeasuredWidth(), view.getMeasuredHeight(), slot, itemRect,
                getLayoutDirection());
        view.layout(0, 0, itemRect.width(), itemRect.height());
        canvas.saveLayerAlpha(itemRect.left, itemRect.top, itemRect.right, itemRect.bottom, alpha);
        canvas.translate(itemRect.left, itemRect.top);
        view.draw(canvas);
        canvas.restore();
    }

    /** Draws the divider on both sides of the centre slot. */
    private void drawDivider(Canvas canvas, int centre, int size) {
        if (selectionDivider == null) {
            return;
        }
        int thickness = vertical ? selectionDivider.getIntrinsicHeight() : selectionDivider.getIntrinsicWidth();
        if (thickness <= 0) {
            thickness = Math.max(1, Math.round(2 * getResources().getDisplayMetrics().density));
        }
        for (int edge : new int[] {centre, centre + size - thickness}) {
            if (vertical) {
                selectionDivider.setBounds(0, edge, getWidth(), edge + thickness);
            } else {
                selectionDivider.setBounds(edge, 0, edge + thickness, getHeight());
            }
            selectionDivider.draw(canvas);
        }
    }
}
