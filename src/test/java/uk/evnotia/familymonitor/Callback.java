/*
 * Acts as the calling module for the controls under test. Each event sub appends a readable entry
 * to calls, so a test can compare the exact order of raised events. _getnotificationtext returns a
 * fixed text that the onboarding tests expect to find in the text box.
 */
package uk.evnotia.familymonitor;

import android.app.Activity;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.util.ArrayList;

/** A calling module for the controls: it records the subs they call on it. */
public class Callback extends B4AClass.ImplB4AClass {
    final ArrayList<String> calls = new ArrayList<>();

    Callback(Activity activity) {
        BA module = new BA(activity, null, null, "uk.evnotia.familymonitor", "test");
        // The control's BA is a child of a module-level BA built from the activity. loadHtSubs
        // then registers this class's sub methods by name, so the control's events can reach them.
        ba = new BA(module, this, null, "callback");
        ba.loadHtSubs(getClass());
    }

    public void _ud_changevalue() {
        calls.add("ChangeValue");
    }

    public void _ud_outofrange() {
        calls.add("OutOfRange");
    }

    public void _ob_pagechange(int page) {
        calls.add("PageChange " + page);
    }

    public void _ob_backbuttonclick() {
        calls.add("BackButtonClick");
    }

    public void _ob_skipbuttonclick() {
        calls.add("SkipButtonClick");
    }

    public void _ob_getstartedbuttonclick() {
        calls.add("GetStartedButtonClick");
    }

    public String _getnotificationtext() {
        return "Alarm text";
    }
}
