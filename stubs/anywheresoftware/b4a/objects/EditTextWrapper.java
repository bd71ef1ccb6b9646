// Stand-in for the Basic4Android runtime's EditTextWrapper: raises eventname_textchanged(old, new).
package anywheresoftware.b4a.objects;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import anywheresoftware.b4a.BA;

public class EditTextWrapper extends TextViewWrapper<EditText> {
    @Override
    public void Initialize(final BA ba, String eventName) {
        setObject(new EditText(ba.context));
        super.Initialize(ba, eventName);
        final String event = eventName.toLowerCase(BA.cul) + "_textchanged";
        if (ba.subExists(event)) {
            getObject().addTextChangedListener(new TextWatcher() {
                private String old;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    old = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    ba.raiseEvent(getObject(), event, old, s.toString());
                }
            });
        }
    }

    public void setInputType(int type) {
        getObject().setInputType(type);
    }

    public void setSelectionStart(int position) {
        getObject().setSelection(position);
    }

    /** left, top, right, bottom */
    public int[] getPadding() {
        EditText e = getObject();
        return new int[]{e.getPaddingLeft(), e.getPaddingTop(), e.getPaddingRight(), e.getPaddingBottom()};
    }
}
