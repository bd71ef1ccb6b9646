// Stand-in for the Basic4Android runtime's ServiceHelper: a service module's foreground mode and
// the starter rule, by which the starter service module runs before any other service's subs.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

public class ServiceHelper {
    private final Service service;
    public int AutomaticForegroundMode;

    public ServiceHelper(Service service) {
        this.service = service;
    }

    public static void init() {
        // Nothing to prepare: the helper keeps no process-wide state but the starter rule below.
    }

    public void StartForeground(int id, Notification notification) {
        service.startForeground(id, notification);
    }

    public static class StarterHelper {
        /** The application whose starter service has run; one per process. */
        private static Context starterDoneIn;
        /** Creates and starts of other services that wait for the starter. */
        private static final ArrayList<Runnable> waiting = new ArrayList<Runnable>();

        private static boolean isStarter(BA ba) {
            return ba.className.equals(BA.packageName + ".starter");
        }

        /** True when service_create may run now; otherwise the starter service is started first. */
        public static boolean startFromServiceCreate(BA ba, boolean dontWait) {
            if (starterDoneIn == BA.applicationContext || isStarter(ba)) {
                return true;
            }
            ba.context.startService(new Intent().setClassName(ba.context, BA.packageName + ".starter"));
            return false;
        }

        /**
         * Runs the start when the starter has run (or is the one starting), then lets the waiting
         * services go on; false when the start must wait for the starter.
         */
        public static boolean onStartCommand(BA ba, Runnable handleStart) {
            if (starterDoneIn != BA.applicationContext && !isStarter(ba)) {
                return false;
            }
            handleStart.run();
            if (starterDoneIn != BA.applicationContext) {
                starterDoneIn = BA.applicationContext;
                for (Runnable r : new ArrayList<Runnable>(waiting)) {
                    r.run();
                }
            }
            return true;
        }

        public static void addWaitForLayout(Runnable r) {
            waiting.add(r);
        }

        /** Called by each waiting runnable when it has run. */
        public static void removeWaitForLayout() {
            waiting.remove(0);
        }

        /** The intent that started the service, or the one its receiver got. */
        public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA ba) {
            if (intent != null && intent.hasExtra("b4a_internal_intent")) {
                intent = intent.getParcelableExtra("b4a_internal_intent");
            }
            IntentWrapper wrapper = new IntentWrapper();
            wrapper.setObject(intent);
            return wrapper;
        }

        public static void startServiceFromReceiver(Context context, Intent intent, boolean keepAwake, Class<?> cls) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }
}
