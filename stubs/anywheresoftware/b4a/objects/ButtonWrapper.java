// Stand-in for the Basic4Android runtime's ButtonWrapper.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;

import anywheresoftware.b4a.BA;

public class ButtonWrapper extends TextViewWrapper<Button> {
    @Override
    public void Initialize(BA ba, String eventName) {
        setObject(new Button(ba.context));
        super.Initialize(ba, eventName);
    }

    public void SetBackgroundImageNew(Bitmap bitmap) {
        setBackground(new BitmapDrawable(getObject().getResources(), bitmap));
    }

    /** left, top, right, bottom */
    public void setPadding(int[] padding) {
        getObject().setPadding(padding[0], padding[1], padding[2], padding[3]);
    }
}
