/*
 * Holds the state that the modules share as static fields, which _process_globals sets to their
 * defaults once per process. onCreate makes processBA only if it is still null and runs the
 * process globals through main's guard, so the activity and this service do not run them twice.
 * onStartCommand hands the start to ServiceHelper.StarterHelper. When _startlocationtimer runs, a
 * timer logs the tracker's current location once a minute.
 */
package uk.evnotia.familymonitor;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.gps.FusedLocationProvider;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.phone.PhoneWakeState;
import anywheresoftware.b4a.phone.RingtoneManagerWrapper;
import anywheresoftware.b4a.reflection.Reflection;
import anywheresoftware.b4j.object.JavaObject;

/**
 * The starter service module. It runs before the other services, and its process globals hold the
 * state that the modules share.
 */
public class starter extends Service {
    /**
     * Created by the first onCreate in a process and kept after that; the timer's events go
     * through it.
     */
    public static BA processBA;
    public static CanvasWrapper.BitmapWrapper _mebitmap = null;
    public static CanvasWrapper.BitmapWrapper _defaultbitmap = null;
    public static _appsettings _globalsettings = null;
    public static FusedLocationProvider _fusedlocation = null;
    public static Map _iconmap = null;
    public static boolean _showalarm = false;
    public static RingtoneManagerWrapper _rm = null;
    /**
     * The alarm text that main shows in its dialog; main clears it when the dialog is dismissed.
     */
    public static String _tag = "";
    /**
     * When true, main shows the alarm dialog on its next resume and clears the flag.
     */
    public static boolean _urlpending = false;
    /**
     * main points its Target at the activity's window.
     */
    public static Reflection _reflection = null;
    public static JavaObject _javahelpera = null;
    public static JavaObject _javahelperb = null;
    public static PhoneWakeState _phonewakestate = null;
    public static Timer _locationtimer = null;
    public static boolean _loctimeractive = false;
    /**
     * The colour values are set in _process_globals, not here.
     */
    public static int redColor = 0;
    public static int goldColor = 0;
    public static boolean useImeFilter = false;

    /**
     * Defaults from _process_globals: GPS on, alarm sound on with "Default", and touch screen
     * support read from the device.
     */
    public static class _appsettings {
        public boolean hasTouchScreen;
        public boolean useGPS;
        public boolean playAlarm;
        /** "Default", "None" or a sound's uri */
        public String alarmURL;
    }

    public static class _latlong {
        public boolean IsInitialized;
        public double lat;
        public double lon;
        public int accuracy;

        public void Initialize() {
            IsInitialized = true;
        }

        @Override
        public String toString() {
            // Prints the type's fields for logging, as in _locationtimer_tick.
            return BA.TypeToString(this, false);
        }
    }

    public static class _notificationparameters {
        public boolean IsInitialized;
        public String title;
        public String body;
        public String imageFolder;
        public String imageFilename;

        /**
         * After Initialize every text field is "" rather than null.
         */
        public void Initialize() {
            IsInitialized = true;
            title = "";
            body = "";
            imageFolder = "";
            imageFilename = "";
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The check stops a second onCreate in the same process from replacing processBA and
        // loading the subs again.
        if (processBA == null) {
            processBA = new BA(this, null, null, "uk.evnotia.familymonitor", "uk.evnotia.familymonitor.starter");
            // Runs through main's shared flag, so the globals are set once, whether this service
            // or main starts first.
            main.initializeProcessGlobals();
            processBA.loadHtSubs(getClass());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The starter's start lets the services that waited for it run their create and start.
        ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            @Override
            public void run() {
                BA.LogInfo("** Service (starter) Start **");
            }
        });
        // If the system kills the starter, it does not restart it on its own.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static String _process_globals() throws Exception {
        _mebitmap = new CanvasWrapper.BitmapWrapper();
        _defaultbitmap = new CanvasWrapper.BitmapWrapper();
        _globalsettings = new _appsettings();
        // Read once per process from the package manager.
        _globalsettings.hasTouchScreen = BA.applicationContext.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
        _globalsettings.useGPS = true;
        _globalsettings.playAlarm = true;
        // "Default" selects the default alarm sound; alarmURL can also hold "None" or a sound's
        // uri.
        _globalsettings.alarmURL = "Default";
        _fusedlocation = new FusedLocationProvider();
        _iconmap = new Map();
        _iconmap.Initialize();
        _showalarm = false;
        _rm = new RingtoneManagerWrapper();
        _tag = "";
        _urlpending = false;
        _reflection = new Reflection();
        _javahelpera = new JavaObject();
        _javahelperb = new JavaObject();
        _phonewakestate = new PhoneWakeState();
        _locationtimer = new Timer();
        _loctimeractive = false;
        redColor = Colors.RGB(229, 57, 53);
        goldColor = Colors.RGB(255, 193, 7);
        useImeFilter = false;
        return "";
    }

    /** Reads the location every minute while the tracker runs. */
    public static String _startlocationtimer() throws Exception {
        // The event name "locationTimer" sends each tick to _locationtimer_tick;
        // DateTime.TicksPerMinute is 60000 ms.
        _locationtimer.Initialize(processBA, "locationTimer", DateTime.TicksPerMinute);
        // Initialize alone does not start the timer; it runs once it is enabled.
        _locationtimer.setEnabled(true);
        return "";
    }

    public static String _locationtimer_tick() throws Exception {
        // The location is only logged each minute; nothing here stores it.
        Common.LogImpl("0", "location: " + BA.ObjectToString(tracker._getflpcurrentlocation()), 0);
        return "";
    }
}
