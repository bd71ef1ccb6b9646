// Stand-in for the Basic4Android runtime's Application keywords.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.BA;

public class B4AApplication {
    public static String getLabelName() {
        return BA.applicationContext.getApplicationInfo().loadLabel(BA.applicationContext.getPackageManager()).toString();
    }
}
