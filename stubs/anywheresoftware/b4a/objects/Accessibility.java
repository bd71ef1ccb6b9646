// Stand-in for the Basic4Android Accessibility library: key navigation between views.
package anywheresoftware.b4a.objects;

import android.view.View;

public class Accessibility {
    public static class Accessibility2 {
        private static int idOf(View view) {
            if (view.getId() == View.NO_ID) {
                view.setId(View.generateViewId());
            }
            return view.getId();
        }

        public static void SetNextFocusDown(View view, View next) {
            view.setNextFocusDownId(idOf(next));
        }

        public static void SetNextFocusRight(View view, View next) {
            view.setNextFocusRightId(idOf(next));
        }
    }
}
