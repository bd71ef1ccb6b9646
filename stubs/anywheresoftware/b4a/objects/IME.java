// Stand-in for the Basic4Android IME library: only its custom key filter is used.
package anywheresoftware.b4a.objects;

import android.text.method.NumberKeyListener;
import android.widget.EditText;

public class IME {
    public void Initialize(String eventName) {
        // The keyboard's events are not used by this app.
    }

    /** Lets only the accepted characters be typed, until the input type is set again. */
    public void SetCustomFilter(EditText editText, final int inputType, final String acceptedChars) {
        editText.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return acceptedChars.toCharArray();
            }

            @Override
            public int getInputType() {
                return inputType;
            }
        });
    }
}
