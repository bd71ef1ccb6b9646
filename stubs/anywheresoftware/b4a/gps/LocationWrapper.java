// Stand-in for the Basic4Android GPS library's Location wrapper.
package anywheresoftware.b4a.gps;

import android.location.Location;

import anywheresoftware.b4a.AbsObjectWrapper;

public class LocationWrapper extends AbsObjectWrapper<Location> {
    public boolean getAccuracyValid() {
        return getObject().hasAccuracy();
    }

    public double getLatitude() {
        return getObject().getLatitude();
    }

    public double getLongitude() {
        return getObject().getLongitude();
    }

    public float getAccuracy() {
        return getObject().getAccuracy();
    }
}
