// Stand-in for the fused location provider library (Google Play services are not here): it
// connects when the device's location is on and reads the last known location from
// LocationManager.
package anywheresoftware.b4a.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import anywheresoftware.b4a.BA;

public class FusedLocationProvider {
    /** The connection failure code when location is switched off on the device. */
    private static final int SERVICE_DISABLED = 3;
    private BA ba;
    private String eventName;
    private boolean connected;

    public void Initialize(BA ba, String eventName) {
        this.ba = ba;
        this.eventName = eventName;
    }

    public boolean IsInitialized() {
        return ba != null;
    }

    public boolean IsConnected() {
        return connected;
    }

    /** Raises eventname_connectionsuccess, or eventname_connectionfailed(code), once posted. */
    public void Connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = manager().isLocationEnabled();
                if (connected) {
                    ba.raiseEvent(FusedLocationProvider.this, eventName + "_connectionsuccess");
                } else {
                    ba.raiseEvent(FusedLocationProvider.this, eventName + "_connectionfailed", SERVICE_DISABLED);
                }
            }
        });
    }

    public void Disconnect() {
        connected = false;
    }

    /** The newest last known location of any provider; uninitialized when there is none. */
    public LocationWrapper GetLastKnownLocation() {
        LocationWrapper result = new LocationWrapper();
        for (String provider : manager().getProviders(true)) {
            Location l = manager().getLastKnownLocation(provider);
            if (l != null && (result.getObject() == null || l.getTime() > result.getObject().getTime())) {
                result.setObject(l);
            }
        }
        return result;
    }

    private LocationManager manager() {
        return (LocationManager) ba.context.getSystemService(Context.LOCATION_SERVICE);
    }
}
