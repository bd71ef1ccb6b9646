// Stand-in for the Basic4Android IME library: only its custom input filter is used.
package anywheresoftware.b4a.objects;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

public class IME {
    private String eventName;

    public void Initialize(String eventName) {
        this.eventName = eventName;
    }

    /** Sets the input type and lets only the accepted characters into the text box. */
    public void SetCustomFilter(EditText editText, int inputType, final String acceptedChars) {
        editText.setInputType(inputType);
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    if (acceptedChars.indexOf(source.charAt(i)) >= 0) {
                        kept.append(source.charAt(i));
                    }
                }
                return kept.length() == end - start ? null : kept;
            }
        }});
    }
}
