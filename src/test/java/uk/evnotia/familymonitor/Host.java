package uk.evnotia.familymonitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.FileOutputStream;
import java.util.HashMap;

/** The part of Android that Robolectric leaves out: it creates and stops the services that the app starts. */
final class Host {
    /**
     * Keyed by service class name, so a second start of a running service reuses its controller
     * and only gets another start command, as on a device.
     */
    private static final HashMap<String, ServiceController<? extends Service>> running = new HashMap<>();

    private Host() {
    }

    /** A new process: Robolectric keeps static fields from test to test. */
    static void newProcess() {
        running.clear();
        // Reset so the next launch of main runs as in a fresh process instead of reusing globals
        // set by an earlier test.
        main.processGlobalsRun = false;
        main.processBA = null;
        starter.processBA = null;
        tracker.processBA = null;
    }

    /** Creates and starts the services started so far, and destroys the stopped ones, as Android would. */
    @SuppressWarnings("unchecked")
    static void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stops are handled first, so a service that was stopped and then started again is
        // destroyed and created anew.
        for (Intent in; (in = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> c = running.remove(in.getComponent().getClassName());
            if (c != null) {
                c.destroy();
            }
        }
        for (Intent in; (in = shadowOf(app).getNextStartedService()) != null; ) {
            String name = in.getComponent().getClassName();
            ServiceController<? extends Service> c = running.get(name);
            if (c == null) {
                // The cast holds only for components that are Service subclasses.
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), in).create();
                running.put(name, c);
            }
            // Every start gets flags 0 and start id 1.
            c.withIntent(in).startCommand(0, 1);
        }
    }

    /** The texts of the visible text views, one per line. */
    static String screenText(View v) {
        // A hidden group hides its children too, so nothing below it is visited.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Empty texts add no line.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(screenText(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static void screenshot(View root, String file) throws Exception {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
