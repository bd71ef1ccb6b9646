/*
 * Runs the app's start as a console demonstration rather than a check. It launches main, starts
 * the services main started and lets queued main-thread work run. It then prints the visible
 * texts, the title and text of each posted notification, and saves a PNG of the window to
 * target/start.png. It asserts nothing, so it fails only if a step throws.
 */
package uk.evnotia.familymonitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The start (README): launches main as the launcher does, prints the screen and saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Host.newProcess();
        ActivityController<main> activity = Robolectric.buildActivity(main.class).setup();
        Host.runServices();
        // Lets queued main-thread work finish so the printed screen and the screenshot show the
        // settled layout.
        ShadowLooper.idleMainLooper();
        View root = activity.get().getWindow().getDecorView();
        System.out.println("== screen ==\n" + Host.screenText(root));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("== notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " / "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // Native graphics mode on the class gives real pixels when drawing; the target directory
        // must already exist, or opening the stream throws.
        Host.screenshot(root, "target/start.png");
        System.out.println("== screenshot: target/start.png");
    }
}
