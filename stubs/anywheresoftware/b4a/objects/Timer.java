// Stand-in for the Basic4Android runtime's Timer: raises eventname_tick on the main looper every
// interval while enabled.
package anywheresoftware.b4a.objects;

import android.os.Handler;
import android.os.Looper;

import anywheresoftware.b4a.BA;

public class Timer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BA ba;
    private String event;
    private long interval;
    private boolean enabled;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, interval);
            ba.raiseEvent(Timer.this, event);
        }
    };

    public void Initialize(BA ba, String eventName, long interval) {
        setEnabled(false);
        this.ba = ba;
        this.event = eventName + "_tick";
        this.interval = interval;
    }

    public boolean IsInitialized() {
        return ba != null;
    }

    public boolean getEnabled() {
        return enabled;
    }

    /** Enabling starts a full interval from now. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        handler.removeCallbacks(tick);
        if (enabled) {
            handler.postDelayed(tick, interval);
        }
    }
}
