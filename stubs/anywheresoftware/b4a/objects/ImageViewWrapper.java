// Stand-in for the Basic4Android runtime's ImageViewWrapper.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import anywheresoftware.b4a.BA;

public class ImageViewWrapper extends ViewWrapper<ImageView> {
    @Override
    public void Initialize(BA ba, String eventName) {
        setObject(new ImageView(ba.context));
        super.Initialize(ba, eventName);
    }

    /** The bitmap shown, or null. */
    public Bitmap getBitmap() {
        return getObject().getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) getObject().getDrawable()).getBitmap() : null;
    }
}
