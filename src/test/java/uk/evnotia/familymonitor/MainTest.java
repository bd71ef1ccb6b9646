/*
 * Launches main the way the launcher does and runs the services it started. It then checks the
 * first screen's texts, the effect of one click on the plus button, and the foreground
 * notification's title.
 */
package uk.evnotia.familymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: main as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Test
    public void launchShowsOnboardingAndUpdownAndStartsMonitoring() throws Exception {
        Host.newProcess();
        main activity = Robolectric.buildActivity(main.class).setup().get();
        // Services are created only when runServices drains the started intents, so the
        // notification check below depends on this call.
        Host.runServices();
        String screen = Host.screenText(activity.getWindow().getDecorView());
        // The check uses startsWith because further visible texts may follow; the 1 after Skip is
        // the starting value that the plus click then raises to 2.
        assertTrue(screen, screen.startsWith("Who\nFamily member\nChoose who is monitored.\nNext\nSkip\n1\n+\n-\n"));
        activity._updown._plusbutton.getObject().performClick();
        assertEquals("2", activity._updown._valuelabel.getText());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 is the tracker's foreground notification, which TrackerTest also reads through the
        // notification manager.
        assertEquals("Monitoring", shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
    }
}
