/*
 * Tests the tracker service as the app runs it. Before each test, a fresh process gets location
 * permission, main is launched, and the services it started are created and started. The tests
 * then read the foreground notification, the restart alarm, the wake lock and the location timer,
 * fire the stop action or the alarm, post high-priority notifications and stop the service. The
 * keywords package is instrumented so its clock follows Robolectric's looper time, which the
 * 28-minute idle relies on.
 */
package uk.evnotia.familymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;


import java.util.concurrent.TimeUnit;

import anywheresoftware.b4a.objects.ServiceHelper;

/** The tracker service's jobs, started as the app starts it: main, then starter and tracker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "anywheresoftware.b4a.keywords")
public class TrackerTest {
    private Application app;
    private ActivityController<main> main;

    @Before
    public void launch() throws Exception {
        Host.newProcess();
        app = RuntimeEnvironment.getApplication();
        // Location permission is granted before main starts the services, so the tracker can
        // connect to location when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main = Robolectric.buildActivity(main.class).setup();
        Host.runServices();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns the next scheduled alarm, or null when none remains; the tests treat it as the
     * tracker's restart alarm.
     */
    private ShadowAlarmManager.ScheduledAlarm restart() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * Samples the centre pixel of a notification's large icon to tell which picture it carries.
     */
    private int largeIconColour(int id) {
        android.graphics.Bitmap b = shadowOf(notifications()).getNotification(id).getLargeIcon().getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void startGoesToTheForegroundAndSchedulesItsRestart() throws Exception {
        String log = ShadowLog.getLogs().toString();
        // Create must be logged before Start, because runServices creates a service before sending
        // it its first start command.
        assertTrue(log.indexOf("Service (tracker) Create") < log.indexOf("Service (tracker) Start"));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        Notification n = shadowOf(tracker.mostCurrent).getLastForegroundNotification();
        assertEquals(1, shadowOf(tracker.mostCurrent).getLastForegroundNotificationId());
        assertEquals("Monitoring", n.extras.getString(Notification.EXTRA_TITLE));
        // The notification text starts with one of two forms, chosen by the touch-screen setting:
        // 17 characters for Drag down to stop, or 11 for Active from.
        assertEquals(starter._globalsettings.hasTouchScreen ? "Drag down to stop" : "Active from", text(n).substring(0,
                starter._globalsettings.hasTouchScreen ? 17 : 11));
        assertEquals("Stop monitoring", n.actions[0].title);
        starter._globalsettings.hasTouchScreen = !starter._globalsettings.hasTouchScreen;
        String other = text(tracker._createmonitoringnotification("").getObject());
        assertTrue(other.equals("Drag down to stop") || other.startsWith("Active from "));
        // Flipping the setting and building the notification again must give the other form.
        assertFalse(other.equals(text(n)));

        long start = anywheresoftware.b4a.keywords.DateTime.getNow();
        // The restart is scheduled 30 minutes ahead: 30 * 60000 ms after now.
        assertEquals(start + 30 * 60000, restart().triggerAtTime);
        assertEquals(tracker.tracker_BR.class.getName(),
                shadowOf(restart().operation).getSavedIntent().getComponent().getClassName());
        assertTrue(starter._loctimeractive && starter._locationtimer.getEnabled());
        ShadowLooper.idleMainLooper(28, TimeUnit.MINUTES);
        // After 28 minutes of looper time, the restart has moved to start + 58 minutes (28 + 30),
        // and a location line has been logged.
        assertEquals(start + 58 * 60000, restart().triggerAtTime);
        assertTrue(ShadowLog.getLogsForTag("B4A").stream().anyMatch(l -> l.msg.startsWith("location: [")));
        assertTrue(starter._fusedlocation.IsInitialized() && starter._fusedlocation.IsConnected());
    }

    @Test
    public void stopActionStopsTheTrackerAndBringsMainToTheFront() throws Exception {
        main.pause();
        // main is paused first so the stop action has to bring it back to the front.
        shadowOf(tracker.mostCurrent).getLastForegroundNotification().actions[0].actionIntent.send();
        Host.runServices();
        ShadowLooper.idleMainLooper();
        assertEquals(main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(starter._locationtimer.getEnabled());
        main.resume();
        // The location timer, the restart alarm and the location connection are still on after the
        // stop action; they are off only once main has resumed.
        assertFalse(starter._locationtimer.getEnabled() || starter._loctimeractive);
        assertNull(restart());
        assertFalse(starter._fusedlocation.IsConnected());
        Host.runServices();
        // The next runServices destroys the stopped tracker, which clears mostCurrent.
        assertNull(tracker.mostCurrent);
    }

    @Test
    public void scheduledRestartReachesServiceStartWithTheReceivedIntent() throws Exception {
        Intent alarm = shadowOf(restart().operation).getSavedIntent();
        restart().operation.send();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).peekNextStartedService();
        assertEquals(tracker.class.getName(), started.getComponent().getClassName());
        // handleStartIntent must hand back an intent that filterEquals the one the alarm carried.
        assertTrue(alarm.filterEquals(ServiceHelper.StarterHelper.handleStartIntent(started, null, tracker.processBA)
                .getObject()));
    }

    @Test
    public void locationIsTheLastKnownOneOnceConnected() throws Exception {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(51.5);
        l.setLongitude(-0.12);
        l.setAccuracy(12);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        starter._fusedlocation.Disconnect();
        // Once disconnected, the current location reports accuracy -1.
        assertEquals(-1, tracker._getflpcurrentlocation().accuracy);
        tracker._initflp();
        ShadowLooper.idleMainLooper();
        // After _initflp reconnects, the current location is the simulated last-known fix.
        starter._latlong ll = tracker._getflpcurrentlocation();
        assertEquals(51.5, ll.lat, 1e-9);
        assertEquals(-0.12, ll.lon, 1e-9);
        assertEquals(12, ll.accuracy);
    }

    @Test
    public void failedConnectionTurnsGpsOff() throws Exception {
        // Turning location off makes the connection fail; the tracker then shows a toast and
        // clears useGPS.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        tracker._initflp();
        ShadowLooper.idleMainLooper();
        assertEquals("GPS connection not available - turned off GPS", ShadowToast.getTextOfLatestToast());
        assertFalse(starter._globalsettings.useGPS);
    }

    @Test
    public void highPriorityNotificationsTakeOneIdPerText() throws Exception {
        // Alarm sound is off so that only the notifications are checked.
        starter._globalsettings.playAlarm = false;
        tracker._highpriority_notification("T", "A");
        tracker._highpriority_notification("T", "B");
        tracker._highpriority_notification("T2", "A");
        assertEquals("A", text(shadowOf(notifications()).getNotification(4)));
        assertEquals("T2", shadowOf(notifications()).getNotification(4).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("B", text(shadowOf(notifications()).getNotification(5)));
        // Notifications are keyed by their text. T/A takes id 4 and T/B takes id 5. T2/A reuses id
        // 4 with the new title. That leaves three: the foreground notification and ids 4 and 5.
        assertEquals(3, shadowOf(notifications()).size());

        java.io.File dir = app.getFilesDir();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, "face.png"))) {
            // Copies a picture from the assets into the files folder so it can be used as the
            // large icon.
            app.getAssets().open("smiley.png").transferTo(out);
        }
        starter._notificationparameters np = new starter._notificationparameters();
        np.Initialize();
        np.title = "T";
        np.body = "C";
        np.imageFolder = dir.getPath();
        np.imageFilename = "face.png";
        tracker._highpriority_notification2(np);
        assertEquals(0xFFFBC02D, largeIconColour(6));
        np.imageFilename = "missing.png";
        tracker._highpriority_notification2(np);
        // A missing image file still posts notification 6, with a different icon colour.
        assertEquals(0xFFD32F2F, largeIconColour(6));
    }

    @Test
    public void alarmRingsOnceAndMainShowsTheTexts() throws Exception {
        // Gives every media source a 1000 ms length and no preparation delay, so a ringtone can
        // play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        starter._notificationparameters np = new starter._notificationparameters();
        np.Initialize();
        np.body = "A";
        tracker._highpriority_notification2(np);
        Ringtone ringtone = (Ringtone) starter._javahelperb.getObject();
        assertTrue(ringtone.isPlaying());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A", shadowOf(dialog).getMessage().toString());
        np.body = "B";
        tracker._highpriority_notification2(np);
        assertTrue(ringtone == starter._javahelperb.getObject());
        // A second alarm reuses the playing ringtone and the open dialog, and appends its body
        // after a blank line.
        assertEquals("A\n\nB", shadowOf(dialog).getMessage().toString());

        main.pause();
        np.body = "C";
        tracker._highpriority_notification2(np);
        assertTrue(starter._urlpending);
        // Checks that every bit of the mask is set in main's window flags.
        assertEquals(6815873, main.get().getWindow().getAttributes().flags & 6815873);
        assertEquals(main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        main.resume();
        // While main is paused, an alarm sets _urlpending and starts main; once main resumes, the
        // dialog holds all three bodies.
        assertEquals("A\n\nB\n\nC", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals("", starter._tag);
        // Dismissing the dialog stops the ringtone and clears _tag and _showalarm.
        assertFalse(ringtone.isPlaying() || starter._showalarm);

        starter._globalsettings.alarmURL = "file:///sdcard/bell.ogg";
        tracker._highpriority_notification2(np);
        Ringtone given = (Ringtone) starter._javahelperb.getObject();
        // A configured alarmURL plays a newly created ringtone instead of the earlier one.
        assertTrue(given != ringtone && given.isPlaying());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowLooper.idleMainLooper();
        starter._globalsettings.alarmURL = "None";
        tracker._highpriority_notification2(np);
        // alarmURL None plays nothing and shows no alarm.
        assertFalse(starter._showalarm || given.isPlaying());
    }

    @Test
    public void customSoundNotificationUsesThePickedSound() throws Exception {
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        // The loop runs once with a picked sound and once with a cancelled picker; both posts
        // reuse id 3 and the channel custom sound3.
        for (boolean picked : new boolean[]{true, false}) {
            tracker._notification_withcustomsound();
            ShadowLooper.idleMainLooper(209, TimeUnit.MILLISECONDS);
            assertNull(shadowOf(main.get()).getNextStartedActivityForResult());
            // The picker opens only once 210 ms of looper time have passed: nothing is started
            // after 209 ms.
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
            Intent picker = shadowOf(main.get()).getNextStartedActivityForResult().intent;
            assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
            shadowOf(main.get()).receiveResult(picker, picked ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                    new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
            Notification n = shadowOf(notifications()).getNotification(3);
            assertEquals("Notification with custom sound", n.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("custom sound3", n.getChannelId());
            // A picked sound is set on the notification, and a cancelled pick leaves its sound
            // null.
            assertEquals(picked ? sound : null, n.sound);
        }
    }

    @Test
    public void destroyReleasesTheWakeLockAndCancelsTheRestart() throws Exception {
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        app.stopService(new Intent(app, tracker.class));
        // runServices destroys the stopped service, which releases the wake lock, cancels the
        // restart alarm and turns the location timer off.
        Host.runServices();
        assertFalse(lock.isHeld());
        assertNull(restart());
        assertFalse(starter._locationtimer.getEnabled() || starter._loctimeractive);
    }
}
