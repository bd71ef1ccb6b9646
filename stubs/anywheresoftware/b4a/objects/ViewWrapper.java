// Stand-in for the Basic4Android runtime's ViewWrapper: the base of the view wrappers. A view is
// placed in its BALayout parent by BALayout.LayoutParams, and an event name makes the view raise
// eventname_click, _longclick and _touch(action, x, y) on the BA, for the subs that exist.
package anywheresoftware.b4a.objects;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {

    /** Connects the events of the view already set; subclasses create their view first. */
    public void Initialize(final BA ba, String eventName) {
        final String event = eventName.toLowerCase(BA.cul);
        final View view = getObject();
        if (event.length() == 0) {
            return;
        }
        if (ba.subExists(event + "_click")) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ba.raiseEvent(v, event + "_click");
                }
            });
        }
        if (ba.subExists(event + "_longclick")) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ba.raiseEvent(v, event + "_longclick");
                    return true;
                }
            });
        }
        if (ba.subExists(event + "_touch")) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    ba.raiseEvent(v, event + "_touch", e.getAction(), e.getX(), e.getY());
                    return true;
                }
            });
        }
    }

    private BALayout.LayoutParams layoutParams() {
        return (BALayout.LayoutParams) getObject().getLayoutParams();
    }

    private void relayout() {
        getObject().requestLayout();
    }

    public int getLeft() {
        return layoutParams().left;
    }

    public void setLeft(int left) {
        layoutParams().left = left;
        relayout();
    }

    public int getTop() {
        return layoutParams().top;
    }

    public void setTop(int top) {
        layoutParams().top = top;
        relayout();
    }

    public int getWidth() {
        return layoutParams().width;
    }

    public void setWidth(int width) {
        layoutParams().width = width;
        relayout();
    }

    public int getHeight() {
        return layoutParams().height;
    }

    public void setHeight(int height) {
        layoutParams().height = height;
        relayout();
    }

    public void setColor(int color) {
        getObject().setBackground(new ColorDrawable(color));
    }

    public void setBackground(Drawable drawable) {
        getObject().setBackground(drawable);
    }

    public boolean getVisible() {
        return getObject().getVisibility() == View.VISIBLE;
    }

    public void setVisible(boolean visible) {
        getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean getEnabled() {
        return getObject().isEnabled();
    }

    public void setEnabled(boolean enabled) {
        getObject().setEnabled(enabled);
    }

    public void RemoveView() {
        ((ViewGroup) getObject().getParent()).removeView(getObject());
    }

    public void RequestFocus() {
        getObject().requestFocus();
    }
}
