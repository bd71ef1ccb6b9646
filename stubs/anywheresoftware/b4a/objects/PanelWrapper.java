// Stand-in for the Basic4Android runtime's PanelWrapper: a BALayout that holds views at absolute
// places.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class PanelWrapper extends ViewWrapper<ViewGroup> {
    @Override
    public void Initialize(BA ba, String eventName) {
        setObject(new BALayout(ba.context));
        super.Initialize(ba, eventName);
    }

    public void AddView(View view, int left, int top, int width, int height) {
        getObject().addView(view, new BALayout.LayoutParams(left, top, width, height));
    }
}
