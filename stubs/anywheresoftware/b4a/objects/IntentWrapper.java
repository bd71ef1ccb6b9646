// Stand-in for the Basic4Android runtime's IntentWrapper.
package anywheresoftware.b4a.objects;

import android.content.Intent;

import anywheresoftware.b4a.AbsObjectWrapper;

public class IntentWrapper extends AbsObjectWrapper<Intent> {
    /** "" when the intent has no action. */
    public String getAction() {
        String action = getObject().getAction();
        return action == null ? "" : action;
    }

    public boolean HasExtra(String name) {
        return getObject().hasExtra(name);
    }

    public Object GetExtra(String name) {
        return getObject().getExtras().get(name);
    }
}
