package uk.evnotia.familymonitor;

import android.content.res.ColorStateList;
import android.os.Build;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.StringUtils;

/** The app's utility code module: device facts, logging and label helpers. */
public class ccfm {

    public static int _getsdkint(BA _ba) throws Exception {
        return Build.VERSION.SDK_INT;
    }

    /** accuracy -1 marks that no location is known. */
    public static starter._latlong _createlatlong(BA _ba, double _lat, double _lon, int _accuracy) throws Exception {
        starter._latlong _ll = new starter._latlong();
        _ll.Initialize();
        _ll.lat = _lat;
        _ll.lon = _lon;
        _ll.accuracy = _accuracy;
        return _ll;
    }

    public static String _logmessage(BA _ba, String _message) throws Exception {
        Common.LogImpl("0", _message, 0);
        return "";
    }

    public static String _logwithtimestamp(BA _ba, String _message) throws Exception {
        Common.LogImpl("0", DateTime.Time(DateTime.getNow()) + " " + _message, 0);
        return "";
    }

    /** Width in pixels of the label's text in its font. */
    public static int getLabelWidth(BA _ba, LabelWrapper _label) throws Exception {
        TextView _tv = _label.getObject();
        // Rounded up so that a view given this width never cuts the text: 41.2 px of text gives
        // 42.
        return (int) Math.ceil(_tv.getPaint().measureText(_tv.getText().toString()));
    }

    public static void setFocusable(BA _ba, ConcreteViewWrapper _view, boolean _focusable) throws Exception {
        _view.getObject().setFocusable(_focusable);
    }

    /** Text colours for the view's states, for key navigation. */
    public static void setTextColorStates(BA _ba, ConcreteViewWrapper _view, int _default, int _pressed, int _disabled,
            int _focused, int _selected) throws Exception {
        // ColorStateList takes the first state set that matches, so the order decides. A pressed
        // and focused view shows _pressed. The empty set matches every state, so it must stay last
        // as the default.
        int[][] _states = new int[][]{{android.R.attr.state_pressed}, {-android.R.attr.state_enabled},
                {android.R.attr.state_focused}, {android.R.attr.state_selected}, {}};
        ((TextView) _view.getObject()).setTextColor(new ColorStateList(_states,
                new int[]{_pressed, _disabled, _focused, _selected, _default}));
    }

    /**
     * The largest whole text size up to _maxsize at which the label's text fits its width and
     * height (wrapped when _multiline); the label is left at that size. 1 when none fits.
     */
    public static float fitTextSize(BA _ba, LabelWrapper _label, int _maxsize, boolean _multiline) throws Exception {
        TextView _tv = _label.getObject();
        // Taken from the layout params, so it works before layout, but it needs an exact width:
        // MATCH_PARENT and WRAP_CONTENT are negative.
        int _width = _tv.getLayoutParams().width - _tv.getPaddingLeft() - _tv.getPaddingRight();
        int _size = _maxsize;
        // Size 1 is never tested; it is the result when no larger size fits.
        for (; _size > 1; _size--) {
            _label.setTextSize(_size);
            // Wrapped text only has its height tested.
            boolean _fitswidth = _multiline || _tv.getPaint().measureText(_label.getText()) <= _width;
            if (_fitswidth && new StringUtils().MeasureMultilineTextHeight(_tv, _label.getText())
                    <= _tv.getLayoutParams().height) {
                break;
            }
        }
        // Set again because, when the loop runs out, the label was last tried at 2, not 1.
        _label.setTextSize(_size);
        return _size;
    }
}
