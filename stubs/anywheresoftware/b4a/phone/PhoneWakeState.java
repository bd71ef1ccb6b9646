// Stand-in for the Basic4Android phone library's PhoneWakeState: a partial wake lock.
package anywheresoftware.b4a.phone;

import android.content.Context;
import android.os.PowerManager;

import anywheresoftware.b4a.BA;

public class PhoneWakeState {
    private PowerManager.WakeLock partialLock;

    public void PartialLock(BA ba) {
        if (partialLock == null) {
            partialLock = ((PowerManager) ba.context.getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "B4A:partial");
        }
        partialLock.acquire();
    }

    public void ReleasePartialLock() {
        if (partialLock != null && partialLock.isHeld()) {
            partialLock.release();
        }
    }
}
